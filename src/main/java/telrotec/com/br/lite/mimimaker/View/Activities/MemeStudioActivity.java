/*
 * A meme editor screen. The image source arrives through static fields set by the startActivity
 * overloads, or from an image shared by another app, and is loaded into a zoomable image view with
 * text stickers layered above it. A studio mode (finish, text or crop) decides which bottom panel
 * is revealed and whether the image or the sticker layer takes touches. Saving draws the meme view
 * into a bitmap, writes a JPEG under the public Documents folder, records a local meme model, then
 * shares it or shows a tooltip. A storage-permission check or an interstitial ad can interrupt a
 * save; the save resumes later from the matching callback using the stored share flag.
 */
package telrotec.com.br.lite.mimimaker.View.Activities;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewNewsFeed;
import com.squareup.picasso.Picasso;
import com.thebluealliance.spectrum.SpectrumPalette;
import com.tooltip.Tooltip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import telrotec.com.br.lite.mimimaker.Adapters.FontFamilyAdapter;
import telrotec.com.br.lite.mimimaker.Data.SharedPreferenceHelper;
import telrotec.com.br.lite.mimimaker.Model.Meme.LocalMemeModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.ServerMemeModel;
import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.Util.ShareHelper;
import telrotec.com.br.lite.mimimaker.View.Components.Sticker.StickerTextView;
import telrotec.com.br.lite.mimimaker.View.Components.Sticker.StickerView;
import telrotec.com.br.lite.mimimaker.View.Components.TouchImageView;
import telrotec.com.br.lite.mimimaker.View.Components.VerticalSeekBar;
import telrotec.com.br.lite.mimimaker.View.Dialog.InputTextDialog;

/**
 * Holds the editing state for one meme. Panel switching, sticker selection and the save pipeline
 * all run on the UI thread through view listeners.
 */
public class MemeStudioActivity extends AppCompatActivity {
    // UI
    boolean share;
    /**
     * Its background colour follows the crop palette, together with tivMeme's background.
     */
    private View             root;
    /**
     * The whole meme area, drawn into a bitmap by viewToBitmap when the meme is saved.
     */
    private View             rootMemeView;
    /**
     * Container for the text stickers added at runtime. A tap on its empty area goes back to the
     * finish panel.
     */
    private FrameLayout      memeContents;
    /**
     * Disabled except in crop mode, where it is enabled and brought to the front so it can be
     * scaled and dragged.
     */
    private TouchImageView   tivMeme;
    private ProgressBar      pgbLoadMeme;
    private LinearLayout     btnSave;
    private LinearLayout     btnShare;
    private SpectrumPalette  paletteTextColor;
    private SpectrumPalette  paletteBackground;
    private Button           btnFinishText;
    private Button           btnFinishCrop;

    // Ads
    private NativeAdViewNewsFeed nativeAdViewFinish;
    /**
     * Matched in onRequestPermissionsResult to tell this storage request apart from any other.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 956;

    private EditText        edtText;
    private Button          btnFontSize;
    private ImageButton     btnFontFamily;
    private PopupWindow     popupFontFamily;
    private PopupWindow     popupFontSize;
    /**
     * Every sticker that deselectAll and disableAllStickerClick walk over: the two layout defaults
     * plus each added sticker. Entries are removed in onStickerRemoved.
     */
    private List<StickerView> stickers = new ArrayList<>();
    /**
     * The text sticker the text panel edits, or null when nothing is selected. The palette
     * listener checks it for null, but the font popups use it directly.
     */
    private StickerTextView textSelected     = null;
    /**
     * Reset to white each time OnTextClick runs.
     */
    private int             colorBrush;
    private int             colorBackground;

    // Extra
    private enum StudioContext {
        /**
         * changeContext switches on the constants themselves. DRAW and EMOJI reach its default
         * branch, so for them only the shared reset steps run.
         */
        DEFAULT(99),
        TEXT(0),
        DRAW(1),
        EMOJI(2),
        CROP(3);
        private int value;
        StudioContext(int val) { value = val; }
    }
    /**
     * The panel shown at present. hideContext and showContext swap it so that only one panel is
     * visible at a time.
     */
    private View activeContext;
    private View finishContext;
    private View textContext;
    private View cropContext;

