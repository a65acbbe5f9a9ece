/*
 * Tests the special memes screen for the "worldCup" node. The activity is declared in the
 * manifest, lists its memes sorted by name in a three-column grid and opens one at random in the
 * studio. When destroyed, it removes its database listener.
 */
package telrotec.com.br.lite.mimimaker.View.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telrotec.com.br.lite.mimimaker.AppTestSupport.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.firebase.database.Query;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import telrotec.com.br.lite.mimimaker.Model.Meme.ServerMemeModel;
import telrotec.com.br.lite.mimimaker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialMemesActivityTest {

    @Test
    public void specialMemesAreListedByNameAndOneOpensAtRandom() throws Exception {
        reset();
        // Both images are 36 wide and differ only in height, so whichever meme the random button
        // picks, the studio shows width 36.
        String brazil = image(36, 10);
        String argentina = image(36, 12);
        // Brazil sits under key a and Argentina under key b, so Argentina coming first shows the
        // list is ordered by name, not by key.
        database("{'worldCup':{"
                + "'a':{'image':'" + brazil + "','thumbnail':'" + brazil + "','name':'Brazil'},"
                + "'b':{'image':'" + argentina + "','thumbnail':'" + argentina + "','name':'Argentina'}}}");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SpecialMemesActivity.class);
        // Resolving the explicit intent succeeds only when the activity is declared in the
        // manifest.
        assertEquals(SpecialMemesActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ActivityController<SpecialMemesActivity> controller = Robolectric.buildActivity(SpecialMemesActivity.class, intent).setup();
        settle();
        Activity special = controller.get();
        RecyclerView grid = (RecyclerView) special.findViewById(R.id.rcvSpecialMemes);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(argentina, SpecialMemesActivity.getSpecialMemeModels().get(0).toModel(ServerMemeModel.class).getThumbnail());

        special.findViewById(R.id.fabRandom).performClick();
        Activity studio = start(shadowOf(special).getNextStartedActivity());
        assertEquals(36, bitmapWidth((ImageView) studio.findViewById(R.id.tivMeme)));

        // closing the screen detaches its database listener
        controller.destroy();
        // Reads Query's static LISTENERS map by reflection. The key "worldCup?orderByChild=name"
        // is the query the screen listened on, and its list must be empty after destroy.
        Field registry = Query.class.getDeclaredField("LISTENERS");
        registry.setAccessible(true);
        assertTrue(((Map<?, List<?>>) registry.get(null)).get("worldCup?orderByChild=name").isEmpty());
    }
}
