/*
 * Returns how many emoji cells of size R.dimen.adapter_emoji_size fit across the screen width,
 * truncated: a 1080 px width with 120 px cells gives 9.
 */
package telrotec.com.br.lite.mimimaker.Util;

import android.content.Context;
import android.util.DisplayMetrics;

import telrotec.com.br.lite.mimimaker.R;

public class Utility {

    public static int calculateEmojiNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        float emoji = context.getResources().getDimension(R.dimen.adapter_emoji_size);
        return (int) (widthPixels / emoji);
    }
}
