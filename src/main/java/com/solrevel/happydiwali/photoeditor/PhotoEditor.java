/*
 * Text items are made here and added to a PhotoEditorView. The builder gathers the context, the
 * parent view, the pinch flag and the default typeface, and build() copies them into a new editor,
 * so setters called after build() have no effect on it. addText makes a RoundFrameLayout holding a
 * StrokeTextView and gives it its own ItemTouchListener. It then tells the context, when the
 * context is a TextViewBinder, and the OnPhotoEditorListener. Selection is stored in
 * selectedFrame, which select and clearSelection share, so at most one frame shows the checked
 * outline at a time. A double tap sets EditPhotoActivity.pendingTextEdit before it calls the
 * listener.
 */
package com.solrevel.happydiwali.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.EditPhotoActivity;
import com.solrevel.happydiwali.listener.TextViewBinder;

/**
 * Puts text items on a PhotoEditorView and handles their gestures: a drag moves an item, a pinch
 * scales it when pinch scaling is on, a tap selects it and a double tap asks for a text edit.
 */
public class PhotoEditor {

    /**
     * Used for views, detectors and colours, and also as a TextViewBinder when it implements that
     * interface.
     */
    private final Context context;
    private final PhotoEditorView parentView;
    private final boolean pinchTextScalable;
    private final Typeface defaultTextTypeface;
    /**
     * May stay null; every call on it is guarded.
     */
    private OnPhotoEditorListener listener;
    /**
     * Only increased, by addText, so it counts adds and not the items left on screen.
     */
    private int addedTextCount;
    /**
     * The only outlined frame, or null when nothing is selected.
     */
    private RoundFrameLayout selectedFrame;

    private PhotoEditor(PhotoEditorBuilder builder) {
        context = builder.context;
        parentView = builder.parentView;
        pinchTextScalable = builder.pinchTextScalable;
        defaultTextTypeface = builder.defaultTextTypeface;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the text in the default typeface and the given colour, centred on the editor view.
     */
    public void addText(String text, int colour) {
        RoundFrameLayout frame = new RoundFrameLayout(context);
        StrokeTextView textView = new StrokeTextView(context);
        textView.setText(text);
        textView.setTextColor(colour);
        textView.setTypeface(defaultTextTypeface);
        // The size is in sp, TextView's default unit.
        textView.setTextSize(30);
        frame.addView(textView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Every item starts centred. A drag changes only the translation, so the layout position
        // stays centred.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(frame, params);
        frame.setOnTouchListener(new ItemTouchListener(frame, textView));
        addedTextCount++;
        if (context instanceof TextViewBinder) {
            ((TextViewBinder) context).bindViews(textView, frame);
        }
        if (listener != null) {
            // The count is passed after the increment, so the first added item reports 1.
            listener.onFragmentSelected(ItemView.TEXT, addedTextCount);
        }
    }

    /**
     * Removes the selection border from the selected item, if any.
     */
    public void clearSelection() {
        if (selectedFrame != null) {
            // A transparent stroke keeps the outline's width but hides it.
            selectedFrame.getDelegate().setStrokeColor(Color.TRANSPARENT);
            selectedFrame = null;
        }
    }

    private void select(RoundFrameLayout frame, StrokeTextView textView) {
        // The previous frame is cleared first, so only one frame keeps the outline. Tapping the
        // same frame again clears it and then outlines it again.
        clearSelection();
        selectedFrame = frame;
        frame.getDelegate().setStrokeColor(ContextCompat.getColor(context, R.color.icChecked));
        if (context instanceof TextViewBinder) {
            ((TextViewBinder) context).bindTextView(textView, frame);
        }
    }

    /**
     * Gestures of one text item.
     */
    private class ItemTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        private final RoundFrameLayout frame;
        private final StrokeTextView textView;
        private final GestureDetector gestureDetector;
        private final ScaleGestureDetector scaleDetector;
        /**
         * Raw screen position of the previous event, used to measure each move.
         */
        private float lastX, lastY;
        /**
         * True when the previous event had a single pointer.
         */
        private boolean dragging;

        ItemTouchListener(RoundFrameLayout frame, StrokeTextView textView) {
            this.frame = frame;
            this.textView = textView;
            gestureDetector = new GestureDetector(context, this);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (pinchTextScalable) {
                        // The factor multiplies the current scale, for example 1.0 × 1.1 gives
                        // 1.1. The X value is applied to both axes, so the item keeps its
                        // proportions, and no limit is applied.
                        float scale = frame.getScaleX() * detector.getScaleFactor();
                        frame.setScaleX(scale);
                        frame.setScaleY(scale);
                    }
                    return true;
                }
            });
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Both detectors see every event. Returning true below claims the whole gesture for
            // this frame.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // Screen coordinates, since the item's own coordinates shift as it moves. Only a
            // one-finger move drags, and the first move after a pinch only takes the new start.
            float x = event.getRawX();
            float y = event.getRawY();
            // Example: DOWN at x=100 stores 100; a MOVE to x=130 adds 30 to translationX. A second
            // finger sets dragging false, so the first one-finger MOVE after it only stores a new
            // start.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && dragging) {
                frame.setTranslationX(frame.getTranslationX() + x - lastX);
                frame.setTranslationY(frame.getTranslationY() + y - lastY);
            }
            dragging = event.getPointerCount() == 1;
            lastX = x;
            lastY = y;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // GestureDetector also reports the first tap of a double tap here, so a double-tapped
            // item gets selected as well.
            select(frame, textView);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The flag is set even when no listener is registered.
            EditPhotoActivity.pendingTextEdit = true;
            if (listener != null) {
                listener.onItemClick(frame, textView.getText().toString(), textView.getCurrentTextColor());
            }
            return true;
        }
    }

    /**
     * Collects the editor's settings.
     */
    public static class PhotoEditorBuilder {
        private final Context context;
        private final PhotoEditorView parentView;
        private boolean pinchTextScalable;
        private Typeface defaultTextTypeface;

        /**
         * Pinch scaling starts off and the typeface starts null until their setters are called.
         */
        public PhotoEditorBuilder(Context context, PhotoEditorView parentView) {
            this.context = context;
            this.parentView = parentView;
        }

        public void setPinchTextScalable(boolean pinchTextScalable) {
            this.pinchTextScalable = pinchTextScalable;
        }

        public void setDefaultTextTypeface(Typeface typeface) {
            this.defaultTextTypeface = typeface;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
