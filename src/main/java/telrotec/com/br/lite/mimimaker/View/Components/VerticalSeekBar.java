/*
 * Turns the horizontal SeekBar on its side by swapping width and height when measuring and sizing,
 * and by turning the canvas a quarter turn before the base draws. Touches are handled here instead
 * of by the base: the finger's y becomes the progress, and the listener kept in this class
 * receives the start, change and stop calls.
 */
package telrotec.com.br.lite.mimimaker.View.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn and dragged vertically, with the lowest value at the bottom.
 */
public class VerticalSeekBar extends SeekBar {
    /** Kept here too, because touches report to it directly with fromUser true. */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base lays out its track for the swapped size, so its long side runs along this
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs go in swapped and the result comes out swapped back, e.g. a parent offering 40
        // wide by 300 high lets the base measure a 300 by 40 bar, stored as 40 by 300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Turning -90 degrees makes the base's left-to-right track run bottom-to-top, and shifting
        // by -height brings it back inside the view, so progress 0 ends up at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    /** Also moves the thumb, which the horizontal base would place along the wrong side. */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Passing the current size through the swapping override makes the base lay out the thumb
        // again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // Progress follows the finger from the first touch, so a tap jumps straight to
                // that point.
                trackTouch(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event.getY());
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture sets no progress but still ends tracking, so each start is
                // matched by a stop.
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sets the progress for a touch at y (max at the top, 0 at the bottom) and reports a change to
     * the listener with fromUser true. Does nothing before the view has a height.
     */
    private void trackTouch(float y) {
        if (getHeight() <= 0) return;
        int max = getMax();
        // y counts from the top, so it is flipped: with max 100 and height 400, y 100 gives 100 -
        // 25 = 75 and y 400 gives 0; touches outside the view are clamped on the next line.
        int progress = max - (int) (max * y / getHeight());
        progress = Math.max(0, Math.min(max, progress));
        int old = getProgress();
        // Detached meanwhile, so the base does not also report the change with fromUser false.
        super.setOnSeekBarChangeListener(null);
        setProgress(progress);
        super.setOnSeekBarChangeListener(listener);
        // Reported only when the value actually changed, using the progress read back after the
        // base applied it.
        if (listener != null && getProgress() != old) {
            listener.onProgressChanged(this, getProgress(), true);
        }
    }
}