    /**
     * Static so the startActivity overloads can set them before the activity exists. They outlive
     * the activity instance and are read by setMemeImage.
     */
    private static Uri              uriImage;
    private static Bitmap           bitmapImage;
    private static ServerMemeModel  serverMemeModel;
    private static Drawable         drawable;

    /**
     * Clears the other two sources so that setMemeImage, which checks bitmap, then uri, then
     * server model, shows this bitmap.
     */
    public static void startActivity(Context context, Bitmap bitmap) {
        uriImage    = null;
        serverMemeModel = null;
        bitmapImage = bitmap;
        context.startActivity(new Intent(context, MemeStudioActivity.class));
    }
    /**
     * Clears the bitmap and server sources, so setMemeImage takes the uri branch.
     */
    public static void startActivity(Context context, Uri uri) {
        bitmapImage = null;
        serverMemeModel = null;
        uriImage = uri;
        context.startActivity(new Intent(context, MemeStudioActivity.class));
    }
    /**
     * The placeholder is shown while Picasso downloads the server image. A null placeholder only
     * skips that step.
     */
    public static void startActivity(Context context, ServerMemeModel serverMeme, Drawable placeholder) {
        uriImage = null;
        bitmapImage = null;
        serverMemeModel = serverMeme;
        drawable = placeholder;
        context.startActivity(new Intent(context, MemeStudioActivity.class));
    }

