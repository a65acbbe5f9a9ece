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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import telrotec.com.br.lite.mimimaker.Model.Meme.ServerMemeModel;
import telrotec.com.br.lite.mimimaker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialMemesActivityTest {

    @Test
    public void specialMemesAreListedByNameAndOneOpensAtRandom() throws Exception {
        reset();
        String brazil = image(36, 10);
        String argentina = image(36, 12);
        database("{'worldCup':{"
                + "'a':{'image':'" + brazil + "','thumbnail':'" + brazil + "','name':'Brazil'},"
                + "'b':{'image':'" + argentina + "','thumbnail':'" + argentina + "','name':'Argentina'}}}");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SpecialMemesActivity.class);
        assertEquals(SpecialMemesActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity special = start(intent);
        RecyclerView grid = (RecyclerView) special.findViewById(R.id.rcvSpecialMemes);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(argentina, SpecialMemesActivity.getSpecialMemeModes().get(0).toModel(ServerMemeModel.class).getThumbnail());

        special.findViewById(R.id.fabRandom).performClick();
        Activity studio = start(shadowOf(special).getNextStartedActivity());
        assertEquals(36, bitmapWidth((ImageView) studio.findViewById(R.id.tivMeme)));
    }
}
