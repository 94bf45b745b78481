package com.solrevel.happydiwali.photoeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose background is a rounded rectangle with a fill colour and an outline, both set
 * through its delegate.
 */
public class RoundFrameLayout extends FrameLayout {

    private final RoundDelegate delegate;

    public RoundFrameLayout(Context context) {
        // No attributes; PhotoEditor creates its frames this way in code.
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate installs its own GradientDrawable as this frame's background, and every
        // later change goes to that one drawable.
        delegate = new RoundDelegate(this);
    }

    public RoundDelegate getDelegate() {
        return delegate;
    }

    /**
     * Draws the frame's background; starts transparent with no outline.
     */
    public static class RoundDelegate {
        private final GradientDrawable background = new GradientDrawable();
        private final int strokeWidth;

        RoundDelegate(RoundFrameLayout view) {
            // Two dp, so the outline shows on any screen density.
            strokeWidth = Math.round(2 * view.getResources().getDisplayMetrics().density);
            // Example: density 1.5 gives 3 px, and 2.75 gives 6, since 5.5 rounds up.
            background.setColor(Color.TRANSPARENT);
            view.setBackground(background);
        }

        /**
         * Corner radius in pixels.
         */
        public void setRadius(int radius) {
            background.setCornerRadius(radius);
        }

        public void setBackgroundColor(int color) {
            background.setColor(color);
        }

        public void setStrokeColor(int color) {
            // The width stays fixed and only the colour changes; transparent hides the outline.
            background.setStroke(strokeWidth, color);
        }
    }
}
