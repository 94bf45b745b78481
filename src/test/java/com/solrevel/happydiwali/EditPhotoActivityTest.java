/*
 * Robolectric tests that drive EditPhotoActivity as a user would. Each test starts it on drawable
 * img_1 with a quote and finds the single item frame on the picture and its StrokeTextView. The
 * helpers click buttons, set seek bars, tap list items and confirm colour pickers by id on the
 * activity. Each test then reads the text view's or the frame's state back. Text styling, colour,
 * highlight and shadow are checked on the view or its GradientDrawable background. Other tests
 * cover the edit dialog, a gallery pick, the back prompt and saving to the media store.
 */
package com.solrevel.happydiwali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.photoeditor.StrokeTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {

    /**
     * Passed as the "message" extra and expected back as the item's text.
     */
    private static final String QUOTE = "Wishing you a bright and sparkling Diwali.";

    /**
     * The activity, the item frame and its text view are reassigned in setUp before each test.
     */
    private EditPhotoActivity activity;
    private StrokeTextView text;
    private ViewGroup frame;

    @Before
    public void setUp() {
        AppTestSupport.startProviders();
        activity = start(QUOTE).get();
        ViewGroup editor = activity.findViewById(R.id.imgPhotoEditor);
        // Exactly one item must be on the picture; the frame holds the padding and the highlight
        // background, and the text view is its first child.
        assertEquals(1, editor.getChildCount());
        frame = (ViewGroup) editor.getChildAt(0);
        text = (StrokeTextView) frame.getChildAt(0);
    }

    private static ActivityController<EditPhotoActivity> start(String message) {
        // "pos" carries the background drawable's resource id and "message" the initial text.
        Intent intent = new Intent().putExtra("pos", R.drawable.img_1).putExtra("message", message);
        ActivityController<EditPhotoActivity> editor = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup();
        // Idling lets posted work that adds the text item run before the caller inspects the
        // editor.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** The quote is on the picture; the Font and Format tabs restyle it. */
    @Test
    public void fontAndFormatTabsStyleTheQuote() {
        assertEquals(QUOTE, text.getText().toString());

        click(R.id.btn_align_center);
        // Masking drops the vertical gravity bits so that only the horizontal alignment is
        // compared.
        assertEquals(Gravity.CENTER_HORIZONTAL, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.btn_align_left);
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.btn_italic);
        assertEquals(Typeface.ITALIC, text.getTypeface().getStyle());
        click(R.id.btn_bold);
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        // The old typeface is kept to show that a font pick creates a new one while keeping the
        // bold style.
        Typeface before = text.getTypeface();
        item(R.id.recycler_font, 1).findViewById(R.id.txt_font_demo).performClick();
        assertNotSame(before, text.getTypeface());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        click(R.id.btn_normal);
        assertEquals(Typeface.NORMAL, text.getTypeface().getStyle());
        click(R.id.btn_align_right);
        // Changing the alignment leaves the style as it was.
        assertEquals(Typeface.NORMAL, text.getTypeface().getStyle());

        seek(R.id.sb_text_size, 40);
        // getTextSize is in pixels: 40 sp times scaledDensity, for example 40 px at a
        // scaledDensity of 1.
        assertEquals(40 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        seek(R.id.sb_text_padding, 12);
        // Padding progress 12 reads back as 12 pixels on the frame's sides.
        assertEquals(12, frame.getPaddingLeft());
        assertEquals(12, frame.getPaddingBottom());
    }

    /** Color tab sets fill and opacity; Highlight sets the frame's colour, transparency and corners. */
    @Test
    public void colorAndHighlightTabs() {
        item(R.id.recycler_color, 2).performClick();
        assertEquals(Color.RED, text.getCurrentTextColor());
        seek(R.id.sb_opacity, 100);
        // Opacity 100 becomes alpha 0x64, which is 100, on red. Picking black afterwards keeps
        // 0x64, so opacity survives a colour change.
        assertEquals(0x64FF0000, text.getCurrentTextColor());
        item(R.id.recycler_color, 1).performClick();
        assertEquals(0x64000000, text.getCurrentTextColor());

        item(R.id.recycler_color_highlight, 4).performClick();
        // The highlight starts at alpha 0x66. Transparency progress 200 gives alpha 0xC8 and 5
        // gives 0x05, the progress value itself.
        assertEquals(0x66FFFF00, highlight());
        seek(R.id.sbTranparencyHighlight, 200);
        assertEquals(0xC8FFFF00, highlight());
        seek(R.id.sbTranparencyHighlight, 5);
        assertEquals(0x05FFFF00, highlight());
        pickFirstColour(R.id.btn_picker_color_highlight);
        // The picker's colour replaces only the RGB part; alpha 0x05 is kept.
        assertEquals(0x05FF0000, highlight());
        seek(R.id.sbRadius, 20);
        // Radius progress 20 reads back as a 20-pixel corner radius.
        assertEquals(20f, ((GradientDrawable) frame.getBackground()).getCornerRadius(), 0.01f);
    }

    /** Shadow tab sets the shadow layer (colour from the picker's OK, kept apart from the text colour); Spacing sets letter and line spacing. */
    @Test
    public void shadowAndSpacingTabs() {
        item(R.id.recycler_color, 2).performClick();
        seek(R.id.sb_dRadius_shadow, 57);
        // The Dy bar moves both offsets, since dx and dy both read back as 3.
        seek(R.id.sb_Dy_shadow, 30);
        assertEquals(5f, text.getShadowRadius(), 0.01f);
        assertEquals(3f, text.getShadowDx(), 0.01f);
        assertEquals(3f, text.getShadowDy(), 0.01f);
        // The shadow stays black although the text is red, because the text colour does not feed
        // the shadow.
        assertEquals(Color.BLACK, text.getShadowColor());
        pickFirstColour(R.id.btn_picker_color_shadow);
        assertEquals(Color.RED, text.getShadowColor());
        assertEquals(5f, text.getShadowRadius(), 0.01f);
        item(R.id.recycler_color, 1).performClick();
        seek(R.id.sb_dRadius_shadow, 40);
        // A later text colour or radius change leaves the picked shadow colour in place.
        assertEquals(Color.RED, text.getShadowColor());

        seek(R.id.sbLetterSpacing, 30);
        // Progress 30 reads back as a letter spacing of 1.5 em.
        assertEquals(1.5f, text.getLetterSpacing(), 0.001f);
        seek(R.id.sbLineHeight, 50);
        // Progress 50 is treated as dp: it is multiplied by density and truncated to whole pixels.
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), text.getLineHeight());
    }

    /**
     * Double tap opens the text dialog: Cancel clears, an empty Done keeps the text, a typed Done
     * replaces it; an editor closed with the dialog open closes the dialog too.
     */
    @Test
    public void doubleTapEditsTheText() {
        // The dialog's field opens filled with the current text.
        EditText field = openTextDialog(activity, frame);
        assertEquals(QUOTE, field.getText().toString());
        // Idling lets the dialog lay out, so each button's inner width can be compared with its
        // label's measured width.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.btnCancel, R.id.btnDone}) {
            TextView button = ShadowDialog.getLatestDialog().findViewById(id);
            assertTrue(button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight()
                    >= button.getPaint().measureText(button.getText().toString()));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        // Cancel only empties the field; the dialog stays open for the Done tap that follows.
        assertEquals("", field.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        // Done with an empty field closes the dialog, clears pendingTextEdit and leaves the quote
        // unchanged.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(EditPhotoActivity.pendingTextEdit);
        assertEquals(QUOTE, text.getText().toString());

        openTextDialog(activity, frame).setText("Shubh Deepavali");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        assertEquals("Shubh Deepavali", text.getText().toString());

        // A second editor gets the double_tap string as its text; its dialog opens with an empty
        // field instead of that prompt.
        ActivityController<EditPhotoActivity> placeholder = start(activity.getString(R.string.double_tap));
        ViewGroup editor = placeholder.get().findViewById(R.id.imgPhotoEditor);
        assertEquals("", openTextDialog(placeholder.get(), (ViewGroup) editor.getChildAt(0)).getText().toString());
        // Destroying the editor while its dialog is showing dismisses the dialog.
        placeholder.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job: a picture picked in the gallery is the one edited, also from an app that keeps no file path. */
    @Test
    public void galleryPickReplacesThePicture() throws Exception {
        // A 40 by 20 PNG in external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView preview = activity.findViewById(R.id.setImge);
        Drawable before = preview.getDrawable();
        click(R.id.iv_opengallery);
        // The picker intent is answered with a content uri from AppUtils.getUriForFile rather than
        // a file uri.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(AppUtils.getUriForFile(activity, file)));
        // Decoding is asynchronous, so the main looper is pumped until the preview holds a
        // different drawable object.
        assertTrue(AppTestSupport.idleUntil(() -> preview.getDrawable() != before));
    }

    /** Back asks first: Keep stays in the editor, Discard closes it. */
    @Test
    public void backAsksBeforeDiscarding() {
        click(R.id.imgback);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.tv_keep).performClick();
        assertFalse(prompt.isShowing());
        // Keep closes the prompt without finishing; the second prompt's Discard finishes the
        // activity.
        assertFalse(activity.isFinishing());
        click(R.id.imgback);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_discard).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Save writes a PNG into DCIM/HappyDiwali and opens the share screen with its uri. */
    @Test
    public void saveWritesImageAndOpensShareScreen() {
        click(R.id.next_save);
        // The share screen is the next started activity, and it receives the saved row's uri as
        // "uri".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveShareStatus.class.getName(), next.getComponent().getClassName());
        Uri uri = next.getParcelableExtra("uri");
        // DATA gives the written file's path, which is then checked to be non-empty.
        try (Cursor row = activity.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("DCIM/HappyDiwali", row.getString(0));
            assertTrue(new File(row.getString(1)).length() > 0);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void seek(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private View item(int list, int position) {
        // The row must be laid out, or the view holder is null and this throws.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private int highlight() {
        // The background colour is read as the ColorStateList's default colour.
        return ((GradientDrawable) frame.getBackground()).getColor().getDefaultColor();
    }

    private void pickFirstColour(int button) {
        click(button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work posted after the picker's OK tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText openTextDialog(EditPhotoActivity editor, ViewGroup item) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Down times are t, t, t+100 and t+100 (i / 2 is integer division), and event times
            // are t, t+50, t+100 and t+150. That gives two 50 ms taps 100 ms apart at (5, 5),
            // which the item reads as a double tap.
            item.dispatchTouchEvent(MotionEvent.obtain(t + i / 2 * 100, t + i * 50, actions[i], 5, 5, 0));
        }
        return ShadowDialog.getLatestDialog().findViewById(R.id.edtQuotes);
    }
}
