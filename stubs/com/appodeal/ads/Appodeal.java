// Stand-in for the Appodeal ads SDK: no network, no account. Native ads are blank placeholders,
// banners and interstitials never load.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;
    public static final int NATIVE = 256;

    private static final List<NativeAd> nativeAds = new ArrayList<NativeAd>();
    private static NativeCallbacks nativeCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void disableLocationPermissionCheck() {
    }

    /**
     * Creates count blank ads at once and posts onNativeLoaded to the main thread. The real SDK
     * fetches ads over the network, so they arrive later or not at all.
     */
    public static void cache(Activity activity, int adType, int count) {
        if ((adType & NATIVE) != 0) {
            nativeAds.clear();
            for (int i = 0; i < count; i++) {
                nativeAds.add(new NativeAd());
            }
            notifyNativeLoaded();
        }
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
        notifyNativeLoaded();
    }

    private static void notifyNativeLoaded() {
        final NativeCallbacks callbacks = nativeCallbacks;
        if (callbacks == null || nativeAds.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onNativeLoaded();
            }
        });
    }

    public static List<NativeAd> getNativeAds(int count) {
        return new ArrayList<NativeAd>(nativeAds.subList(0, Math.max(0, Math.min(count, nativeAds.size()))));
    }

    public static void setBannerViewId(int viewId) {
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static void onResume(Activity activity, int adTypes) {
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
    }
}
