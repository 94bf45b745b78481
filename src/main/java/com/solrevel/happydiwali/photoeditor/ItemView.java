package com.solrevel.happydiwali.photoeditor;

/**
 * The kind of item placed on the editor.
 */
public enum ItemView {
    /**
     * The only kind, so PhotoEditor reports every added text with it.
     */
    TEXT
}
