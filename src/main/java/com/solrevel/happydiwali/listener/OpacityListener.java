package com.solrevel.happydiwali.listener;

/**
 * Colour tab callbacks (text colour and alpha) and Shadow tab callbacks.
 */
public interface OpacityListener {
    /**
     * Called with a tapped swatch's colour; opacity arrives apart through setTextAlpha.
     */
    void applyTextColor(int color);

    /**
     * Alpha from 0 to 255.
     */
    void setTextAlpha(int alpha);

    void setShadowRadius(int radius);

    void setShadowOffset(int offset);

    void setShadowColor(int color);
}
