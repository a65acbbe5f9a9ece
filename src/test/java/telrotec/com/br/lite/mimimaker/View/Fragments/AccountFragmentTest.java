/*
 * Drives the app's profile tab under Robolectric with native graphics, after reset() and a
 * database set to the empty JSON object, with memes written directly into local storage. The first
 * test checks the saved-meme grid: newest first, three columns, a full-width cell of another view
 * type after nine memes, and new content after leaving the tab and coming back. The second test
 * opens one meme's detail dialog, shares the file, then deletes it. It then checks the file, the
 * dialog, the grid and the stored list. The helpers from AppTestSupport are used as given.
 */
package telrotec.com.br.lite.mimimaker.View.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telrotec.com.br.lite.mimimaker.AppTestSupport.*;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import telrotec.com.br.lite.mimimaker.Model.Meme.LocalMemeModel;
import telrotec.com.br.lite.mimimaker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        reset();
        database("{}");
    }

    /** Saves a meme file and its row as the studio does. */
    private File save(String name, long millis) throws Exception {
        // image(20, 20) gives a URI string. Its path is the real file, which later tests check for
        // sharing and deletion.
        File file = new File(Uri.parse(image(20, 20)).getPath());
        LocalMemeModel meme = new LocalMemeModel();
        meme.setActive(true);
        meme.setName(name);
        meme.setPath("file://" + file.getPath());
        Calendar date = Calendar.getInstance();
        // The creation time comes from the millis argument, so callers control the order the grid
        // shows the memes in.
        date.setTimeInMillis(millis);
        meme.setCreationDate(date);
        meme.Save(app);
        return file;
    }

    /**
     * Opens the app, clicks the profile tab, and calls settle() so the tab's content has loaded
     * before tests read its views.
     */
    private Activity profile() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.navigation_profile).performClick();
        settle();
        return main;
    }

    @Test
    public void profileListsSavedMemesNewestFirstWithAdsAndRefreshesOnResume() throws Exception {
        // The timestamps run from 1000 to 1009, so meme9 is the newest and meme0 the oldest.
        for (int i = 0; i < 10; i++) save("meme" + i, 1000 + i);
        Activity main = profile();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rcvMyMemes);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(3, layout.getSpanCount());
        // 11 items = 10 memes plus one extra cell.
        assertEquals(11, grid.getAdapter().getItemCount());
        // Position 9 has view type 1 and spans all 3 columns, so it is the full-width cell after
        // the first nine memes (positions 0 to 8). The tenth meme moves to position 10, with type
        // 0.
        assertEquals(1, grid.getAdapter().getItemViewType(9));
        assertEquals(3, layout.getSpanSizeLookup().getSpanSize(9));
        assertEquals(0, grid.getAdapter().getItemViewType(10));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking position 0 opens meme9, the latest timestamp, which shows the grid is newest
        // first.
        assertEquals("meme9", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtLocalMemeName)).getText().toString());

        // meme10 is saved while the tab is open. It appears only after the test switches to the
        // memes tab and back, which reloads the grid.
        save("meme10", 2000);
        main.findViewById(R.id.navigation_memes).performClick();
        main.findViewById(R.id.navigation_profile).performClick();
        settle();
        grid = (RecyclerView) main.findViewById(R.id.rcvMyMemes);
        // 12 items = 11 memes plus the one full-width cell.
        assertEquals(12, grid.getAdapter().getItemCount());
    }

    @Test
    public void savedMemeDetailSharesAndDeletesTheFile() throws Exception {
        File file = save("only", 1000);
        Activity main = profile();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rcvMyMemes);
        // With one meme the count is 1, so no extra cell is added.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("only", ((TextView) dialog.findViewById(R.id.txtLocalMemeName)).getText().toString());
        // A non-null drawable shows the dialog loaded the image from the stored file path.
        assertNotNull(((ImageView) dialog.findViewById(R.id.imgLocalMeme)).getDrawable());

        dialog.findViewById(R.id.btnLocalMemeShare).performClick();
        // The started activity's intent wraps the real share intent under EXTRA_INTENT, so the
        // test unwraps it before checking the action and stream.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // One delete click must remove the file, close the dialog, empty the grid and clear the
        // stored list.
        dialog.findViewById(R.id.btnLocalMemeDelete).performClick();
        assertFalse(file.exists());
        assertFalse(dialog.isShowing());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(LocalMemeModel.List(app).isEmpty());
    }
}
