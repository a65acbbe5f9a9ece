/*
 * Checks three list adapters by showing each in a RecyclerView that fills a Robolectric activity,
 * then running the main looper with settle until binding and background loads finish. The emoji
 * test loads names and drawables through EmojiUtil and then clicks a cell. The brush test follows
 * the selection through two clicks. The saved-memes test shows that an empty list gets one entry
 * added by the adapter itself.
 */
package telrotec.com.br.lite.mimimaker.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static telrotec.com.br.lite.mimimaker.AppTestSupport.settle;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.appodeal.ads.native_ad.views.NativeAdViewNewsFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telrotec.com.br.lite.mimimaker.Model.BaseModel;
import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.Util.EmojiUtil;
import telrotec.com.br.lite.mimimaker.Util.Utility;
import telrotec.com.br.lite.mimimaker.View.Components.BrushView;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Built per test instance, and JUnit makes one instance per test method, so every test gets a
     * fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RecyclerView show(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layout) throws InterruptedException {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        // Setting the list as content attaches it and lets settle lay it out; without that no view
        // holders would exist to look up.
        activity.setContentView(list);
        settle();
        return list;
    }

    @Test
    public void emojisLoadOffTheMainThreadAndEachCellReportsItsIdAndName() throws Exception {
        final HashMap<Integer, String> loaded = new HashMap<>();
        final List<Thread> threads = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The callback records the map and the thread it ran on, then releases the latch, so the
        // test can wait up to five seconds for it.
        EmojiUtil.CreateEmojiUtil(activity).loadNames().loadEmojis(list -> {
            loaded.putAll(list);
            threads.add(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Comparing with the main looper's thread shows the callback ran on another thread.
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals(4, loaded.size());
        assertEquals("emoji_cry", loaded.get(R.drawable.emoji_cry));

        int columns = Utility.calculateEmojiNoOfColumns(activity);
        assertEquals(7, columns); // 720 px wide, 96 px cells
        final List<String> clicked = new ArrayList<>();
        RecyclerView list = show(new EmojiAdapter(loaded, (id, name) -> clicked.add(id + ":" + name)),
                new GridLayoutManager(activity, columns));
        // Position 0 exists whatever order the map gives; a drawable on it shows the cell was
        // bound.
        ImageView cell = (ImageView) list.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(cell.getDrawable());
        cell.performClick();
        // The click reports "id:name"; the check needs only a pair that matches the loaded map,
        // since HashMap order decides which emoji comes first.
        String[] reported = clicked.get(0).split(":");
        assertEquals(loaded.get(Integer.parseInt(reported[0])), reported[1]);
    }

    @Test
    public void brushSizesFollowDensityWithTwentyPixelsPreselectedAndClicksMoveTheSelection() throws Exception {
        final int[] picked = {0};
        // The picked size is kept in a one-element array because the lambda can capture only
        // effectively final locals.
        RecyclerView list = show(new BrushSizeAdapter(activity, size -> picked[0] = size),
                new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        assertEquals(6, list.getAdapter().getItemCount());
        BrushView[] brushes = new BrushView[6];
        // All six holders are looked up, so the whole horizontal row must be laid out at once.
        for (int i = 0; i < 6; i++) {
            brushes[i] = (BrushView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.brushView);
            assertEquals(i == 2, brushes[i].isSelected()); // 12, 16, 20 ... 32 px at density 2
        }
        // Clicking the first and then the last cell checks both ends of the size range and that
        // the selection moves: only the last brush stays selected.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(12, picked[0]);
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(32, picked[0]);
        assertTrue(brushes[5].isSelected());
        assertFalse(brushes[2].isSelected());
        assertFalse(brushes[0].isSelected());
    }

    @Test
    public void savedMemesAdapterLeavesItsBlankEntryAsAnUnboundAdCell() throws Exception {
        List<BaseModel> memes = new ArrayList<>();
        // The adapter gets an empty list and 3 columns; a size of 1 afterwards shows it added its
        // own entry to the caller's list.
        RecyclerView list = show(new LocalMemeAdapter(activity, memes, 3), new GridLayoutManager(activity, 3));
        assertEquals(1, memes.size());
        // The cell at position 0 holds the native ad layout and nothing has been bound to it.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.native_ad_view_news_feed) instanceof NativeAdViewNewsFeed);
    }
}
