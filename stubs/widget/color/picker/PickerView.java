/*
 * Stand-in for a colour picker library's wheel view: a ring of colour dots spread evenly around
 * the hue circle. A tap on a dot selects it, and the selected dot gets a ring around it.
 */
package widget.color.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Spreads density fully saturated hues evenly around a ring of dots. An ACTION_UP that lands
 * inside a dot selects that dot and redraws, and every touch is consumed.
 */
public class PickerView extends View {
    private final Integer[] colors;
    private int selected = 0;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Both types draw the same single ring of dots.
     */
    public enum WheelType {
        FLOWER, CIRCLE
    }

    public PickerView(Context context, int density) {
        super(context);
        colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            // With density 12, dot i gets hue 30·i degrees, so dot 3 has hue 90.
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.DKGRAY);
    }

    public int getSelectedColor() {
        return colors[selected];
    }

    public Integer[] getAllColors() {
        return colors;
    }

    /**
     * Square, as wide as allowed, 240 dp when unconstrained.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = resolveSize((int) (240 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) * 0.35f;
    }

    private float dotRadius() {
        return Math.min(getWidth(), getHeight()) * 0.08f;
    }

    private float dotX(int i) {
        return getWidth() / 2f + wheelRadius() * (float) Math.cos(2 * Math.PI * i / colors.length);
    }

    private float dotY(int i) {
        return getHeight() / 2f + wheelRadius() * (float) Math.sin(2 * Math.PI * i / colors.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < colors.length; i++) {
            dotPaint.setColor(colors[i]);
            canvas.drawCircle(dotX(i), dotY(i), dotRadius(), dotPaint);
        }
        canvas.drawCircle(dotX(selected), dotY(selected), dotRadius() * 1.3f, ringPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < colors.length; i++) {
                if (Math.hypot(event.getX() - dotX(i), event.getY() - dotY(i)) <= dotRadius()) {
                    selected = i;
                    invalidate();
                }
            }
        }
        return true;
    }
}
