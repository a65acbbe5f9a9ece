/*
 * Runs the whole app once and asserts nothing. The sample JSON is named before launch, and the
 * front window is drawn into a bitmap and written as PNG. A short report is printed for a person
 * to read.
 */
package telrotec.com.br.lite.mimimaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the host's part (a launcher) under Robolectric. It opens the app's launcher
 * activity, lets the splash end, follows the activity it starts and writes the main screen to
 * target/main-screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This is set before launch so that any code reading "firebase.database.file" at start-up
        // already sees the absolute path of the sample file.
        System.setProperty("firebase.database.file", new File("stubs/firebase-sample.json").getAbsolutePath());
        Activity activity = AppTestSupport.launch();
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view's laid-out width and height, so drawing the
        // decor onto it captures the whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rcvServerMemes);
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        // The grid is found by id and is null when the front activity is not the main screen; the
        // count is then reported as 0.
        System.out.println("Memes in the grid: " + (grid == null ? 0 : grid.getAdapter().getItemCount()));
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
