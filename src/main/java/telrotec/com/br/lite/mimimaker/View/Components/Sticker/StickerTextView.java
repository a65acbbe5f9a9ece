/*
 * Supplies the text content for StickerView. The base constructor calls getMainView, which builds
 * the styled TextView once and sets it to 16 sp, and every other method reads or changes that same
 * view. Since getMainView always runs during construction, textView is set by the time any of
 * these methods can be called.
 */
package telrotec.com.br.lite.mimimaker.View.Components.Sticker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A sticker showing a text: white, centred, with a black shadow so it reads on any image.
 */
public class StickerTextView extends StickerView {
    /** Text size of a new sticker, in sp. */
    private static final int DEFAULT_TEXT_SIZE = 16;

    /*
     * Both are set by getMainView, which runs inside the StickerView constructor, so they must
     * have no initialisers (those would run afterwards and overwrite them).
     */
    private TextView textView;
    /** Text size in sp, as last set. */
    private int textSize;

    public StickerTextView(Context context) {
        super(context);
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getMainView() {
        // The null check keeps a single TextView: a later call returns the view already added
        // instead of building another.
        if (textView == null) {
            float density = getResources().getDisplayMetrics().density;
            textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            // Blur of 3 dp, offset 1 dp right and down; at density 2 that is a 6 px blur and a 2
            // px offset.
            textView.setShadowLayer(3 * density, density, density, Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            int padding = (int) (8 * density);
            textView.setPadding(padding, padding, padding, padding);
            textSize = DEFAULT_TEXT_SIZE;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        return textView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    /** Sets the text size in sp; getTextSize returns the same value. */
    public void setTextSize(int size) {
        // The sp value is kept separately because TextView.getTextSize reports px, e.g. 16 sp
        // reads back as 32 at a scaled density of 2.
        textSize = size;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** The text size in sp, as last set. */
    public int getTextSize() {
        return textSize;
    }

    /** Uses the typeface of the asset "fonts/" + name + ".ttf", e.g. "impact". */
    public void setFontFamily(AssetManager assets, String name) {
        // createFromAsset throws when the asset is missing, so an unknown name fails here instead
        // of keeping the old font.
        textView.setTypeface(Typeface.createFromAsset(assets, "fonts/" + name + ".ttf"));
    }
}
