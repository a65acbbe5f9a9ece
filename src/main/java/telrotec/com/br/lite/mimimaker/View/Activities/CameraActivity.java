/*
 * Shows a live camera preview, lets the user switch the flash mode and take a photo, then hands
 * the decoded picture to MemeStudioActivity and closes itself. onCreate binds the views, wires the
 * listeners and sets the first flash icon and zoom. onResume and onPause start and stop the
 * preview, so the camera runs only while this screen is in front. A capture click plays a bounce
 * animation, shows the progress bar and disables the button until the CameraListener callback
 * opens the editor or, if an exception is thrown, gives the button back.
 */
package telrotec.com.br.lite.mimimaker.View.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.wonderkiln.camerakit.CameraListener;
import com.wonderkiln.camerakit.CameraView;

import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.Util.Animation.BounceInterpolator;

public class CameraActivity extends AppCompatActivity {

    private CameraView cameraView;
    private SeekBar seekBarZoom;
    private ImageButton btnFlashMode;
    private Button btnTakePhoto;
    private ProgressBar progressBar;
    private View recognizeArea;
    /**
     * Step added to recognizeArea's alpha on each tick of blinkRecognizeArea. A negative value
     * fades the view and a positive one brightens it. It starts at -0.2, so the first ticks fade.
     */
    private float increaseValue = -.2f;
    private Animation myAnim;

    /**
     * Lets callers such as MainActivity open the camera without building the intent themselves.
     */
    public static void startCamera(Context current) {
        current.startActivity(new Intent(current, CameraActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        bindView();
        setListeners();
        initCamera();
        // Loaded once and reused on every capture click; each click sets a new interpolator on it.
        myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
    }

    private void bindView() {
        this.cameraView = (CameraView) findViewById(R.id.camera);
        this.seekBarZoom = (SeekBar) findViewById(R.id.seekBarZoom);
        this.btnFlashMode = (ImageButton) findViewById(R.id.btnFlashMode);
        this.btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        seekBarZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnFlashMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggleFlash returns the new mode, and it is passed straight on so the icon
                // matches the camera's state.
                int flashMode = cameraView.toggleFlash();
                setFlashIcon(flashMode);
            }
        });

        cameraView.setCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                try {
                    // decodeByteArray returns null for bytes it cannot decode rather than
                    // throwing, so the catch mainly covers exceptions from the decode call itself
                    // or from launching the editor.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                    MemeStudioActivity.startActivity(CameraActivity.this, bitmap);
                    // Closes the camera so going back from the editor does not return here.
                    finish();
                } catch (Exception ex) {
                    // Hides the progress bar and re-enables the capture button so the user can try
                    // again.
                    ShowProgressBar(false);
                }
            }
        });

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BounceInterpolator interpolator = new BounceInterpolator(0.2, 10);
                myAnim.setInterpolator(interpolator);
                btnTakePhoto.startAnimation(myAnim);
                // Disables the button before capturing so a second tap cannot start another
                // capture while one is pending; the result arrives in onPictureTaken.
                ShowProgressBar(true);
                cameraView.captureImage();
            }
        });
    }

    private void initCamera() {
        // Syncs the icon with the camera's current flash mode before the user first toggles it.
        setFlashIcon(cameraView.getFlash());
        cameraView.setZoom(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    protected void onPause() {
        // Stops the preview before super.onPause, so the camera is released whenever the activity
        // leaves the foreground.
        cameraView.stop();
        super.onPause();
    }

    private void setFlashIcon(int flashMode) {
        // Maps modes 0, 1 and 2 to the off, on and auto icons. Any other value leaves the current
        // icon unchanged.
        switch (flashMode) {
            case 0: {
                btnFlashMode.setImageResource(R.drawable.ic_flash_off);
                break;
            }
            case 1: {
                btnFlashMode.setImageResource(R.drawable.ic_flash_on);
                break;
            }
            case 2: {
                btnFlashMode.setImageResource(R.drawable.ic_flash_auto);
                break;
            }
        }
    }

    /**
     * Reschedules itself without end. Each tick sleeps about 100 ms on a new thread, then posts
     * the alpha change to the Handler, which is bound to the thread that called this method, and
     * calls itself again. The direction flips based on the alpha read before the update, so the
     * step that crosses a bound is applied first. For example, at 0.2 a step of -0.2 gives 0.0. On
     * the next tick the alpha is set to -0.2 and the step becomes +0.3.
     */
    private void blinkRecognizeArea() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {}

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        float current = recognizeArea.getAlpha();
                        recognizeArea.setAlpha(current + increaseValue);
                        if (current >= 1) {
                            increaseValue = -.2f;
                        } else if (current <= 0) {
                            increaseValue = .3f;
                        }
                        blinkRecognizeArea();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the UI thread so it can be called from the camera callback. Showing the bar disables
     * the capture button, and hiding it enables the button again.
     */
    private void ShowProgressBar(boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    progressBar.setVisibility(View.VISIBLE);
                    btnTakePhoto.setEnabled(false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    btnTakePhoto.setEnabled(true);
                }
            }
        });
    }

    private void ShowMessage(String message) {
        // Anchors the snackbar to the capture button.
        Snackbar.make(btnTakePhoto, message, Snackbar.LENGTH_SHORT).show();
    }
}
