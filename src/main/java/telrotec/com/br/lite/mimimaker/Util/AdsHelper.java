/*
 * Inserts Appodeal native ads into RecyclerView data lists and news-feed ad views, deferring
 * requests that arrive before any ad is available. AddNativeListener starts caching and registers
 * the load callback. Until the first load fills the static nativeAds list, list and view requests
 * are parked in two static maps, and onNativeLoaded replays them. All state is static and shared
 * by every caller, so parked requests are only served after AddNativeListener has run.
 */
package telrotec.com.br.lite.mimimaker.Util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewNewsFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import telrotec.com.br.lite.mimimaker.Model.Ads.NativeAdModel;
import telrotec.com.br.lite.mimimaker.Model.BaseModel;

public class AdsHelper {

    /**
     * Number of native ads that Appodeal caches and that the first load fetches into nativeAds.
     */
    private static int ADS_REQUEST = 4;
    /**
     * Null or empty until the first onNativeLoaded; both insertion methods check this before
     * reading it.
     */
    private static List<NativeAd> nativeAds;
    /**
     * List requests that arrived before any ad loaded, keyed by caller tag; at most one is held
     * per tag.
     */
    private static Map<String, ListNativeAdd> listToAddAd = new HashMap<>();
    /**
     * Views waiting for an ad; each view is both key and value, so the map acts as a set.
     */
    private static Map<NativeAdViewNewsFeed, NativeAdViewNewsFeed> listViewToAddAd = new HashMap<>();


    /**
     * Clamps an out-of-range index to the last ad: with two ads, position 3 returns
     * nativeAds.get(1). Requires a non-empty nativeAds.
     */
    private static NativeAd getNativeAd(int position) {

        if (position > nativeAds.size() - 1) {
            return nativeAds.get(nativeAds.size() - 1);
        }

        return nativeAds.get(position);
    }

    /**
     * Asks Appodeal to cache ADS_REQUEST (4) native ads. nativeAds is filled only on the first
     * load, while it is still empty.
     */
    public static void AddNativeListener(final Activity activity) {
        Appodeal.cache(activity, Appodeal.NATIVE, ADS_REQUEST);
        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {

                // Only the first load that yields ads fills nativeAds; later loads keep the same
                // ad objects.
                if (nativeAds == null || nativeAds.size() <= 0)
                    nativeAds = Appodeal.getNativeAds(ADS_REQUEST);

                // Keys are copied first because AddNativeAdToList removes each served tag from
                // listToAddAd, which would throw ConcurrentModificationException while iterating
                // the live key set.
                Set<String> listKey = new ArraySet<>();
                listKey.addAll(listToAddAd.keySet());

                for (String key : listKey) {
                    ListNativeAdd listNativeAdd = listToAddAd.get(key);
                    AddNativeAdToList(listNativeAdd);
                }

                // Copied for the same reason, since AddNativeToView removes each served view from
                // listViewToAddAd.
                Set<View> listView = new ArraySet<>();
                listView.addAll(listViewToAddAd.keySet());

                for (View key : listView) {
                    NativeAdViewNewsFeed nativeAdViewNewsFeed =
                            listViewToAddAd.get(key);
                    AddNativeToView(nativeAdViewNewsFeed);
                }
            }

            @Override
            public void onNativeFailedToLoad() {

            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {

            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {

            }
        });
    }

    public static void AddNativeAdToList(ListNativeAdd obj) {
        AddNativeAdToList(obj.tag, obj.context, obj.adapter, obj.list, obj.interval, obj.addFirst);
    }

    public static void AddNativeAdToList(String tag, Context context, RecyclerView.Adapter adapter, List<BaseModel> list, int interval, boolean addFirst) {

        try {
            if (nativeAds != null && nativeAds.size() > 0) {

                if (listToAddAd.containsKey(tag)) {
                    listToAddAd.remove(tag);
                }

                // Random index 0 to 2, clamped to the last ad when fewer exist; this one ad object
                // fills every slot added in this call.
                NativeAd nativeAd = getNativeAd(new Random().nextInt(3));

                int position = 0;
                if (addFirst) {
                    // With addFirst the ad goes to index 0 before the slot count is taken, so it
                    // counts toward list.size() below.
                    list.add(position, new NativeAdModel(nativeAd));
                }

                // Example: 10 items, interval 3 and no addFirst give 3 slots at 3, 7 and 11, with
                // three items before each ad. An interval of 0 throws ArithmeticException, which
                // the catch logs.
                int sum = list.size() / interval;

                for (int i = 0; i < sum; i++) {
                    // each previously inserted ad shifts the next slot by one
                    position = interval * (i + 1) + i;
                    list.add(position, new NativeAdModel(nativeAd));
                }

                // A list shorter than one interval still gets one ad, appended at the end.
                if (sum == 0 && !addFirst) {
                    position = list.size();
                    list.add(position, new NativeAdModel(nativeAd));
                }

                if (adapter != null) adapter.notifyDataSetChanged();
            } else {
                // No ads yet, so the request is parked for onNativeLoaded; a later request with
                // the same tag is dropped while the first waits.
                if (!listToAddAd.containsKey(tag))
                    listToAddAd.put(tag, new ListNativeAdd(tag, context, adapter, list, interval, addFirst));
            }
        } catch (Exception ex) {
            Log.e("AdsHelper", ex.toString());
        }
    }


    public static void AddNativeToView(NativeAdViewNewsFeed nativeAdViewNewsFeed) {
        if (nativeAds != null && nativeAds.size() > 0) {

            if (listViewToAddAd.containsKey(nativeAdViewNewsFeed)) {
                listViewToAddAd.remove(nativeAdViewNewsFeed);
            }

            // Always asks for the fourth ad, or for the last ad when fewer were loaded.
            NativeAd nativeAd = getNativeAd(3);

            nativeAdViewNewsFeed.showSponsored(true);

            nativeAdViewNewsFeed.setNativeAd(nativeAd);
        } else {
            if (!listViewToAddAd.containsKey(nativeAdViewNewsFeed))
                listViewToAddAd.put(nativeAdViewNewsFeed, nativeAdViewNewsFeed);
        }
    }

    /**
     * Snapshot of a parked list request's arguments, replayed unchanged through
     * AddNativeAdToList(ListNativeAdd).
     */
    private static class ListNativeAdd {
        private String tag;
        private Context context;
        private RecyclerView.Adapter adapter;
        private List<BaseModel> list;
        private int interval;
        private boolean addFirst;

        public ListNativeAdd(String tag, Context context, RecyclerView.Adapter adapter, List<BaseModel> list, int interval, boolean addFirst) {
            this.tag = tag;
            this.context = context;
            this.list = list;
            this.interval = interval;
            this.addFirst = addFirst;
            this.adapter = adapter;
        }
    }
}
