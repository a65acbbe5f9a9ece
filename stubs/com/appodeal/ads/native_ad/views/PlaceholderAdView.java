// Stand-in base for the Appodeal native ad views: a light grey cell that can show "Sponsored".
package com.appodeal.ads.native_ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import com.appodeal.ads.NativeAd;

public class PlaceholderAdView extends TextView {
    public PlaceholderAdView(Context context) {
        this(context, null);
    }

    public PlaceholderAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE0E0E0);
        setTextColor(0xFF333333);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }

    public void showSponsored(boolean show) {
        setText(show ? "Sponsored" : "");
    }

    /**
     * Binds nothing here, whereas the real Appodeal view fills itself from the ad's content.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