    /**
     * Sets no source, so the activity shows whatever source the static fields still hold from an
     * earlier launch.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MemeStudioActivity.class));
    }

    // region Activity Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme_studio);

        // Init Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Take an image shared from another app
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                uriImage = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // Cleared as the startActivity overloads do, so an earlier launch's source is not shown.
                bitmapImage = null;
                serverMemeModel = null;
            }
        }
        // Must run before the init methods and setMemeImage, because they all use the views bound
        // here.
        bindView();

        // Init tabs
        initText();
        // Sets the white default background and wires the crop panel controls.
        initCrop();
        // Wires save and share, and registers the interstitial callback that resumes an
        // interrupted save.
        initFinish();

        // Keep the text layer above the image in the stack
        memeContents.bringToFront();

        // Tooltip
        Boolean tooltipShown = SharedPreferenceHelper.GetValueFromSharedPreference(this, "TIP_MEME_STUDIO", Boolean.class);
        // The preference is null on the first run. It is stored as true right after the tooltip is
        // shown, so the tip appears only once.
        if(tooltipShown == null || !tooltipShown) {
            ShowTooltip(toolbar, "Use the top menu to add a new text, emoji, draw or resize your image, please have fun!", 4500);
            SharedPreferenceHelper.AddToSharedPreference(this, "TIP_MEME_STUDIO", true);
        }

        // Set meme image
        setMemeImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Loops over every inflated item, so each one sits on the toolbar and is never moved into
        // an overflow menu.
        getMenuInflater().inflate(R.menu.menu_meme_studio, menu);
        for(int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the banner is shown again after returning from sharing or from
        // an ad.
        initAndBindAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // OnTextClick adds a new sticker only when it receives a non-null view. The view
            // looked up here therefore decides whether a sticker is created.
            case R.id.action_add_text   : OnTextClick(findViewById(id));  break;
            case R.id.action_crop_image : OnCropClick(findViewById(id)); break;
        }
        return super.onOptionsItemSelected(item);
    }
    // endregion

    // region Bind
    private void bindView() {
        root                = findViewById(R.id.root);
        rootMemeView        = findViewById(R.id.rootMemeView);
        tivMeme             = (TouchImageView)findViewById(R.id.tivMeme);
        memeContents        = (FrameLayout)findViewById(R.id.memeContents);
        memeContents.setOnClickListener(onClickListener);
        pgbLoadMeme         = (ProgressBar)findViewById(R.id.pgbLoadMeme);
        finishContext       = findViewById(R.id.finishContext);
        btnSave             = (LinearLayout)findViewById(R.id.btnSave);
        btnShare            = (LinearLayout)findViewById(R.id.btnShare);
        // The finish panel is the starting panel, so the first switch to DEFAULT leaves the panels
        // unchanged.
        activeContext       = finishContext;
        textContext         = findViewById(R.id.textContext);
        edtText             = (EditText)findViewById(R.id.edtText);
        btnFontSize         = (Button)findViewById(R.id.btnFontSize);
        btnFontFamily       = (ImageButton)findViewById(R.id.btnFontFamily);
        btnFinishText       = (Button)findViewById(R.id.btnFinishText);
        paletteTextColor    = (SpectrumPalette)findViewById(R.id.paletteTextColor);
        // Sets up the two stickers declared in the layout and adds them to stickers, so selection
        // and enabling also apply to them.
        setDefaultToTextSticker(R.id.stvDefault1);
        setDefaultToTextSticker(R.id.stvDefault2);
        cropContext         = findViewById(R.id.cropContext);
        paletteBackground   = (SpectrumPalette)findViewById(R.id.paletteBackground);
        btnFinishCrop       = (Button)findViewById(R.id.btnFinishCrop);
    }

    private void initAndBindAds () {
        // The banner container id must be set before show, so the ad knows where to place itself.
        Appodeal.setBannerViewId(R.id.bannerAds);
        Appodeal.show(MemeStudioActivity.this, Appodeal.BANNER_VIEW);
    }
    // endregion

    // region View Components
    private void setMemeImage() {
        // Sources are checked in a fixed order: bitmap, then uri, then server model. Only a bitmap
        // hides the progress bar at once; the other two hide it when Picasso succeeds or fails.
        if(bitmapImage != null) {
            tivMeme.setImageBitmap(bitmapImage);
            pgbLoadMeme.setVisibility(View.GONE);
        }
        else if(uriImage != null) {
            // A bundled image fills the view while the uri loads.
            tivMeme.setImageResource(R.drawable.meme);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Waits 150 ms on a worker thread, then loads on the UI thread, because
                        // Picasso's into() must be called on the main thread.
                        Thread.sleep(150);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(MemeStudioActivity.this).load(uriImage).into(tivMeme, new com.squareup.picasso.Callback() {
                                    @Override public void onSuccess() { ShowProgressbar(false); }
                                    @Override public void onError() { ShowProgressbar(false); }
                                });
                            }
                        });
                    } catch (InterruptedException e) { e.printStackTrace(); }
                }
            }).start();
        }
        else if(serverMemeModel != null) {
            // Show the drawable passed in while Picasso loads the image
            if(drawable != null) { tivMeme.setImageDrawable(drawable.getConstantState().newDrawable().mutate()); }

            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(150);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The model's image string is parsed into a Uri, and Picasso loads
                                // that Uri into the image view.
                                Picasso.with(MemeStudioActivity.this).load(Uri.parse(serverMemeModel.getImage())).into(tivMeme, new com.squareup.picasso.Callback() {
                                    @Override public void onSuccess() { ShowProgressbar(false); }
                                    @Override public void onError() { ShowProgressbar(false); }
                                });
                            }
                        });
                    } catch (InterruptedException e) { e.printStackTrace(); }
                }
            }).start();

        }
    }
    /**
     * Inserts the bitmap into the MediaStore images collection with the title "Title" and parses
     * the returned location string into a Uri. The JPEG bytes compressed first are not passed to
     * insertImage.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, including Picasso callbacks.
     */
    private void ShowProgressbar(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pgbLoadMeme.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Each call first resets shared state: image disabled, sticker layer visible, all stickers
     * enabled. The branch then shows the banner or hides it (text mode) and swaps panels. Example:
     * moving from text to crop shows the banner, hides textContext, reveals cropContext, enables
     * tivMeme and raises it above memeContents.
     */
    private void changeContext(StudioContext context) {
        tivMeme.setEnabled(false);
        memeContents.setVisibility(View.VISIBLE);
        disableAllStickerClick(false);
        switch (context) {
            case DEFAULT:
                findViewById(R.id.bannerAds).setVisibility(View.VISIBLE);
                // Already in this mode: only the reset steps and the banner visibility apply, and
                // the panels stay as they are.
                if(activeContext == finishContext) break;
                hideContext(activeContext);
                activeContext = finishContext;
                showContext(activeContext);
                memeContents.bringToFront();

                break;
            case TEXT:
                findViewById(R.id.bannerAds).setVisibility(View.GONE);
                if(activeContext == textContext) break;
                hideContext(activeContext);
                activeContext = textContext;
                showContext(activeContext);
                memeContents.bringToFront();
                break;
            case CROP:
                findViewById(R.id.bannerAds).setVisibility(View.VISIBLE);
                if(activeContext == cropContext) break;
                hideContext(activeContext);
                activeContext = cropContext;
                showContext(activeContext);
                tivMeme.setEnabled(true);
                // Raising the image above the sticker layer lets it take the scale and drag
                // gestures.
                tivMeme.bringToFront();
                break;
            default: break;
        }
    }
    /**
     * The final radius is the view's diagonal, so the circle grows large enough to cover the
     * panel. For example, a 300×400 view gives hypot 500.
     */
    private void showContext(final View view) {
        int cx = (view.getRight() - view.getWidth()/2);
        int cy = (view.getBottom() - view.getHeight()/2);
        int finalRadius = (int)Math.hypot(view.getWidth(), view.getHeight());
        // Circular reveal exists from Lollipop on. Older versions fade alpha to 1 and make the
        // view visible only when the fade ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
            view.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            view.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) { }
                @Override public void onAnimationCancel(Animator animation) { }
                @Override public void onAnimationRepeat(Animator animation) { }
                @Override public void onAnimationEnd(Animator animation) { view.setVisibility(View.VISIBLE); }
            }).start();
        }
    }
    /**
     * A null view is ignored. Otherwise the circle shrinks from the diagonal radius to 0 around a
     * point on the top edge.
     */
    private void hideContext(final View view) {
        if(view == null) return;
        int cx = (view.getRight() - view.getWidth()/2);
        int cy = (view.getTop());
        int initialRadius = (int)Math.hypot(view.getWidth(), view.getHeight());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);
            anim.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) { }
                @Override public void onAnimationCancel(Animator animation) { }
                @Override public void onAnimationRepeat(Animator animation) { }
                // The panel ends up INVISIBLE after the reveal but GONE after the older fade.
                // showContext's fade restores alpha to 1 when the panel is shown again.
                @Override public void onAnimationEnd(Animator animation) { view.setVisibility(View.INVISIBLE); }
            });
            anim.start();
        } else {
            view.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) { }
                @Override public void onAnimationCancel(Animator animation) { }
                @Override public void onAnimationRepeat(Animator animation) { }
                @Override public void onAnimationEnd(Animator animation) { view.setVisibility(View.GONE); }
            }).start();
        }
    }

    /**
     * Attached to memeContents. A tap outside any sticker returns to the finish panel and clears
     * the selection.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            changeContext(StudioContext.DEFAULT);
            deselectAll();
            disableAllStickerClick(false);
        }
    };
    private StickerView.OnStickerListener onStickerListener = new StickerView.OnStickerListener() {
        @Override
        public void onStickerRemoved(StickerView view) {
            // An exact class comparison, so a subclass of StickerTextView would not clear the
            // selection here.
            if(view.getClass() == StickerTextView.class) textSelected = null;
            // Dropped from stickers so the selection loops no longer touch the removed view.
            stickers.remove(view);
            changeContext(StudioContext.DEFAULT);
        }

        @Override
        public void onStickerSelected(StickerView view) {
            deselectAll();
            if(view.getClass() == StickerTextView.class) {
                // Passing null switches to the text panel without adding a new sticker. selectText
                // then loads the tapped sticker's values into the panel.
                OnTextClick(null);
                selectText((StickerTextView)view);
            }
            else {
                changeContext(StudioContext.DEFAULT);
            }
        }
    };

    private interface  OnTooltipFinish{ void onTooltipFinish(); }
    /**
     * The tooltip is shown at once and also dismisses on click. A Handler closes it after delay
     * milliseconds and then calls only the first callback, if one was given.
     */
    private void ShowTooltip(View component, String text, int delay, final OnTooltipFinish... onTooltipFinish) {
        final Tooltip tooltip = new Tooltip.Builder(component)
                .setDismissOnClick(true)
                .setText(text)
                .setArrowHeight(R.dimen.large)
                .setArrowWidth(R.dimen.large)
                .setCornerRadius(R.dimen.tooltip_radio)
                .setPadding(R.dimen.medium)
                .setTextSize(R.dimen.tooltip_text_size)
                .setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white))
                .setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccentDark))
                .show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tooltip.dismiss();
                if(onTooltipFinish != null && onTooltipFinish.length > 0) {
                    onTooltipFinish[0].onTooltipFinish();
                }
            }
        }, delay);
    }

    /**
     * Hides the control handles of every tracked sticker and clears textSelected, so the text
     * panel edits nothing until a sticker is selected again.
     */
    private void deselectAll() {
        for(StickerView stickerView : stickers) {
            stickerView.setControlItemsHidden(true);
        }
        textSelected = null;
    }
    /**
     * Passing true disables every sticker, false enables them. Every call in this class passes
     * false.
     */
    private void disableAllStickerClick(boolean isOpened) {
        for(StickerView stickerView : stickers) {
            stickerView.setEnabled(!isOpened);
        }
    }
    // endregion

    // region Finish Logic Layer
    private void FinishContext() {
        deselectAll();
        changeContext(StudioContext.DEFAULT);
    }

    //endregion

    // region Text Logic Layer
    private void initText() {
        // Opens a dialog filled with the selected sticker's text. On change, the sticker and the
        // edit field both take the new value.
        edtText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new InputTextDialog(MemeStudioActivity.this, textSelected.getText().toString(), new InputTextDialog.OnTextChangedListener() {
                    @Override
                    public void onTextChanged(String value) {
                        if(textSelected != null) {
                            textSelected.setText(value);
                            edtText.setText(value);
                        }
                    }
                }).show();
            }
        });
        paletteTextColor.setOnColorSelectedListener(new SpectrumPalette.OnColorSelectedListener() {
            @Override
            public void onColorSelected(@ColorInt int color) {
                // A colour picked with no sticker selected is ignored.
                if(textSelected != null) textSelected.getTextView().setTextColor(color);
            }
        });
        btnFontSize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupFontSize();
            }
        });
        btnFontFamily.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupFontFamily();
            }
        });
        btnFinishText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FinishContext();
            }
        });
    }
    private void OnTextClick(View view) {
        // The palette is reset to white. When a sticker is selected afterwards, selectText
        // replaces this with that sticker's real colour.
        colorBrush = Color.parseColor("#FFFFFF");
        paletteTextColor.setSelectedColor(colorBrush);
        changeContext(StudioContext.TEXT);
        if(view != null) addTextSticker();
    }
    /**
     * Copies the sticker's text, current text colour and size into the panel controls so they
     * reflect this sticker.
     */
    private void selectText(StickerTextView stvSelected) {
        textSelected = stvSelected;
        edtText.setText(textSelected.getText());
        paletteTextColor.setSelectedColor(textSelected.getTextView().getCurrentTextColor());
        btnFontSize.setText("" + textSelected.getTextSize());
    }

    // region Stickers TExt
    private void setDefaultToTextSticker(int id) {
        StickerTextView stvDefault = (StickerTextView)findViewById(id);
        stvDefault.setControlItemsHidden(true);
        stvDefault.addStickerSelectedListener(onStickerListener);
        stvDefault.setText("TAP TO EDIT");
        stvDefault.setTextSize(16);
        // Resets the edit field to the default text as well.
        edtText.setText("TAP TO EDIT");
        stvDefault.getTextView().setAllCaps(true);
        stvDefault.setFontFamily(getAssets(), "impact");
        stickers.add(stvDefault);
    }
    /**
     * Clears any selection, then creates a sticker that starts selected: its controls are shown
     * and it becomes textSelected.
     */
    private void addTextSticker() {
        deselectAll();
        final StickerTextView newStv = new StickerTextView(this);
        newStv.setControlItemsHidden(true);
        newStv.addStickerSelectedListener(onStickerListener);
        newStv.setControlItemsHidden(false);
        newStv.setText("TAP TO EDIT");
        newStv.setTextSize(16);
        edtText.setText("TAP TO EDIT");
        newStv.getTextView().setAllCaps(true);
        newStv.setFontFamily(getAssets(), "impact");
        // Added as a child of memeContents, so it sits on the sticker layer above the image.
        memeContents.addView(newStv);
        stickers.add(newStv);
        textSelected = newStv;
    }
    // endregion

    // region Popups + RecyclerView Adapters
    private void showPopupFontFamily() {
        // A new popup is inflated each time it is opened.
        View popUpView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_font_family, (ViewGroup) findViewById(R.id.popup_font_family));
        float density = getResources().getDisplayMetrics().density;
        // A density of 0 falls back to 1, so the popup never gets a size of zero.
        if(density == 0) { density = 1;}
        // 220 dp square. For example, density 2.0 gives 440 × 440 px.
        int popupSize = (int)(density * 220);
        popupFontFamily = new PopupWindow(popUpView,popupSize, popupSize, true);
        popupFontFamily.showAsDropDown(btnFontFamily, 0, 0);
        RecyclerView rcvFontFamily = ((RecyclerView)popUpView.findViewById(R.id.rcvFontFamily));
        rcvFontFamily.setLayoutManager(new LinearLayoutManager(this));
        rcvFontFamily.setAdapter(new FontFamilyAdapter(new FontFamilyAdapter.OnFontFamilyListener() {
            @Override
            public void onFontFamilySelected(String item) {
                // The chosen name is lowercased before it is passed to setFontFamily. For example,
                // "Impact" becomes "impact", the same asset name the default stickers use.
                textSelected.setFontFamily(getAssets(), item.toLowerCase());
                popupFontFamily.dismiss();
            }
        }));
    }
    private void showPopupFontSize() {
        try {
            View popUpView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_font_size, (ViewGroup) findViewById(R.id.popup_font_size));
            float density  = getResources().getDisplayMetrics().density;
            if(density == 0) { density = 1;}
            // 46 dp wide by 220 dp tall. For example, density 3.0 gives 138 × 660 px.
            popupFontSize  = new PopupWindow(popUpView, (int)(density*46), (int)(density*220), true);
            popupFontSize.showAsDropDown(btnFontSize, 0, 0);

            VerticalSeekBar vsbFontSize = (VerticalSeekBar)popUpView.findViewById(R.id.vsbFontSize);
            // The seek bar starts at the selected sticker's current size. Each change is applied
            // live to the sticker and to the button label.
            vsbFontSize.setProgress(textSelected.getTextSize());
            vsbFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    textSelected.setTextSize(i);
                    btnFontSize.setText("" + i);
                }

                @Override public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    //endregion

    //endregion

    // region Crop Logic Layer
    private void initCrop() {
        // White is applied to the image background, the root and the palette, so all three agree
        // before the user picks a colour.
        colorBackground = Color.parseColor("#FFFFFF");
        tivMeme.setBackgroundColor(colorBackground);
        root.setBackgroundColor(colorBackground);
        paletteBackground.setSelectedColor(colorBackground);
        paletteBackground.setOnColorSelectedListener(new SpectrumPalette.OnColorSelectedListener() {
            @Override
            public void onColorSelected(@ColorInt int color) {
                // The picked colour is stored and applied to both the image and the root
                // background.
                colorBackground = color;
                tivMeme.setBackgroundColor(color);
                root.setBackgroundColor(color);
            }
        });
        btnFinishCrop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FinishContext();
            }
        });
        // The image starts with touch disabled. Only the CROP branch of changeContext enables it.
        tivMeme.setEnabled(false);
    }
    private void OnCropClick(View view) {
        deselectAll();
        // The tooltip is anchored to the crop menu item view and closes after 2.5 s.
        ShowTooltip(view, "Scale and drag to edit your meme image", 2500);
        changeContext(StudioContext.CROP);
    }
    private void disableCropMode() {
    }
    //endregion

    // region Finish Logic
    private void initFinish() {
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GenerateMemeAndSave();
            }
        });
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GenerateMemeAndShare();
            }
        });
        // onInterstitialClosed resumes a save that was paused for an ad. Example: the counter is 2
        // and an ad is loaded, so the ad shows, the counter becomes 0 and GenerateMeme returns. On
        // close, 0 is not above 1, so the counter becomes 1 and the save runs.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                Log.d("_Appodeal", "onInterstitialLoaded");
            }

            @Override
            public void onInterstitialFailedToLoad() {
                Log.d("_Appodeal", "onInterstitialFailedToLoad");
            }

            @Override
            public void onInterstitialShown() {
                Log.d("_Appodeal", "onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked() {
                Log.d("_Appodeal", "onInterstitialClicked");
            }

            @Override
            public void onInterstitialClosed() {
                GenerateMeme(share);
            }
        });
    }
    private void GenerateMemeAndSave() {
        GenerateMeme(false);
    }
    private void GenerateMemeAndShare() {
        GenerateMeme(true);
    }
    private void ShareMeme(File meme) {
        // A null file is ignored. Failures inside ShareHelper are printed instead of being thrown.
        if(meme == null) return;
        try {
            ShareHelper.shareImage(this, meme);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void GenerateMeme(boolean enableShare) {
        // Remember whether the meme is shared after saving
        share = enableShare;

        // Check permissions
        if(!verifyPermissions())
            return;

        // Manage  interstitial appodeal
        SharedPreferences sharedPreferences = getSharedPreferences("MemeStudio", Context.MODE_PRIVATE);
        int counter = sharedPreferences.getInt("INTERSTITIAL_COUNTER", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // An ad is shown on every third attempt when one is loaded: counter 0 and 1 save and
        // increment, counter 2 shows the ad. If no ad is loaded, the counter keeps rising until
        // one is.
        if(Appodeal.isLoaded(Appodeal.INTERSTITIAL) && counter > 1) {
            Appodeal.show(this, Appodeal.INTERSTITIAL);
            editor.putInt("INTERSTITIAL_COUNTER", 0);
            editor.commit();
            return;
        }
        else{
            editor.putInt("INTERSTITIAL_COUNTER", counter + 1);
            editor.commit();
        }

        // Convert the root meme view to bitmap
        Bitmap bitmap = viewToBitmap(rootMemeView);

        // Save to local storage, register the meme and notify the user
        try{
            // The file name uses the current time in milliseconds, for example
            // MimiMaker_<millis>.jpg. A file with the same name would be overwritten, because
            // FileOutputStream truncates it.
            long millis = Calendar.getInstance().getTimeInMillis();
            String fileName = String.format("MimiMaker_%s.jpg", "" + millis);
            // The memes folder sits in the public Documents directory on external storage and is
            // created with any missing parents.
            File memeFolder = new File(String.format("%s/Mimimaker", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()));

            if(!memeFolder.exists()) {
                memeFolder.mkdirs();
            }

            File saveFile = new File(memeFolder, fileName);
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            // The finally block closes the stream even when compress or flush throws.
            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // The file is made readable by every user, not only its owner.
            saveFile.setReadable(true, false);

            if(share) {
                ShareMeme(saveFile);
            }
            else {
                ShowTooltip(memeContents, "WOOOW, your meme is already saved", 2000, new OnTooltipFinish() {
                    @Override
                    public void onTooltipFinish() { }
                });
            }

            LocalMemeModel memeModel = new LocalMemeModel();
            memeModel.setActive(true);
            memeModel.setName(fileName);
            memeModel.setPath("file://" + saveFile.getPath());
            memeModel.setCreationDate(Calendar.getInstance());
            // Any exception in this block, including one from the model save, leads to the failure
            // tooltip.
            memeModel.Save(this);
        } catch (Exception e) {
            e.printStackTrace();
            ShowTooltip(memeContents, "Please sorry, I could not save your meme.", 2000);
        }
    }

    /**
     * The bitmap has the view's current size, so a view that is not yet laid out (zero width or
     * height) makes createBitmap throw. The background, or white when there is none, is painted
     * before the view draws itself.
     */
    public Bitmap viewToBitmap(View view){
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }
    /**
     * Below Android M no runtime request is made, so a missing permission just returns false.
     */
    private boolean verifyPermissions(){
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            return false;
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array (a cancelled request) does nothing. A grant repeats the save with
        // the share flag set before the request.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ShowTooltip(memeContents, "Sorry!!! But a can't save the meme without your permission", 2500);
            }
            else {
                GenerateMeme(share);
            }
        }
    }
    //endregion
}
