package com.solrevel.happydiwali.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that draws a black outline of the stroke width around the glyphs, under the fill.
 */
public class StrokeTextView extends AppCompatTextView {

    private float strokeWidth;

    public StrokeTextView(Context context) {
        super(context);
        // A thin outline keeps the text readable on any picture until a shadow replaces it.
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    /**
     * Outline width in pixels; 0 draws no outline.
     */
    public void setStrokeWidth(float width) {
        // Pixels, used as given with no density scaling.
        strokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout pass there is no layout, so only the fill is drawn.
        if (strokeWidth > 0 && layout != null) {
            // The outline is drawn with the text's own layout and paint; onDraw below sets the
            // paint colour again, so only the style has to be put back.
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // Black whatever the text colour; the fill drawn by super.onDraw sits on top.
            paint.setColor(Color.BLACK);
            canvas.save();
            // The same offset the view uses for its text, so outline and fill line up.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
