/*
 * Callback that receives the text a user confirms in a text entry dialog.
 */
package com.solrevel.happydiwali.textpanel;

public interface TextEditListener {
    void onTextEntered(String text);
}
