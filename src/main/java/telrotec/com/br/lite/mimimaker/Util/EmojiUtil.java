/*
 * Finds drawables whose resource field names start with "emoji_" and maps their resource ids to
 * those names. Callers chain loadNames, which reads the names by reflection over R.drawable, then
 * loadEmojis, which resolves the ids on a new background thread. The filled map goes to the
 * listener on that same thread.
 */
package telrotec.com.br.lite.mimimaker.Util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

import telrotec.com.br.lite.mimimaker.R;

public class EmojiUtil {

    private Context context;
    private List<String> emojiNames;
    private HashMap<Integer, String> emojis;

    public EmojiUtil(Context c) {
        this.context = c;
        emojiNames = new ArrayList<>();
        emojis = new HashMap<>();
    }

    public static EmojiUtil CreateEmojiUtil(Context c) {
        return new EmojiUtil(c);
    }

    /**
     * Each call appends again, so calling it twice puts every name into emojiNames twice.
     */
    public EmojiUtil loadNames() {

        Field[] drawables = R.drawable.class.getFields();
        for (int i = 0; i < drawables.length; i++) {
            Field field = drawables[i];
            String name = field.getName();
            if (name.startsWith("emoji_")) {
                emojiNames.add(name);
            }
        }

        return this;
    }


    public interface OnEmojisLoadListener {
        void onEmojisLoaded(HashMap<Integer, String> list);
    }

    /**
     * Needs loadNames first; with no names the listener still fires, with an empty map. The map
     * passed is this object's own field, not a copy.
     */
    public EmojiUtil loadEmojis(final OnEmojisLoadListener onEmojisLoadListener) {


        Runnable r = new Runnable() {
            @Override
            public void run() {

                for (String name : emojiNames) {
                    try {
                        // getIdentifier returns 0 for an unknown name, so all such names land
                        // under key 0, each overwriting the last.
                        int id = getDrawable(name);
                        emojis.put(id, name);
                    } catch (Exception ex) {
                        Log.d("EMOJIS", "Erro on load " + name);
                    }
                }

                onEmojisLoadListener.onEmojisLoaded(emojis);
            }
        };

        new Thread(r).start();

        return this;
    }

    /**
     * An Assert failure is an Error, so the per-name catch in loadEmojis does not stop it.
     */
    private int getDrawable(String key) {
        Assert.assertNotNull(context);
        Assert.assertNotNull(key);

        return context.getResources().getIdentifier(key, "drawable", context.getPackageName());
    }
}
