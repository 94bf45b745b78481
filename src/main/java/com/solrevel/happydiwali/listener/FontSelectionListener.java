package com.solrevel.happydiwali.listener;

/**
 * Font tab callback: the file name of the chosen font under assets/font.
 */
public interface FontSelectionListener {
    /**
     * Gets a bare file name as listed, not a full asset path.
     */
    void setFontFamily(String fontFamily);
}
