/*
 * Draws one brush-size preview whose measured size follows its diameter. setRadius stores the
 * diameter and asks for both a new layout and a redraw. onMeasure adds the padding on both sides,
 * and onDraw centres the circle in whatever size the parent finally gave. The selected state is
 * the View's own selected flag, so select and deselect only flip it and redraw.
 */
package telrotec.com.br.lite.mimimaker.View.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A brush size: a filled circle centred in the view. When selected it is drawn in the accent
 * colour with a ring around it, otherwise in dark grey.
 */
public class BrushView extends View {
    private static final int COLOR_SELECTED = 0xFFFF4081;
    private static final int COLOR_DESELECTED = 0xFF424242;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Diameter of the circle in px, as given to setRadius. */
    private int size;
    /** Space around the circle, in px, which holds the selection ring. */
    private int padding;

    public BrushView(Context context) {
        super(context);
        init();
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrushView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // The padding is 8 dp in px; at density 2 it is 16 px, so a 20 px brush asks for 20 + 2 *
        // 16 = 52 px on each side.
        padding = (int) (8 * density);
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(COLOR_SELECTED);
    }

    /** Sets the brush size in px, drawn as the circle's diameter. */
    public void setRadius(int px) {
        size = px;
        requestLayout();
        invalidate();
    }

    public void select() {
        setSelected(true);
        invalidate();
    }

    public void deselect() {
        setSelected(false);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or smaller parent limit win over the desired size; onDraw
        // still uses the full diameter and does not shrink the circle to fit.
        int desired = size + 2 * padding;
        setMeasuredDimension(resolveSize(desired, widthMeasureSpec), resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        fillPaint.setColor(isSelected() ? COLOR_SELECTED : COLOR_DESELECTED);
        canvas.drawCircle(cx, cy, radius, fillPaint);
        if (isSelected()) {
            // The ring sits halfway into the padding, e.g. 10 + 8 = 18 px for a 20 px brush at
            // density 2, so its 4 px stroke ends by 20 px, inside the 26 px half-width.
            canvas.drawCircle(cx, cy, radius + padding / 2f, ringPaint);
        }
    }
}
