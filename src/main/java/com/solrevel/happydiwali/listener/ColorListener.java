package com.solrevel.happydiwali.listener;

/**
 * Highlight tab callbacks: fill colour, its alpha as two hex digits, and corner radius.
 */
public interface ColorListener {
    void setTextColor(int color);

    /**
     * Two hex digits, so the alpha runs from 00 to ff.
     */
    void setTextColorHex(String hex);

    void setRoundCorner(int cornerRadius);
}
