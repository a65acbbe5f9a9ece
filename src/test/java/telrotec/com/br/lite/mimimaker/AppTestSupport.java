/*
 * Gathers the setup steps shared by the app's Robolectric tests. reset clears static lists and
 * nulls static fields through reflection, so one test's data, ads and image loader do not carry
 * into the next. database and image write temporary files, settle alternates real sleeps with
 * main-looper runs, and start and launch build activities from intents the way the system would
 * route them.
 */
package telrotec.com.br.lite.mimimaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.appodeal.ads.Appodeal;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import telrotec.com.br.lite.mimimaker.Util.AdsHelper;
import telrotec.com.br.lite.mimimaker.View.Activities.SpecialMemesActivity;
import telrotec.com.br.lite.mimimaker.View.Fragments.MemesFragment;

/** Shared steps of the app's tests: static state reset, a database file, images, the launcher. */
public class AppTestSupport {

    /** The app and the stand-ins keep state in static fields, which outlive one test. */
    public static void reset() throws Exception {
        MemesFragment.getServerMemeModels().clear();
        SpecialMemesActivity.getSpecialMemeModels().clear();
        // Fields are reached by name through reflection, so renaming any of them makes reset fail
        // with NoSuchFieldException.
        setStatic(AdsHelper.class, "nativeAds", null);
        ((Map<?, ?>) getStatic(AdsHelper.class, "listToAddAd")).clear();
        ((Map<?, ?>) getStatic(AdsHelper.class, "listViewToAddAd")).clear();
        setStatic(Appodeal.class, "nativeCallbacks", null);
        ((List<?>) getStatic(Appodeal.class, "nativeAds")).clear();
        // With the singleton cleared, the next Picasso call builds a new instance.
        setStatic(Picasso.class, "singleton", null);
        setStatic(telrotec.com.br.lite.mimimaker.Data.DbBase.class, "db", null);
    }

    /** Writes the Firebase tree the stand-in reads. */
    public static void database(String json) throws Exception {
        File file = File.createTempFile("firebase", ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Single quotes become double quotes, so tests can write JSON in Java strings without
            // escaping, e.g. {'a':1} is stored as {"a":1}; an apostrophe inside a value is changed
            // too.
            out.write(json.replace('\'', '"').getBytes("UTF-8"));
        }
        // The system property stays set for later tests until another call overwrites it.
        System.setProperty("firebase.database.file", file.getAbsolutePath());
    }

    /** A PNG of the given size, as a file Uri string. */
    public static String image(int width, int height) throws Exception {
        File file = File.createTempFile("meme", ".png");
        // A blank bitmap of the asked size, written as PNG, a lossless format that ignores the
        // quality argument.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** Lets background work (Picasso, the emoji loader) post back and runs the main looper. */
    public static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms sleep and 200 ms of looper time come to about one real second and
        // four looper seconds; work that posts back later than that is missed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    public static int bitmapWidth(ImageView view) {
        Drawable drawable = view.getDrawable();
        // -1 when the view shows no bitmap, e.g. before a load finishes, so a test can tell that
        // apart from a real width.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    /** Starts the activity an intent names, as Android would, and runs it to the resumed state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit; an implicit
        // one has no component and fails here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The launcher's part: the launcher activity, then the activity it hands on to. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is looked up from the package manager, as the home screen would do.
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // The intent the launcher activity started during its setup; if it started none this is
        // null and start fails.
        return start(shadowOf(splash).getNextStartedActivity());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        // A null target reads a static field.
        return field(type, name).get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }
}
