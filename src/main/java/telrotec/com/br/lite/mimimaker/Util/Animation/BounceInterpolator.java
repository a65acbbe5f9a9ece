/*
 * Animation interpolator computing 1 − e^(−t/amplitude)·cos(frequency·t): it is 0 at t = 0, then
 * oscillates around 1, and its swings shrink faster for smaller amplitudes.
 */
package telrotec.com.br.lite.mimimaker.Util.Animation;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public BounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
