package com.solrevel.happydiwali.listener;

/**
 * Format tab callbacks.
 */
public interface FontListener {
    /**
     * 1 left, 2 centre, 3 right.
     */
    void setTextAlignment(int alignment);

    /**
     * Size in sp; the Format tab sends 0 to 100, starting at 30.
     */
    void setTextSize(int size);

    /**
     * 1 bold italic, 2 bold, 3 italic, 4 normal, 5 caps on, 6 caps off.
     */
    void setTextStyle(int style);

    void setTextPadding(int padding);
}
