package com.solrevel.happydiwali.photoeditor;

import android.view.View;

/**
 * Events from the items on the editor.
 */
public interface OnPhotoEditorListener {
    /**
     * Every event carries the item kind, which is always TEXT while ItemView has one value.
     */
    void onFragmentAttached(ItemView itemView);

    void onFragmentCancelled(ItemView itemView);

    void onFragmentPicked(ItemView itemView, int count);

    /**
     * Called after an item is added, with the number of items added so far.
     */
    void onFragmentSelected(ItemView itemView, int count);

    /**
     * Called on a double tap of a text item, with its current text and colour.
     */
    void onItemClick(View view, String text, int color);
}
