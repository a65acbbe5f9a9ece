/*
 * Makes a movable, removable wrapper around whatever view a subclass returns from getMainView. The
 * constructor adds that view inset by half the control size on every side, then the round delete
 * control in the top-right corner, so the control's centre lands on the content's corner. A press
 * tells every listener the sticker was selected and then shows the controls, and a drag moves the
 * sticker by the finger's movement on screen. A click on the control takes the sticker off its
 * parent and then tells the listeners it was removed.
 */
package telrotec.com.br.lite.mimimaker.View.Components.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker that can be dragged over its parent. It holds the subclass's content view, and
 * around it a frame (a dashed border) and a delete control at the top-right corner, both shown
 * or hidden by setControlItemsHidden. Children: 0 is the content view, 1 the delete control.
 */
public abstract class StickerView extends FrameLayout {
    /** Side of the delete control, in dp. Its centre sits on the frame's top-right corner. */
    private static final int CONTROL_SIZE_DP = 24;

    private final List<OnStickerListener> listeners = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mainView;
    private TextView deleteControl;
    private boolean controlItemsHidden;
    private float lastRawX;
    private float lastRawY;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The content shown inside the frame. It is called from the StickerView constructor, before
     * the subclass's field initialisers have run.
     */
    protected abstract View getMainView();

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // Control side in px and its half, e.g. 24 dp at density 2 gives 48 px and 24 px; the half
        // becomes the content margin.
        int control = (int) (CONTROL_SIZE_DP * density);
        int half = control / 2;

        // Wrapped and centred when added in code; a layout file's own params replace these.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The content is added before the control, so the control is drawn over it and, being the
        // later child, is offered touches first.
        mainView = getMainView();
        LayoutParams mainParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mainParams.setMargins(half, half, half, half);
        addView(mainView, mainParams);

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFF44336);
        deleteControl = new TextView(getContext());
        deleteControl.setText("X");
        deleteControl.setTextColor(Color.WHITE);
        deleteControl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        deleteControl.setTypeface(Typeface.DEFAULT_BOLD);
        deleteControl.setGravity(Gravity.CENTER);
        deleteControl.setBackground(circle);
        deleteControl.setClickable(true);
        // While the control is INVISIBLE it receives no touches, so a sticker with hidden controls
        // cannot be deleted by tapping its corner.
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        addView(deleteControl, new LayoutParams(control, control, Gravity.TOP | Gravity.END));

        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(0xFF9E9E9E);
        // Dashes of 6 dp with gaps of 4 dp; dispatchDraw uses this paint for the frame.
        framePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    /** Hides or shows the frame and the delete control. */
    public void setControlItemsHidden(boolean hidden) {
        controlItemsHidden = hidden;
        // INVISIBLE rather than GONE keeps the control counted in measurement, so hiding the
        // controls does not change the sticker's size.
        deleteControl.setVisibility(hidden ? INVISIBLE : VISIBLE);
        // The frame is painted by dispatchDraw itself, so without this redraw it would stay on
        // screen after hiding.
        invalidate();
    }

    public void addStickerSelectedListener(OnStickerListener listener) {
        // Null is ignored; the same listener added twice is kept twice and notified twice.
        if (listener != null) listeners.add(listener);
    }

    /** Draws the frame around the content, under the delete control. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!controlItemsHidden) {
            // The rectangle is the content's own bounds inside the margins, so the control
            // overlaps the frame's top-right corner.
            canvas.drawRect(mainView.getLeft(), mainView.getTop(), mainView.getRight(), mainView.getBottom(), framePaint);
        }
        super.dispatchDraw(canvas);
    }

    /** A disabled sticker lets every touch through, its delete control included. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false before super means neither the children nor onTouchEvent see the event,
        // and the parent treats it as unhandled.
        return isEnabled() && super.dispatchTouchEvent(event);
    }

    /** A touch selects the sticker and shows its controls; dragging moves it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // Raw coordinates are on the screen, so moving the sticker does not shift the reference
        // point the next step is measured from, as view-local coordinates would.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Reported first, so a listener that hides every sticker's controls cannot hide these.
                for (OnStickerListener listener : new ArrayList<>(listeners)) {
                    // Listeners hear of the selection before the controls are shown.
                    listener.onStickerSelected(this);
                }
                setControlItemsHidden(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds the screen delta since the last event, e.g. a finger going from
                // raw x 300 to 340 moves the sticker 40 px right; UP changes nothing, so the
                // sticker stays where it was released.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming here.
        return true;
    }

    /** Takes the sticker off its parent and reports it to the listeners. */
    private void remove() {
        // Without a ViewGroup parent nothing is detached, yet the listeners are still told of the
        // removal.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        // Iterating a copy lets a listener add or remove listeners during the callback without
        // breaking the loop.
        for (OnStickerListener listener : new ArrayList<>(listeners)) {
            listener.onStickerRemoved(this);
        }
    }

    public interface OnStickerListener {
        void onStickerRemoved(StickerView view);
        void onStickerSelected(StickerView view);
    }
}
