package com.solrevel.happydiwali.listener;

import com.solrevel.happydiwali.photoeditor.RoundFrameLayout;
import com.solrevel.happydiwali.photoeditor.StrokeTextView;

/**
 * Receives the text view and frame of a text item, so the text tools act on that item.
 */
public interface TextViewBinder {
    /**
     * Called when an item is tapped and selected.
     */
    void bindTextView(StrokeTextView strokeTextView, RoundFrameLayout roundFrameLayout);

    /**
     * Called when an item is added.
     */
    void bindViews(StrokeTextView strokeTextView, RoundFrameLayout roundFrameLayout);
}
