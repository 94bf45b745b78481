package com.solrevel.happydiwali.textpanel;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog type for the editor's text dialog; the editor only holds it and dismisses it when it is
 * destroyed.
 */
public class BottomSheetHost extends Dialog {

    public BottomSheetHost(Context context) {
        super(context);
    }
}
