package com.solrevel.happydiwali.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Transparent overlay laid over the picture; the text items sit in it.
 */
public class PhotoEditorView extends RelativeLayout {

    /**
     * Only the layout-inflation constructor exists, so this view is created from XML.
     */
    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
