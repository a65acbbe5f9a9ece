/*
 * Tests two helpers. DateFormatter converts between epoch milliseconds, Calendar and text, and
 * falls back to fixed values on bad input. AdsHelper places NativeAdModel entries into a list of
 * memes. The ad test must attach AdsHelper's native listener to an activity and settle before
 * inserting ads.
 */
package telrotec.com.br.lite.mimimaker.Util;

import static org.junit.Assert.assertEquals;
import static telrotec.com.br.lite.mimimaker.AppTestSupport.reset;
import static telrotec.com.br.lite.mimimaker.AppTestSupport.settle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telrotec.com.br.lite.mimimaker.Model.Ads.NativeAdModel;
import telrotec.com.br.lite.mimimaker.Model.BaseModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.ServerMemeModel;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void datesFormatAndParseInTheDefaultAndGivenPatterns() {
        // The default pattern keeps milliseconds, so "2017-07-14 02:40:00.123" survives a full
        // round trip. The view pattern and "dd/MM/yyyy HH:mm" drop seconds and millis, which is
        // why the last parse equals time - 123.
        long time = DateFormatter.getTimeFromString("2017-07-14 02:40:00.123");
        assertEquals("2017-07-14 02:40:00.123", DateFormatter.getDate(time));
        assertEquals("14/07/2017 02:40", DateFormatter.getDateView(time));
        assertEquals("14.07.17", DateFormatter.getDate(DateFormatter.getCalendarFromString("2017-07-14 02:40:00.123"), "dd.MM.yy"));
        assertEquals(time - 123, DateFormatter.getTimeFromString("14/07/2017 02:40", "dd/MM/yyyy HH:mm"));
    }

    @Test
    public void badDatesGiveTheDocumentedFallbacks() {
        // An unusable pattern makes getDate fall back to the raw millisecond count as text.
        // Unparseable input gives 0 milliseconds, or a Calendar set to 0.
        assertEquals("1500000000000", DateFormatter.getDate(1500000000000L, "qqq"));
        assertEquals(0, DateFormatter.getTimeFromString("not a date"));
        assertEquals(0, DateFormatter.getTimeFromString("2017", "dd/MM/yyyy"));
        assertEquals(0, DateFormatter.getCalendarFromString("not a date").getTimeInMillis());
    }

    private static List<BaseModel> memes(int count) {
        List<BaseModel> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(new ServerMemeModel());
        return list;
    }

    /**
     * Returns the indices of NativeAdModel entries separated by spaces, for example "5 11", or an
     * empty string when there are none.
     */
    private static String adPositions(List<BaseModel> list) {
        StringBuilder positions = new StringBuilder();
        for (int i = 0; i < list.size(); i++) if (list.get(i) instanceof NativeAdModel) positions.append(i).append(' ');
        return positions.toString().trim();
    }

    @Test
    public void adsLandAtTheIntervalAndAShortListGetsOneAtItsEnd() throws Exception {
        reset();
        AdsHelper.AddNativeListener(Robolectric.buildActivity(Activity.class).setup().get());
        settle();
        List<BaseModel> list = memes(12);
        // With interval 5, the twelve memes get an ad after each run of five. Indices 0-4 are
        // memes, 5 is an ad, 6-10 are memes, 11 is an ad and 12-13 are memes, giving fourteen
        // entries.
        AdsHelper.AddNativeAdToList("long", null, null, list, 5, false);
        assertEquals(14, list.size());
        assertEquals("5 11", adPositions(list));

        List<BaseModel> shortList = memes(3);
        AdsHelper.AddNativeAdToList("short", null, null, shortList, 5, false);
        // Three memes never reach the interval, yet one ad is still appended at index 3, the end
        // of the list.
        assertEquals("3", adPositions(shortList));
    }
}
