/*
 * Tests the meme studio screen: text stickers and their styling controls, crop mode, saving behind
 * the storage permission, sharing, the one-time tip, and images sent by other apps. openStudio
 * starts the studio the way callers do, through MemeStudioActivity.startActivity with a 40 x 30
 * bitmap. The helpers find views inside popups and palettes, fake touches, read the image matrix
 * and list files saved in the public Documents/Mimimaker folder. Popups are read back from the
 * shadow application, which reports the most recent one.
 */
package telrotec.com.br.lite.mimimaker.View.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telrotec.com.br.lite.mimimaker.AppTestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.thebluealliance.spectrum.internal.ColorItem;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import telrotec.com.br.lite.mimimaker.Data.SharedPreferenceHelper;
import telrotec.com.br.lite.mimimaker.Model.Meme.LocalMemeModel;
import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.View.Components.Sticker.StickerTextView;
import telrotec.com.br.lite.mimimaker.View.Components.TouchImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeStudioActivityTest {

    private static final int RED = 0xFFF44336; // third colour of the palettes
    /**
     * The Robolectric application, whose shadow also records the popups and permission grants
     * checked below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /**
     * Launches from a plain host activity so the studio gets the intent exactly as startActivity
     * builds it, then runs that intent with start().
     */
    private MemeStudioActivity openStudio() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MemeStudioActivity.startActivity(host, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        return start(shadowOf(host).getNextStartedActivity());
    }

    private PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /**
     * Returns the text of the first TextView found in the popup's content in depth-first order. It
     * throws if the popup holds no TextView.
     */
    private static String popupText(PopupWindow popup) {
        List<View> texts = find(popup.getContentView(), TextView.class, new ArrayList<View>());
        return ((TextView) texts.get(0)).getText().toString();
    }

    /**
     * A pre-order walk that adds a view before its children, so the result follows layout order.
     * The same list is filled and returned.
     */
    private static List<View> find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and each call obtains a new event that
        // is never recycled.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Moves from (100, 100) to (130, 150), a shift of 30 in x and 50 in y, which the crop test
     * expects to see in the image matrix.
     */
    private static void drag(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 130, 150);
        touch(view, MotionEvent.ACTION_UP, 130, 150);
    }

    /**
     * Copies the matrix's nine values; indices 2 and 5 are Matrix.MTRANS_X and MTRANS_Y, the
     * translations.
     */
    private static float[] matrix(View image) {
        float[] values = new float[9];
        ((TouchImageView) image).getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Index 2 is the third ColorItem in the palette, which matches the RED constant.
     */
    private static void pickRed(MemeStudioActivity studio, int palette) {
        find(studio.findViewById(palette), ColorItem.class, new ArrayList<View>()).get(2).performClick();
    }

    /**
     * listFiles returns null while the folder does not exist. That case becomes an empty array, so
     * tests can count files before any save.
     */
    private static File[] savedFiles() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Mimimaker").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void textStickersAreAddedEditedRestyledAndDeleted() throws Exception {
        MemeStudioActivity studio = openStudio();
        ViewGroup layer = (ViewGroup) studio.findViewById(R.id.memeContents);
        studio.findViewById(R.id.action_add_text).performClick();
        settle();
        // The new sticker becomes the layer's third child, index 2, after the two children already
        // there.
        assertEquals(3, layer.getChildCount());
        StickerTextView sticker = (StickerTextView) layer.getChildAt(2);
        assertEquals("TAP TO EDIT", sticker.getText());
        Typeface impact = sticker.getTextView().getTypeface();
        // The sticker starts in a non-default typeface, which is kept so it can be compared after
        // a font is picked.
        assertNotEquals(Typeface.DEFAULT, impact);
        // Text mode shows the text context panel and hides the banner ad.
        assertEquals(View.VISIBLE, studio.findViewById(R.id.textContext).getVisibility());
        assertEquals(View.GONE, studio.findViewById(R.id.bannerAds).getVisibility());

        // A tap selects the sticker. Clicking the text field then opens a dialog whose edit box
        // updates the sticker and the field as soon as text is set, before OK is pressed.
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(sticker, MotionEvent.ACTION_UP, 5, 5);
        EditText field = (EditText) studio.findViewById(R.id.edtText);
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtText)).setText("HELLO");
        assertEquals("HELLO", sticker.getText());
        assertEquals("HELLO", field.getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();

        pickRed(studio, R.id.paletteTextColor);
        assertEquals(RED, sticker.getTextView().getCurrentTextColor());

        Button size = (Button) studio.findViewById(R.id.btnFontSize);
        size.performClick();
        settle();
        View seekBar = latestPopup().getContentView().findViewById(R.id.vsbFontSize);
        // A touch at 60% of the seek bar's height sets size 40, which both the sticker and the
        // button's label report.
        touch(seekBar, MotionEvent.ACTION_DOWN, 10, seekBar.getHeight() * 0.6f);
        touch(seekBar, MotionEvent.ACTION_UP, 10, seekBar.getHeight() * 0.6f);
        assertEquals(40, sticker.getTextSize());
        assertEquals("40", size.getText().toString());

        studio.findViewById(R.id.btnFontFamily).performClick();
        settle();
        PopupWindow fonts = latestPopup();
        RecyclerView list = (RecyclerView) fonts.getContentView().findViewById(R.id.rcvFontFamily);
        // The font list holds ten entries; picking position 1 replaces the typeface and closes the
        // popup.
        assertEquals(10, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotSame(impact, sticker.getTextView().getTypeface());
        assertFalse(fonts.isShowing());

        // Finishing text returns to the finish context and shows the banner again.
        studio.findViewById(R.id.btnFinishText).performClick();
        assertEquals(View.VISIBLE, studio.findViewById(R.id.finishContext).getVisibility());
        assertEquals(View.VISIBLE, studio.findViewById(R.id.bannerAds).getVisibility());

        // With the sticker pressed, its second child removes it, leaving the layer's original two
        // children.
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        sticker.getChildAt(1).performClick();
        assertEquals(2, layer.getChildCount());
    }

    @Test
    public void cropModeAloneMovesTheImageAndColoursTheBackground() throws Exception {
        MemeStudioActivity studio = openStudio();
        View image = studio.findViewById(R.id.tivMeme);
        // Outside crop mode a drag must leave every matrix value exactly as it was, hence the zero
        // tolerance.
        float[] before = matrix(image);
        drag(image);
        assertArrayEquals(before, matrix(image), 0f);

        studio.findViewById(R.id.action_crop_image).performClick();
        settle();
        assertEquals(View.VISIBLE, studio.findViewById(R.id.cropContext).getVisibility());
        drag(image);
        float[] after = matrix(image);
        // In crop mode the same drag shifts the translation by exactly the drag distance, 30 and
        // 50.
        assertEquals(30f, after[2] - before[2], 0.01f);
        assertEquals(50f, after[5] - before[5], 0.01f);
        // The background palette colours both the root view and the image view.
        pickRed(studio, R.id.paletteBackground);
        assertEquals(RED, ((ColorDrawable) studio.findViewById(R.id.root).getBackground()).getColor());
        assertEquals(RED, ((ColorDrawable) image.getBackground()).getColor());

        studio.findViewById(R.id.btnFinishCrop).performClick();
        settle();
        assertEquals(View.VISIBLE, studio.findViewById(R.id.finishContext).getVisibility());
        assertFalse(image.isEnabled());
    }

    @Test
    public void saveAsksForStoragePermissionThenSavesTheMemeAndItsRow() throws Exception {
        MemeStudioActivity studio = openStudio();
        // Saving first requests WRITE_EXTERNAL_STORAGE and writes nothing until a result arrives.
        studio.findViewById(R.id.btnSave).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(studio).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, savedFiles().length);

        // Neither an empty result nor a denial saves anything. The denial also shows a popup
        // starting "Sorry!!!".
        studio.onRequestPermissionsResult(956, new String[0], new int[0]); // request cancelled
        assertEquals(0, savedFiles().length);
        studio.onRequestPermissionsResult(956, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertTrue(popupText(latestPopup()).startsWith("Sorry!!!"));
        assertEquals(0, savedFiles().length);

        // The grant is also recorded on the shadow application, so the permission state the app
        // can query agrees with the granted result delivered next.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        studio.onRequestPermissionsResult(956, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        File[] files = savedFiles();
        assertEquals(1, files.length);
        // The file is named MimiMaker_ followed by digits and .jpg. Its decoded width equals
        // rootMemeView's width, so the whole meme view is what gets written.
        assertTrue(files[0].getName().matches("MimiMaker_\\d+\\.jpg"));
        View memeView = studio.findViewById(R.id.rootMemeView);
        assertEquals(memeView.getWidth(), BitmapFactory.decodeStream(new FileInputStream(files[0])).getWidth());
        List<LocalMemeModel> rows = LocalMemeModel.List(studio);
        assertEquals(1, rows.size());
        assertEquals(files[0].getName(), rows.get(0).getName());
        assertEquals("file://" + files[0].getPath(), rows.get(0).getPath());
        assertEquals("WOOOW, your meme is already saved", popupText(latestPopup()));
    }

    @Test
    public void shareSavesTheMemeAndSendsItsFile() throws Exception {
        // Granting the permission before opening the studio lets share go straight to the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MemeStudioActivity studio = openStudio();
        studio.findViewById(R.id.btnShare).performClick();

        Intent chooser = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        File[] files = savedFiles();
        assertEquals(1, files.length);
        assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void firstRunTipIsShownOnce() throws Exception {
        openStudio();
        PopupWindow tip = latestPopup();
        assertTrue(popupText(tip).startsWith("Use the top menu"));
        // The first open shows the tip and records TIP_MEME_STUDIO as true in shared preferences.
        assertTrue(SharedPreferenceHelper.GetValueFromSharedPreference(app, "TIP_MEME_STUDIO", Boolean.class));

        openStudio();
        // The second open adds no popup, so the latest popup is still the first tip.
        assertSame(tip, latestPopup());
    }

    @Test
    public void anImageSharedByAnotherAppOpensInTheStudio() throws Exception {
        openStudio(); // an earlier launch with a bitmap
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse(image(35, 10)));
        // Resolving the implicit ACTION_SEND of type image/png shows the studio is declared to
        // receive shared images. The intent is then made explicit to start it.
        String target = app.getPackageManager().resolveActivity(send, 0).activityInfo.name;
        assertEquals(MemeStudioActivity.class.getName(), target);
        Activity studio = start(send.setClassName(app, target));
        // The shared image is 35 wide, unlike the 40 x 30 bitmap of the earlier launch, so the
        // width proves the new image replaced it.
        assertEquals(35, bitmapWidth((ImageView) studio.findViewById(R.id.tivMeme)));
    }
}
