/*
 * Modal dialog for typing or editing a text item. The constructor fills the field unless the
 * incoming text is the double-tap placeholder, focuses it, and asks for the soft keyboard after
 * 200 ms. Cancel only clears the field. Done and the close icon dismiss on empty text after
 * clearing EditPhotoActivity.pendingTextEdit, and otherwise hand the text to the listener and then
 * dismiss. setListener must be called before use, because with a null listener non-empty text
 * never closes the dialog.
 */
package com.solrevel.happydiwali.textpanel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.EditPhotoActivity;

public class TextEditorDialog extends Dialog implements android.view.View.OnClickListener {

    EditText textField;
    ImageView closeButton;
    TextEditListener listener;
    private EditPhotoActivity activity;

    public TextEditorDialog(EditPhotoActivity activity, String text) {
        super(activity);
        setContentView(R.layout.fragment_text_editor);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
        closeButton = findViewById(R.id.img_closedialog);
        textField = findViewById(R.id.edtQuotes);
        closeButton.setOnClickListener(this);
        // The text must be non-null. The placeholder string is skipped so the field starts empty
        // instead of holding it.
        if (!text.equals(activity.getString(R.string.double_tap))) {
            textField.setText(text);
        }
        if (textField.requestFocus()) {
            // Handler() binds to the calling thread's Looper, so the dialog has to be built on a
            // thread with one, normally the main thread. The delay moves the keyboard request to
            // after the constructor has returned.
            new Handler().postDelayed(new Runnable() {
                public final EditPhotoActivity activity = TextEditorDialog.this.activity;

                public final void run() {
                    showKeyboard(activity);
                }
            }, 200);

        }
    }

    @SuppressLint("WrongConstant")
    public void showKeyboard(EditPhotoActivity activity) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setListener(TextEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // Cancel clears the text but leaves the dialog open.
                textField.setText("");
                break;
            case R.id.btnDone:
                String value = textField.getText().toString();
                textField.setText(value);

                // Empty text abandons the edit: the pending flag is cleared and nothing reaches
                // the listener.
                if (value.equals("") || value.isEmpty()) {
                    EditPhotoActivity.pendingTextEdit = false;
                    dismiss();
                } else {
                    if (listener != null) {
                        listener.onTextEntered(value);
                        dismiss();
                    }
                }
                break;
            case R.id.img_closedialog:
                String value1 = textField.getText().toString();
                if (value1.equals("") || value1.isEmpty()) {
                    EditPhotoActivity.pendingTextEdit = false;
                    dismiss();
                } else {
                    if (listener != null) {
                        listener.onTextEntered(value1);
                        // Unlike Done, closing with text also clears the pending flag once the
                        // listener has the text.
                        EditPhotoActivity.pendingTextEdit = false;
                        dismiss();
                    }
                }

                break;
        }
    }
}
