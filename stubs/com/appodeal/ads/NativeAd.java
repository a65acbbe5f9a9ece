// Stand-in for an Appodeal native ad: a blank placeholder with no content.
package com.appodeal.ads;

public class NativeAd {
}
