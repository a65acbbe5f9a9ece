/*
 * Wraps one native ad so it can sit in a BaseModel list beside memes; the constructor sets the ad
 * once and the getter only reads it.
 */
package telrotec.com.br.lite.mimimaker.Model.Ads;

import com.appodeal.ads.NativeAd;

import telrotec.com.br.lite.mimimaker.Model.BaseModel;

/**
 * An ad entry in a meme list, holding the native ad its cell shows.
 */
public class NativeAdModel extends BaseModel {

    private NativeAd nativeAd;

    public NativeAdModel(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
