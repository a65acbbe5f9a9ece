/*
 * Sends one image file through the system share chooser: the intent carries the file as a file Uri
 * under EXTRA_STREAM with a generic image type, and the chooser title is fixed.
 */
package telrotec.com.br.lite.mimimaker.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareHelper {

    /**
     * Opens the system chooser to send the image file. The file Uri may leave the app because
     * CustomApplication empties the VM policy.
     */
    public static void shareImage(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(Intent.createChooser(intent, "Share your meme"));
    }
}
