// Stand-in for the CameraKit camera view: no camera device; the preview is a plain dark background
// and a capture yields a JPEG of one plain colour, the size of the view.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.io.ByteArrayOutputStream;

public class CameraView extends FrameLayout {
    private static final int PREVIEW_COLOR = 0xFF202020;
    private static final int PICTURE_COLOR = 0xFF404040;

    private int flash; // 0 off, 1 on, 2 auto
    private CameraListener listener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PREVIEW_COLOR);
    }

    /**
     * Opens nothing here, whereas CameraKit's start opens the camera and begins the preview.
     */
    public void start() {
    }

    public void stop() {
    }

    public int getFlash() {
        return flash;
    }

    public int toggleFlash() {
        flash = (flash + 1) % 3;
        return flash;
    }

    public void setZoom(float zoom) {
    }

    public void setCameraListener(CameraListener listener) {
        this.listener = listener;
    }

    public void captureImage() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICTURE_COLOR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        final byte[] jpeg = out.toByteArray();
        final CameraListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPictureTaken(jpeg);
                }
            }
        });
    }
}
