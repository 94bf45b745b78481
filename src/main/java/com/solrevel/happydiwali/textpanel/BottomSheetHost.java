package com.solrevel.happydiwali.textpanel;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog type for the editor's bottom sheet; the editor only holds and dismisses it.
 */
public class BottomSheetHost extends Dialog {

    public BottomSheetHost(Context context) {
        super(context);
    }
}
