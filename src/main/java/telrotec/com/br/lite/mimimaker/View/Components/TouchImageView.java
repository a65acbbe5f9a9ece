/*
 * Keeps one Matrix as the only record of where the image sits. fitImage rebuilds it from the
 * drawable and the inner size, the pinch and drag handlers add scale and translation on top, and
 * every change is pushed to the ImageView through applyMatrix. Setting a new image or resizing the
 * view therefore discards any pan and zoom. Zoom limits are checked against fitScale, the x scale
 * recorded at the last fit.
 */
package telrotec.com.br.lite.mimimaker.View.Components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image shown fitted and centred, like FIT_CENTER. While enabled, a one-finger drag pans it and a
 * pinch zooms it; while disabled, touches are ignored and the image stays where it is.
 * The scale type is always MATRIX: the fitting is done here whenever the image or size changes.
 */
public class TouchImageView extends ImageView {
    /** Zoom limits, relative to the fitted scale. */
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 5f;

    /** Matrix applied to the image. Null only while the ImageView constructor runs. */
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    /** Scale of the fitted image. */
    private float fitScale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        super(context);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                // A zero scale would make the ratio below a division by zero, so the gesture is
                // consumed without change.
                if (current <= 0) return true;
                float target = current * detector.getScaleFactor();
                // Clamped to half and five times the fitted scale, e.g. fitScale 0.5 allows 0.25
                // to 2.5, so a pinch asking for 3.0 gets 2.5.
                target = Math.max(fitScale * MIN_ZOOM, Math.min(target, fitScale * MAX_ZOOM));
                // The matrix receives only the ratio to the current scale, e.g. current 2.0 and
                // target 2.5 give 1.25.
                float factor = target / current;
                // The padding is subtracted because the ImageView applies the matrix inside its
                // padding; this keeps the point under the fingers fixed.
                matrix.postScale(factor, factor,
                        detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
                applyMatrix();
                return true;
            }
        });
        // Pinch only: a double tap followed by a drag should not zoom.
        scaleDetector.setQuickScaleEnabled(false);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // The detector sees every event first, so a pinch has already updated the matrix before
        // the drag code checks isInProgress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs one finger and no running pinch, so a pinch does not also drag the
                // image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                // The last point is updated even when nothing was panned, so a drag resumed after
                // a pinch does not jump by the distance moved meanwhile.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down goes on dragging from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // With two fingers this always picks the finger that stays down: index 1 if index
                // 0 lifted, otherwise index 0.
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        return true;
    }

    /** Resets the matrix so the image fits the view, centred. Identity while there is no size. */
    private void fitImage() {
        // Calls made by the base ImageView constructor arrive before init has created the matrix;
        // they are skipped, and init fits once at its end.
        if (matrix == null) return;
        matrix.reset();
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable of positive intrinsic size and a positive inner area the identity is
        // kept, e.g. for a ColorDrawable, which reports -1.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && width > 0 && height > 0) {
            // CENTER keeps the aspect ratio, e.g. a 1000 by 500 image in a 400 by 400 area is
            // scaled by 0.4 to 400 by 200 and moved down 100 px.
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        // Read after the fit, so fitScale is 1 whenever the identity was kept.
        fitScale = getScale();
        applyMatrix();
    }

    private float getScale() {
        // Only MSCALE_X is read; it equals the zoom because this class adds only uniform scales
        // and translations to the matrix.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        super.setImageMatrix(matrix);
    }
}
