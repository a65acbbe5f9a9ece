/*
 * Tests the main flow under Robolectric with native graphics: the splash screen and the memes grid
 * fed from the "basememe" node. It also covers the bottom tabs with their back history and the
 * three ways into the meme studio (a template, the camera, the gallery). Each test resets shared
 * state and loads three memes whose image widths, 31, 32 and 33, identify them. The studio's image
 * width therefore shows which meme or picture it received. Activities reached through intents are
 * run with start(), and settle() is called wherever a step's effects are awaited.
 */
package telrotec.com.br.lite.mimimaker.View.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telrotec.com.br.lite.mimimaker.AppTestSupport.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import telrotec.com.br.lite.mimimaker.Model.Ads.NativeAdModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.ServerMemeModel;
import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.Util.AdsHelper;
import telrotec.com.br.lite.mimimaker.View.Fragments.AccountFragment;
import telrotec.com.br.lite.mimimaker.View.Fragments.MemesFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Image strings made by image(width, 10); the first argument is the width later read back
     * through bitmapWidth.
     */
    private String page1;
    private String page2;
    private String page10;

    @Before
    public void setUp() throws Exception {
        reset();
        page1 = image(31, 10);
        page2 = image(32, 10);
        page10 = image(33, 10);
        // The entries are keyed a, b, c with pages 10, 2, 1, so ordering by key differs from
        // ordering by page. The tests expect page order.
        database("{'basememe':{"
                + "'a':{'image':'" + page10 + "','thumbnail':'" + page10 + "','page':10},"
                + "'b':{'image':'" + page2 + "','thumbnail':'" + page2 + "','page':2},"
                + "'c':{'image':'" + page1 + "','thumbnail':'" + page1 + "','page':1}}}");
    }

    @Test
    public void startBouncesTheLogoLoadsMemesInitialisesAdsAndOpensMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Built from the package's launch intent, so the splash screen is the activity the
        // manifest declares as the entry point.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class, launch);
        SplashScreenActivity splash = controller.create().start().postCreate(null).resume().get();
        assertTrue(splash.findViewById(R.id.logo).getAnimation() instanceof ScaleAnimation);
        // Before the window is visible only the logo animation has started, and no next activity
        // has been requested yet.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Only after the activity becomes visible and settles do the memes load and the splash
        // finish and start the main screen.
        controller.visible();
        settle();
        assertEquals(3, MemesFragment.getServerMemeModels().size());
        assertTrue(splash.isFinishing());
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        assertTrue(main instanceof MainActivity);
        // the ads initialised by the splash fill the grid's ad cell
        assertTrue(MemesFragment.getServerMemeModels().get(3) instanceof NativeAdModel);
    }

    @Test
    public void memesTabShowsBaseMemesByPageThenAnAdCellOnceAdsLoad() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MemesFragment);
        View spinner = main.findViewById(R.id.pgbLoadMemes);
        settle();
        // The progress bar is captured before settling and must be hidden once the memes have
        // arrived.
        assertEquals(View.GONE, spinner.getVisibility());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rcvServerMemes);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // There are three cells and no ad yet, because this test has not attached the native ad
        // listener at this point.
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] expected = {page1, page2, page10};
        for (int i = 0; i < 3; i++) {
            // The thumbnails come out as page1, page2, page10. That is numeric page order, not key
            // order, and not text order, where "10" would sort before "2".
            assertEquals(expected[i], MemesFragment.getServerMemeModels().get(i).toModel(ServerMemeModel.class).getThumbnail());
            ImageView cell = (ImageView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.meme_image);
            assertEquals(200, bitmapWidth(cell)); // thumbnails are resized to 100 dp
        }

        // Attaching the ad listener after the grid is already shown must still add an ad cell. The
        // count goes from 3 to 4, and cell 3 spans three of the four columns with its native ad
        // view shown.
        AdsHelper.AddNativeListener(main);
        settle();
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(3));
        assertTrue(grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.native_ad_view_app_wall).isShown());
    }

    @Test
    public void tappingAMemeOpensItInTheStudio() throws Exception {
        Activity main = launch();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rcvServerMemes);
        // Position 1 holds page2, whose image is 32 wide, so the studio's image width proves the
        // tapped model was the one passed on.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Activity studio = start(shadowOf(main).getNextStartedActivity());
        assertTrue(studio instanceof MemeStudioActivity);
        assertEquals(32, bitmapWidth((ImageView) studio.findViewById(R.id.tivMeme)));
    }

    @Test
    public void tabsSwitchFragmentsAndBackWalksTheHistory() throws Exception {
        MainActivity main = (MainActivity) launch();
        // The memes button is looked up once so its visibility can be tracked across the tab
        // changes below.
        View fabMemes = main.findViewById(R.id.fab_memes);
        main.findViewById(R.id.navigation_profile).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AccountFragment);

        // "new" shows the floating buttons without replacing the content, so the account fragment
        // stays in place.
        main.findViewById(R.id.navigation_new).performClick();
        settle();
        assertEquals(View.VISIBLE, fabMemes.getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AccountFragment);

        // One Back both hides the buttons and brings MemesFragment back, and the activity stays
        // open.
        main.onBackPressed();
        settle();
        assertEquals(View.GONE, fabMemes.getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MemesFragment);
        assertFalse(main.isFinishing());

        // after "new", reselecting the current tab highlights it again and records nothing, so one
        // Back empties the history
        main.findViewById(R.id.navigation_new).performClick();
        main.findViewById(R.id.navigation_memes).performClick();
        settle();
        assertEquals(View.GONE, fabMemes.getVisibility());
        assertEquals(R.id.navigation_memes, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        // With the history emptied, Back now finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void memesButtonOpensARandomTemplateAndNothingWithoutMemes() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.navigation_new).performClick();
        main.findViewById(R.id.fab_memes).performClick();
        Activity studio = start(shadowOf(main).getNextStartedActivity());
        int width = bitmapWidth((ImageView) studio.findViewById(R.id.tivMeme));
        // The template is picked at random, so the test can only check that the width is one of
        // the three known ones.
        assertTrue("width " + width, width >= 31 && width <= 33);

        // Emptying the static list MemesFragment exposes leaves the button nothing to pick from,
        // so no activity is started.
        MemesFragment.getServerMemeModels().clear();
        main.findViewById(R.id.fab_memes).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cameraCyclesFlashTakesAPhotoForTheStudioAndGoesBack() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.navigation_new).performClick();
        main.findViewById(R.id.fab_camera).performClick();
        Activity camera = start(shadowOf(main).getNextStartedActivity());
        assertTrue(camera instanceof CameraActivity);
        ImageButton flash = (ImageButton) camera.findViewById(R.id.btnFlashMode);
        int[] iconColours = {0xFF616161, 0xFFFFEB3B, 0xFF4CAF50, 0xFF616161}; // off, on, auto, off
        // Each pass reads the icon's pixel at (6, 48) and then taps. Four readings therefore cover
        // the full cycle and its return to the first state.
        for (int colour : iconColours) {
            assertEquals(colour, ((BitmapDrawable) flash.getDrawable()).getBitmap().getPixel(6, 48));
            flash.performClick();
        }

        // Taking a photo finishes the camera screen and starts the studio. The photo reaching the
        // studio is as wide as the camera view.
        camera.findViewById(R.id.btnTakePhoto).performClick();
        settle();
        assertTrue(camera.isFinishing());
        Activity studio = start(shadowOf(camera).getNextStartedActivity());
        assertEquals(camera.findViewById(R.id.camera).getWidth(), bitmapWidth((ImageView) studio.findViewById(R.id.tivMeme)));

        // A fresh camera activity is used to check the back control on its own.
        Activity again = Robolectric.buildActivity(CameraActivity.class).setup().get();
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void galleryPickOpensThePickedImageAndACancelDoesNothing() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.navigation_new).performClick();
        main.findViewById(R.id.fab_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick with null data starts nothing. An accepted pick whose data is a 34-wide
        // image opens the studio with that image.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(image(34, 10))));
        Activity studio = start(shadowOf(main).getNextStartedActivity());
        assertEquals(34, bitmapWidth((ImageView) studio.findViewById(R.id.tivMeme)));
    }
}
