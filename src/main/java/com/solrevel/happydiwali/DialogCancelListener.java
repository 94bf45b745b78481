/*
 * One shared dialog button listener, reached through the static instance, whose onClick does
 * nothing with the dialog or button.
 */
package com.solrevel.happydiwali;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public static final DialogCancelListener instance = new DialogCancelListener();

    private DialogCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
