/*
 * Runs the photo blend editor. The bitmap in BlendState.sourceBitmap is shown on a canvas layout,
 * where the user applies asset effects, flips the image, lays image and gradient overlays over it,
 * and adds image and text stickers. Taps on bottom tabs and text tool icons all reach onClick,
 * which closes other panels with hideWithSlide, marks the tab with highlightTab and toggles the
 * chosen panel with switchPanel. Text stickers live in the static stickerItems list and are found
 * again by view tag through AppConfig.findStickerByTag. Saving writes a PNG, then captureCanvas
 * puts a scaled copy in BlendState.bitmap and either shows a loaded interstitial or opens
 * SaveActivity.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.evtavia.independacedayphoto.AppConfig;
import com.evtavia.independacedayphoto.AppOpenManager;
import com.evtavia.independacedayphoto.R;
import com.evtavia.independacedayphoto.photo_blend.colorseekbar.ColorSeekBar;
import com.evtavia.independacedayphoto.photo_blend.seek_bar_compat.SeekBarCompat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import common.AssetBitmapLoader;
import common.BaseActivity;
import common.ColorPaletteAdapter;
import common.FontAdapter;
import common.PrefsHelper;

import filter.FilterChain;
import filter.ImageFilter;
import filter.ImageFilterImpl;
import filter.ImageFilterProcessor;

import fonts.FontProvider;

import com.bumptech.glide.load.engine.GlideException;

import model.FontItem;
import model.PendingItem;
import model.StickerItem;

import pager.BlendPagerAdapter;

import app.styleable.BlendState;

import sticker.FilterAdapter;

import text.TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the click listener registered on the tab buttons, close buttons and text tool
 * icons in onCreate and setupTextEditor. A single onClick therefore dispatches all of them by view
 * id, and a new clickable view needs both a registration and a case there.
 */
@SuppressLint("WrongConstant")
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static list with one StickerItem per text sticker added through ivAddTextSticker. A
     * sticker's position in this list is also its view tag, so the third sticker added after a
     * clear sits at index 2 and is looked up with the key "2". Being static, the list is shared by
     * every instance of this activity and survives recreation until onBackPressed clears it.
     */
    public static ArrayList<StickerItem> stickerItems = new ArrayList<>();
    /**
     * Text sticker that the font, colour and switch handlers act on; ivAddTextSticker sets it to
     * each new sticker. While it is null those handlers show the select_text message instead of
     * changing anything.
     */
    public static TextStickerView selectedText;
    /**
     * Static flags read by ivAddTextSticker. With either one true, the typed text replaces the
     * text of selectedText instead of creating a new sticker. onRootTouch clears isTextEditing
     * and, while isTextInputActive is false, also empties the input box.
     */
    public static boolean isTextEditing = false;
    public static boolean isTextInputActive = false;
    /**
     * Image sticker currently in edit mode. setActiveSticker and
     * StickerOperationListener.onSelected switch the previous one out of edit mode before
     * replacing it, and the tab handlers switch it out when another panel opens.
     */
    public static FilterAdapter selectedSticker;
    public RecyclerView fontList;
    /**
     * Rebuilt each time the text editor opens. The category names from R.array.fontcategory come
     * first as name-only entries, followed by the fonts from fontProvider.
     */
    public ArrayList<FontItem> fontItems;
    public FontAdapter fontAdapter;
    public FontProvider fontProvider;
    /**
     * Image stickers in the order they were added; created in onCreate. onDeleted removes an entry
     * and onMovedToFront moves one to the end, so the last element is the sticker most recently
     * added or brought forward.
     */
    public ArrayList<View> overlayViews;
    public TextView bgPercentText;
    public ImageView frameImage;
    public RelativeLayout canvasLayout;
    /**
     * Overlay thumbnails for the overlay list, filled in onCreate. Position 0 is the entry that
     * hides the overlay rather than drawing one.
     */
    public ArrayList<OverlayItem> overlayOptions = new ArrayList<>();
    /**
     * Items for the pager. ensureDataLoaded and refreshPager do their pager work only when this
     * list holds at least one item.
     */
    public ArrayList<PendingItem> pendingItems = new ArrayList<>();
    public ImageView bgColorOverlayImage;
    public ImageView bgOverlayImage;
    public RelativeLayout effectListPanel;
    public ProgressBar onlineProgress;
    public int selectedIndex = 0;
    RelativeLayout stickerContainer;
    /**
     * Ten colour seeds handed to colorSlider in setupTextEditor. The text colour applied to a
     * sticker is read back from the slider, not taken from this array.
     */
    int[] colorSeeds = new int[]{-1, -6749953, -16776961, -16711936, -16711681, -65536, -65281, -39424, -256, -16777216};
    /**
     * Passed to each FilterAdapter and to the pager adapter; onCreate sets it to 0. In mode 0
     * image stickers fill the canvas, otherwise they get the frame's measured height, and
     * adjustPagerHeight resizes only in mode 1.
     */
    int layoutMode = 0;
    /**
     * Set by the first refreshPager call that has items, so the pager height adjustment is posted
     * once per activity instance.
     */
    boolean pagerReady = false;
    /**
     * Asset path of the chosen effect thumbnail. The starting value is the one applyEffect treats
     * as no filter: any path containing it shows baseBitmap unfiltered.
     */
    private String currentEffect = "thumb_effect_00001";
    private ProgressDialog progressDialog;
    private TabHost stickerTabHost;
    private RecyclerView stickerRecycler;
    private RecyclerView effectRecycler;
    private ImageView effectsIcon;
    private LinearLayout filterButton;
    private LinearLayout textButton;
    private LinearLayout stickerButton;
    private LinearLayout flipButton;
    private LinearLayout overlayButton;
    private LinearLayout colorOverlayButton;
    private TextView colorBgLabel;
    private TextView overlayLabel;
    private TextView flipLabel;
    private TextView stickerLabel;
    private TextView textLabel;
    private TextView effectsLabel;
    private ImageView overlayIcon;
    private ImageView stickerIcon;
    private ImageView flipIcon;
    private LinearLayout bottomSheet;
    private LinearLayout overlayPanel;
    private ImageView textIcon;
    private ImageView textBgIcon;
    private BlendPagerAdapter pagerAdapter;
    /**
     * Bitmap the flip tab mirrors. It starts as BlendState.sourceBitmap and is replaced by each
     * flipped copy. Showing an effect preview through setPreviewBitmap does not change it.
     */
    private Bitmap currentBitmap;
    /**
     * Source image for applyEffect. It starts as the same object as currentBitmap and, after a
     * flip, is read back from frameImage. An effect result never replaces it, so each new effect
     * is computed from this image rather than from the previous preview.
     */
    private Bitmap baseBitmap;
    /**
     * Filled by loadEffectFiles. It first holds the raw names from the effects asset folder, then
     * is replaced by the filtered list of "effects/" paths that the effect adapter shows.
     */
    private String[] effectFiles;
    private RelativeLayout textPanel;
    private RecyclerView textAssetList;
    private RelativeLayout textColorPanel;
    private LinearLayout textToolsPanel;
    private LinearLayout textEditorSheet;
    private LinearLayout textBgSheet;
    private LinearLayout editTextPanel;
    private ImageView fontIcon;
    private ImageView colorIcon;
    private ImageView typeTextIcon;
    private ImageView textToolsIcon;
    private RecyclerView textBgList;
    private EditText textInput;
    private Switch shadowSwitch;
    private Switch outlineSwitch;
    private Switch boldSwitch;
    private Switch italicSwitch;
    private SeekBarCompat bgSeekBar;
    private ColorSeekBar colorSlider;
    private RelativeLayout onlineTextPanel;
    private EffectAdapter effectAdapter;
    /**
     * Set when an interstitial finishes loading and cleared when it is dismissed. showAdThenSave
     * shows it only while it is non-null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Twenty-three drawable ids shown by heartStickerAdapter, the adapter used for tab index 1 of
     * the sticker tabs.
     */
    private final int[] heartResIds = {R.drawable.heart_1, R.drawable.heart_2, R.drawable.heart_3, R.drawable.heart_4, R.drawable.heart_5, R.drawable.heart_6, R.drawable.heart_7, R.drawable.heart_8, R.drawable.heart_9, R.drawable.heart_10, R.drawable.heart_11, R.drawable.heart_12, R.drawable.heart_13, R.drawable.heart_14, R.drawable.heart_15, R.drawable.heart_16, R.drawable.heart_17, R.drawable.heart_18, R.drawable.heart_19, R.drawable.heart_20, R.drawable.heart_21, R.drawable.heart_22, R.drawable.heart_23};
    private StickerAdapter heartStickerAdapter;
    private StickerAdapter stickerAdapter;
    /**
     * Seventy-three drawable ids, sticker_0 to sticker_72, shown by stickerAdapter. This is the
     * adapter for tab index 0 and the one shown first when the sticker tab opens.
     */
    private final int[] stickerResIds = {R.drawable.sticker_0, R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15, R.drawable.sticker_16, R.drawable.sticker_17, R.drawable.sticker_18, R.drawable.sticker_19, R.drawable.sticker_20, R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23, R.drawable.sticker_24, R.drawable.sticker_25, R.drawable.sticker_26, R.drawable.sticker_27, R.drawable.sticker_28, R.drawable.sticker_29, R.drawable.sticker_30, R.drawable.sticker_31, R.drawable.sticker_32, R.drawable.sticker_33, R.drawable.sticker_34, R.drawable.sticker_35, R.drawable.sticker_36, R.drawable.sticker_37, R.drawable.sticker_38, R.drawable.sticker_39, R.drawable.sticker_40, R.drawable.sticker_41, R.drawable.sticker_42, R.drawable.sticker_43, R.drawable.sticker_44, R.drawable.sticker_45, R.drawable.sticker_46, R.drawable.sticker_47, R.drawable.sticker_48, R.drawable.sticker_49, R.drawable.sticker_50, R.drawable.sticker_51, R.drawable.sticker_52, R.drawable.sticker_53, R.drawable.sticker_54, R.drawable.sticker_55, R.drawable.sticker_56, R.drawable.sticker_57, R.drawable.sticker_58, R.drawable.sticker_59, R.drawable.sticker_60, R.drawable.sticker_61, R.drawable.sticker_62, R.drawable.sticker_63, R.drawable.sticker_64, R.drawable.sticker_65, R.drawable.sticker_66, R.drawable.sticker_67, R.drawable.sticker_68, R.drawable.sticker_69, R.drawable.sticker_70, R.drawable.sticker_71, R.drawable.sticker_72};
    /**
     * Gradient colour lists keyed 0 to 45. initColorPalettes builds them on the first colour
     * overlay tap and hands them to ColorPaletteAdapter.
     */
    private HashMap<Integer, int[]> colorPalettes;

    private void hideWithSlide(View view) {
        // Only a visible view is animated out. It becomes INVISIBLE, not GONE, so it keeps its
        // layout space, and the lltext check for INVISIBLE sees it as closed.
        if (view.getVisibility() == View.VISIBLE) {
            try {
                // A running view animation is still drawn after its view turns INVISIBLE, so the
                // panel is seen sliding down before it stays hidden. Swapping the two calls would
                // give the same result.
                view.startAnimation(createSlideOutAnimation());
                view.setVisibility(View.INVISIBLE);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    /**
     * Toggles a panel. A visible panel slides out and its tab is reset; any other panel
     * slides in, with its tab highlight set beforehand by the caller through highlightTab. If the
     * hide path throws, control falls through and the panel is shown again.
     */
    private void switchPanel(View view, View tab) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(createSlideOutAnimation());
                view.setVisibility(View.INVISIBLE);
                // The tab is reset only on the hide path. On the show path its highlight is left
                // as the caller's highlightTab set it.
                resetTab(tab);
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        // Reached when the panel was not visible, including a GONE panel, and also when the hide
        // attempt threw.
        view.startAnimation(createSlideInAnimation());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Both positions are stored on the sticker's StickerItem as its colour and alpha positions. The
     * colour actually applied is read back from colorSlider rather than built from the arguments.
     */
    public void onTextColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
        if (selectedText == null) {
            try {
                Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e2) {
                e2.printStackTrace();
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
            } catch (NumberFormatException e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        } else if (stickerItems != null && selectedText.getTag().toString() != null) {
            try {
                // The sticker's record is found by the string form of its view tag, so tag 2 gives
                // key "2". If no record matches, nothing is stored and the text colour stays as it
                // was.
                StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                if (stickerItem != null) {
                    try {
                        stickerItem.setColorPosition(colorBarPosition);
                        stickerItem.setAlphaPosition(alphaBarPosition);
                        selectedText.setTextColor(colorSlider.getColor());
                    } catch (NoSuchMethodError e7) {
                        e7.printStackTrace();
                    } catch (NullPointerException e8) {
                        e8.printStackTrace();
                    } catch (IllegalStateException e9) {
                        e9.printStackTrace();
                    } catch (NumberFormatException e10) {
                        e10.printStackTrace();
                    } catch (Exception e11) {
                        e11.printStackTrace();
                    }
                }
            } catch (NoSuchMethodError e12) {
                e12.printStackTrace();
            } catch (NullPointerException e13) {
                e13.printStackTrace();
            } catch (IllegalStateException e14) {
                e14.printStackTrace();
            } catch (NumberFormatException e15) {
                e15.printStackTrace();
            } catch (Exception e16) {
                e16.printStackTrace();
            }
        }
    }

    /**
     * Tints all four text tool icons with white in MULTIPLY mode, which leaves their pixels
     * unchanged, then tints the given icon light yellow. When the argument is one of colorIcon,
     * fontIcon, typeTextIcon or textToolsIcon, exactly one of the four looks selected afterwards.
     */
    private void highlightToolIcon(ImageView imageView) {
        this.colorIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        this.fontIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        this.typeTextIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        this.textToolsIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        imageView.setColorFilter(ContextCompat.getColor(this, R.color.light_yellow), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Switches the previous image sticker out of edit mode, then makes the given one current and
     * puts it in edit mode. Passing the current sticker again switches it off and straight back
     * on. The last call sits outside the try, so the argument is dereferenced without protection.
     */
    private void setActiveSticker(FilterAdapter stickerView) {
        if (selectedSticker != null) {
            try {
                selectedSticker.setInEdit(false);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        selectedSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Runs showAdThenSave and catches what it throws. A failure in the ad step therefore only
     * prints a stack trace, and the user stays on this screen with BlendState.bitmap already set.
     */
    private void showInterstitialThenSave() {
        try {
            showAdThenSave();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (NumberFormatException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    /**
     * Resets all six bottom tabs to their unselected icon and white label, then gives the tab
     * matching the view's id its selected icon and a light yellow label. An id outside the six
     * cases leaves every tab unselected. Callers run this before switchPanel, whose show path
     * relies on this highlight being in place.
     */
    private void highlightTab(View view) {
        this.effectsIcon.setImageResource(R.drawable.effectunselected);
        this.effectsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.textIcon.setImageResource(R.drawable.textsunelected);
        this.textLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.stickerIcon.setImageResource(R.drawable.stickerunselected);
        this.stickerLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.flipIcon.setImageResource(R.drawable.flipunselected);
        this.flipLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.overlayIcon.setImageResource(R.drawable.themeunselected);
        this.overlayLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.textBgIcon.setImageResource(R.drawable.ic_background);
        this.colorBgLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        TextView textView = null;
        switch (view.getId()) {
            case R.id.llcoloroverlay:
                this.textBgIcon.setImageResource(R.drawable.ic_background_selected);
                textView = this.colorBgLabel;
                break;
            case R.id.llfilter:
                this.effectsIcon.setImageResource(R.drawable.effectselected);
                textView = this.effectsLabel;
                break;
            case R.id.llflip:
                this.flipIcon.setImageResource(R.drawable.flipselected);
                textView = this.flipLabel;
                break;
            case R.id.lloverlay:
                this.overlayIcon.setImageResource(R.drawable.themeselected);
                textView = this.overlayLabel;
                break;
            case R.id.llsticker:
                this.stickerIcon.setImageResource(R.drawable.stickerselected);
                textView = this.stickerLabel;
                break;
            case R.id.lltext:
                this.textIcon.setImageResource(R.drawable.textselected);
                textView = this.textLabel;
                break;
        }
        if (textView != null) {
            textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
        }
    }

    /**
     * Unselects only the tab whose id is given and leaves the others alone. An unknown id returns
     * before any icon or label is touched.
     */
    private void resetTab(View view) {
        TextView textView;
        switch (view.getId()) {
            case R.id.llcoloroverlay:
                this.textBgIcon.setImageResource(R.drawable.ic_background);
                textView = this.colorBgLabel;
                break;
            case R.id.llfilter:
                this.effectsIcon.setImageResource(R.drawable.effectunselected);
                textView = this.effectsLabel;
                break;
            case R.id.llflip:
                this.flipIcon.setImageResource(R.drawable.flipunselected);
                textView = this.flipLabel;
                break;
            case R.id.lloverlay:
                this.overlayIcon.setImageResource(R.drawable.themeunselected);
                textView = this.overlayLabel;
                break;
            case R.id.llsticker:
                this.stickerIcon.setImageResource(R.drawable.stickerunselected);
                textView = this.stickerLabel;
                break;
            case R.id.lltext:
                this.textIcon.setImageResource(R.drawable.textsunelected);
                textView = this.textLabel;
                break;
            default:
                return;
        }
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
    }

    /**
     * Stores the font index on the selected sticker's record, applies the typeface to the view,
     * then refreshes fontAdapter so the font list rebinds. With no selected text, and also when
     * any step throws, control reaches the select_text message at the end.
     */
    public void onFontChanged(Typeface typeface, int fontIndex) {
        if (selectedText != null) {
            try {
                StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                if (stickerItem != null) {
                    stickerItem.setFontIndex(fontIndex);
                }
                selectedText.setTypefaceN(typeface);
                if (this.fontAdapter != null) {
                    this.fontAdapter.notifyDataSetChanged();
                }
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Records the shadow state on the selected sticker's record and applies or clears the shadow
     * using the slider's current colour. With no selected text, the message is shown and the
     * switch is turned back off.
     */
    public void onShadowToggled(CompoundButton compoundButton, boolean isChecked) {
        if (selectedText == null) {
            try {
                Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
                this.shadowSwitch.setChecked(false);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } else if (!isChecked) {
            if (!(stickerItems == null || selectedText.getTag().toString() == null)) {
                StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                if (stickerItem != null) {
                    stickerItem.setShadow(false);
                    selectedText.setTextShadow(0.0f, 0.0f, 0.0f, colorSlider.getColor());
                }
            }
        } else {
            try {
                if (stickerItems == null || selectedText.getTag().toString() == null) {
                    return;
                }
            } catch (NoSuchMethodError e6) {
                e6.printStackTrace();
                return;
            } catch (NullPointerException e7) {
                e7.printStackTrace();
                return;
            } catch (IllegalStateException e8) {
                e8.printStackTrace();
                return;
            } catch (NumberFormatException e9) {
                e9.printStackTrace();
                return;
            } catch (Exception e10) {
                e10.printStackTrace();
                return;
            }
            try {
                StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                if (stickerItem != null) {
                    try {
                        stickerItem.setShadow(true);
                        // The shadow is drawn with the values 2, 5 and 5 and the colour the slider
                        // holds now. A later colour change does not redraw it in the new colour,
                        // because onTextColorChanged only sets the text colour.
                        selectedText.setTextShadow(2.0f, 5.0f, 5.0f, colorSlider.getColor());
                    } catch (NoSuchMethodError e11) {
                        e11.printStackTrace();
                    } catch (NullPointerException e12) {
                        e12.printStackTrace();
                    } catch (IllegalStateException e13) {
                        e13.printStackTrace();
                    } catch (NumberFormatException e14) {
                        e14.printStackTrace();
                    } catch (Exception e15) {
                        e15.printStackTrace();
                    }
                }
            } catch (NoSuchMethodError e16) {
                e16.printStackTrace();
            } catch (Exception e17) {
                e17.printStackTrace();
            }
        }
    }

    /**
     * In layout mode 1 the pager height becomes two thirds of its measured height minus 50 pixels,
     * using integer division. A measured 900 gives 900/3*2-50 = 550; a measured 100 gives 33*2-50
     * = 16. In any other mode nothing changes. It needs a measured view, so refreshPager calls it
     * from a posted runnable.
     */
    public void adjustPagerHeight(ViewPager viewPager) {
        if (this.layoutMode == 1) {
            viewPager.getLayoutParams().height = (viewPager.getMeasuredHeight() / 3) * 2 - 50;
        }
    }

    public void setBackgroundGradient(int[] colors, int index) {
        // index 0 removes the colour overlay instead of drawing a gradient. If the clearing code
        // throws, control falls through and a gradient is drawn.
        if (index == 0) {
            try {
                this.bgColorOverlayImage.setBackground(null);
                this.bgColorOverlayImage.setVisibility(View.INVISIBLE);
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        this.bgColorOverlayImage.setVisibility(View.VISIBLE);
        // The overlay is sized to the frame image's current width and height so the gradient
        // covers the same area as the photo. A frame that has not been laid out yet reports 0 for
        // both.
        this.bgColorOverlayImage.getLayoutParams().height = this.frameImage.getHeight();
        this.bgColorOverlayImage.getLayoutParams().width = this.frameImage.getWidth();
        this.bgColorOverlayImage.requestLayout();
        // TR_BL runs the colours from the top-right corner to the bottom-left. A palette entry
        // whose colours are all equal gives a flat fill.
        this.bgColorOverlayImage.setBackground(new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors));
        // Each new gradient starts at alpha 80 on the Drawable scale of 0 to 255. The label shows
        // round(80 / 2.55) = round(31.37) = 31%.
        this.bgSeekBar.setProgress(80);
        this.bgPercentText.setText(((int) Math.round(80 / 2.55d)) + "%");
        // The alpha is set here directly, so the new drawable gets 80 even when setProgress does
        // not call the seek bar listener, for example when the bar is already at 80.
        if (this.bgColorOverlayImage.getBackground() != null && this.bgColorOverlayImage.getBackground() != null) {
            try {
                this.bgColorOverlayImage.getBackground().setAlpha(80);
            } catch (NoSuchMethodError e6) {
                e6.printStackTrace();
            } catch (NullPointerException e7) {
                e7.printStackTrace();
            } catch (IllegalStateException e8) {
                e8.printStackTrace();
            } catch (NumberFormatException e9) {
                e9.printStackTrace();
            } catch (Exception e10) {
                e10.printStackTrace();
            }
        }
    }

    /**
     * Called for touches on the root coordinator layout. It leaves text editing, switches the
     * image sticker out of edit mode and, unless isTextInputActive is set, empties the text box.
     * It returns false so the touch is not consumed and the layout's own touch handling still
     * runs.
     */
    public boolean onRootTouch(View view, MotionEvent motionEvent) {
        if (!isTextInputActive) {
            this.textInput.setText("");
        }
        isTextEditing = false;
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        return false;
    }

    /**
     * Follows the same pattern as the shadow switch. With no selected text the message is shown
     * and the switch reset; otherwise the outline flag is stored on the sticker's record and
     * applied to the view.
     */
    public void onOutlineToggled(CompoundButton compoundButton, boolean isChecked) {
        if (selectedText == null) {
            try {
                Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
                this.outlineSwitch.setChecked(false);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e2) {
                e2.printStackTrace();
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
            } catch (NumberFormatException e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        } else if (!isChecked) {
            if (!(stickerItems == null || selectedText.getTag().toString() == null)) {
                StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                if (stickerItem != null) {
                    stickerItem.setOutline(false);
                    selectedText.setoutline(false);
                }
            }
        } else {
            try {
                if (!(stickerItems == null || selectedText.getTag().toString() == null)) {
                    StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                    if (stickerItem != null) {
                        stickerItem.setOutline(true);
                        selectedText.setoutline(true);
                    }
                }
            } catch (Exception e8) {
                e8.printStackTrace();
            }
        }
    }

    public void loadFrame(String url) {
        hideWithSlide(this.bottomSheet);
        getSharedPreferences("PhotoBlender", MODE_PRIVATE).edit().apply();
        com.bumptech.glide.Glide.with(getApplicationContext()).load(url);
    }

    /**
     * Stores the italic flag on the sticker's record and applies it to the view. With no selected
     * text, the switch is turned back off after the message.
     */
    public void onItalicToggled(CompoundButton compoundButton, boolean isChecked) {
        if (selectedText == null) {
            try {
                Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
                this.italicSwitch.setChecked(false);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e2) {
                e2.printStackTrace();
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
            } catch (NumberFormatException e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        } else if (!isChecked) {
            if (stickerItems == null || selectedText.getTag().toString() == null) {
                return;
            }
            try {
                StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                if (stickerItem != null) {
                    stickerItem.setItalic(false);
                    selectedText.setItalicValue(false);
                }
            } catch (NoSuchMethodError e7) {
                e7.printStackTrace();
            } catch (NullPointerException e8) {
                e8.printStackTrace();
            } catch (IllegalStateException e9) {
                e9.printStackTrace();
            } catch (NumberFormatException e10) {
                e10.printStackTrace();
            } catch (Exception e11) {
                e11.printStackTrace();
            }
        } else {
            try {
                if (!(stickerItems == null || selectedText.getTag().toString() == null)) {
                    StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                    if (stickerItem != null) {
                        stickerItem.setItalic(true);
                        selectedText.setItalicValue(true);
                    }
                }
            } catch (NoSuchMethodError e12) {
                e12.printStackTrace();
            } catch (NullPointerException e13) {
                e13.printStackTrace();
            } catch (IllegalStateException e14) {
                e14.printStackTrace();
            } catch (NumberFormatException e15) {
                e15.printStackTrace();
            } catch (Exception e16) {
                e16.printStackTrace();
            }
        }
    }

    /**
     * setupTextEditor binds this handler to boldSwitch, which is also the switch it turns back off
     * when no text is selected. The value it stores on the record and applies to the view is the
     * underline flag.
     */
    public void onUnderlineToggled(CompoundButton compoundButton, boolean isChecked) {
        if (selectedText == null) {
            try {
                Toast.makeText(this, R.string.select_text, Toast.LENGTH_SHORT).show();
                this.boldSwitch.setChecked(false);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e2) {
                e2.printStackTrace();
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
            } catch (NumberFormatException e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        } else if (!isChecked) {
            if (stickerItems == null || selectedText.getTag().toString() == null) {
                return;
            }
            try {
                StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                if (stickerItem != null) {
                    try {
                        stickerItem.setUnderline(false);
                        selectedText.setUnderline(false);
                    } catch (NoSuchMethodError e7) {
                        e7.printStackTrace();
                    } catch (NullPointerException e8) {
                        e8.printStackTrace();
                    } catch (IllegalStateException e9) {
                        e9.printStackTrace();
                    } catch (NumberFormatException e10) {
                        e10.printStackTrace();
                    } catch (Exception e11) {
                        e11.printStackTrace();
                    }
                }
            } catch (NoSuchMethodError e12) {
                e12.printStackTrace();
            } catch (NullPointerException e13) {
                e13.printStackTrace();
            } catch (IllegalStateException e14) {
                e14.printStackTrace();
            } catch (NumberFormatException e15) {
                e15.printStackTrace();
            } catch (Exception e16) {
                e16.printStackTrace();
            }
        } else {
            try {
                if (!(stickerItems == null || selectedText.getTag().toString() == null)) {
                    try {
                        StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                        if (stickerItem != null) {
                            stickerItem.setUnderline(true);
                            selectedText.setUnderline(true);
                        }
                    } catch (NoSuchMethodError e17) {
                        e17.printStackTrace();
                    } catch (NullPointerException e18) {
                        e18.printStackTrace();
                    } catch (IllegalStateException e19) {
                        e19.printStackTrace();
                    } catch (NumberFormatException e20) {
                        e20.printStackTrace();
                    } catch (Exception e21) {
                        e21.printStackTrace();
                    }
                }
            } catch (NoSuchMethodError e22) {
                e22.printStackTrace();
            } catch (NullPointerException e23) {
                e23.printStackTrace();
            } catch (IllegalStateException e24) {
                e24.printStackTrace();
            } catch (NumberFormatException e25) {
                e25.printStackTrace();
            } catch (Exception e26) {
                e26.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each press closes at most one panel, checked in this order: online text panel, bottom
        // sheet, overlay panel, text background sheet, text editor sheet. Only when none of them
        // is visible does the press clear the shared sticker state and leave the screen.
        if (this.onlineTextPanel.getVisibility() == View.VISIBLE) {
            try {
                hideWithSlide(this.onlineTextPanel);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } else if (this.bottomSheet.getVisibility() == View.VISIBLE) {
            try {
                hideWithSlide(this.bottomSheet);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } else if (this.overlayPanel.getVisibility() == View.VISIBLE) {
            try {
                hideWithSlide(this.overlayPanel);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } else if (this.textBgSheet.getVisibility() == View.VISIBLE) {
            try {
                hideWithSlide(this.textBgSheet);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } else {
            int visibility = this.textEditorSheet.getVisibility();
            try {
                // A visibility of 0 is View.VISIBLE, so an open text editor is closed instead of
                // leaving the screen.
                if (visibility == 0) {
                    hideWithSlide(this.textEditorSheet);
                    return;
                }
                // These fields are static and outlive this activity. They are cleared before
                // leaving so the next editing session starts with no stickers, no selected text
                // or sticker, and index tags starting again at "0".
                stickerItems.clear();
                selectedText = null;
                selectedSticker = null;
                isTextEditing = false;
                super.onBackPressed();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each handled tap leaves at most one of the effect list and the sticker container open.
        // Most cases return at the end of their block. ivCloseN and a failed add-text step instead
        // break out to the code after the switch, which also slides the bottom sheet out.
        int id = view.getId();
        switch (id) {
            // Closes the online text panel; the text editor sheet and its tab are left as they
            // are.
            case R.id.imgclodfontlist:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                hideWithSlide(this.onlineTextPanel);
                return;
            case R.id.ivAddTextSticker:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                // A new sticker is created only when neither flag is set. An empty text box
                // returns with nothing added, after the two panels above have already been hidden.
                if (!isTextEditing && !isTextInputActive) {
                    if (this.textInput.getText().toString().equals("")) {
                        return;
                    }
                    try {
                        TextStickerView bubbleTextView = new TextStickerView(this);
                        bubbleTextView.setText(this.textInput.getText().toString());
                        bubbleTextView.setTextColor(getResources().getColor(R.color.black));
                        bubbleTextView.setOnTouchListener(bubbleTextView);
                        // The record is appended before the tag is computed, so size() - 1 is the
                        // new record's index. With two stickers already present, the new one gets
                        // index 2.
                        stickerItems.add(new StickerItem(bubbleTextView, 0, 100, 0, 255, this.textInput.getText().toString(), false, false, false, false, 0));
                        stickerItems.get(stickerItems.size() - 1).getView().setTag(String.valueOf(stickerItems.size() - 1));
                        // Lookups use getTag().toString(), so the String "2" on the record's view
                        // and the Integer 2 on this view give the same key.
                        bubbleTextView.setTag(Integer.valueOf(stickerItems.size() - 1));
                        // The text view is added to the canvas layout, so it is part of the
                        // drawing cache that saveImage and captureCanvas read.
                        this.canvasLayout.addView(bubbleTextView);
                        selectedText = bubbleTextView;
                        // The new sticker becomes selectedText, and both slider bars move back to
                        // position 0 for it.
                        this.colorSlider.setAlphaBarPosition(0);
                        this.colorSlider.setColorBarPosition(0);
                        return;
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodError e2) {
                        e2.printStackTrace();
                    } catch (NullPointerException e3) {
                        e3.printStackTrace();
                    } catch (IllegalStateException e4) {
                        e4.printStackTrace();
                    } catch (NumberFormatException e5) {
                        e5.printStackTrace();
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                } else {
                    // Editing path: the typed text replaces both the selected view's text and the
                    // text stored on its record. This keeps the two in step for when the text tab
                    // reopens the editor and reads the record back into the box.
                    try {
                        if (selectedText != null) {
                            selectedText.setText(this.textInput.getText().toString());
                            StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                            if (stickerItem != null) {
                                stickerItem.setText(this.textInput.getText().toString());
                            }
                        }
                        return;
                    } catch (NoSuchMethodError e7) {
                        e7.printStackTrace();
                    } catch (NullPointerException e8) {
                        e8.printStackTrace();
                    } catch (IllegalStateException e9) {
                        e9.printStackTrace();
                    } catch (NumberFormatException e10) {
                        e10.printStackTrace();
                    } catch (Exception e11) {
                        e11.printStackTrace();
                    }
                }
                // Reached only when one of the add-text attempts above threw. It falls into the
                // shared closing code after the switch.
                break;
            // ivCloseN breaks to the shared closing code after the switch, which slides the bottom
            // sheet out.
            case R.id.ivCloseN:
                break;
            // Closes the colour overlay sheet and removes the highlight that highlightTab gave its
            // tab.
            case R.id.ivCloseOverlay:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                hideWithSlide(this.textBgSheet);
                resetTab(this.colorOverlayButton);
                return;
            // Each of the four text tool icons shows one text sub-panel (colour, font, tools or
            // typing) and hides the other three together with the text background sheet. Exactly
            // one sub-panel is visible afterwards, and the matching icon is tinted through
            // highlightToolIcon.
            case R.id.ivColor:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                highlightToolIcon(this.colorIcon);
                this.textBgSheet.setVisibility(View.INVISIBLE);
                this.textColorPanel.setVisibility(View.VISIBLE);
                this.textPanel.setVisibility(View.INVISIBLE);
                this.textToolsPanel.setVisibility(View.INVISIBLE);
                this.editTextPanel.setVisibility(View.INVISIBLE);
                return;
            case R.id.ivFont:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                highlightToolIcon(this.fontIcon);
                this.textBgSheet.setVisibility(View.INVISIBLE);
                this.textColorPanel.setVisibility(View.INVISIBLE);
                this.textToolsPanel.setVisibility(View.INVISIBLE);
                this.textPanel.setVisibility(View.VISIBLE);
                this.editTextPanel.setVisibility(View.INVISIBLE);
                return;
            case R.id.ivTexttools:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                highlightToolIcon(this.textToolsIcon);
                this.textBgSheet.setVisibility(View.INVISIBLE);
                this.textColorPanel.setVisibility(View.INVISIBLE);
                this.textToolsPanel.setVisibility(View.VISIBLE);
                this.textPanel.setVisibility(View.INVISIBLE);
                this.editTextPanel.setVisibility(View.INVISIBLE);
                return;
            case R.id.ivTypeTextHere:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                highlightToolIcon(this.typeTextIcon);
                this.textBgSheet.setVisibility(View.INVISIBLE);
                this.textColorPanel.setVisibility(View.INVISIBLE);
                this.textPanel.setVisibility(View.INVISIBLE);
                this.textToolsPanel.setVisibility(View.INVISIBLE);
                this.editTextPanel.setVisibility(View.VISIBLE);
                return;
            // Closes the text editor and unselects its tab, then hides the selected text sticker's
            // controls so no handles stay on the canvas.
            case R.id.llTextClose: {
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                hideWithSlide(this.textEditorSheet);
                resetTab(this.textButton);
                if (selectedText != null) {
                    selectedText.hideControls(selectedText);
                }
                return;
            }
            // The colour overlay sheet and the overlay panel are alternatives: opening one slides
            // the other out. initColorPalettes sets the palette adapter only on the first visit.
            case R.id.llcoloroverlay: {
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                highlightTab(this.colorOverlayButton);
                hideWithSlide(this.overlayPanel);
                switchPanel(this.textBgSheet, this.colorOverlayButton);
                initColorPalettes();
                return;
            }
            // Unlike the other tabs, this one makes the effect list visible before loadEffectFiles
            // runs. The recycler can then be laid out and measured by the time its global layout
            // listener builds the adapter.
            case R.id.llfilter:
                this.stickerContainer.setVisibility(View.GONE);
                this.effectListPanel.setVisibility(View.VISIBLE);
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                highlightTab(this.filterButton);
                hideWithSlide(this.textBgSheet);
                hideWithSlide(this.overlayPanel);
                loadEffectFiles();
                return;
            case R.id.llflip:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                // Flipping needs an image. With no frame drawable or no currentBitmap, for example
                // when onCreate found no source bitmap, only a retry message is shown.
                if (this.frameImage == null || this.frameImage.getDrawable() == null || this.currentBitmap == null) {
                    Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_LONG).show();
                } else {
                    if (selectedSticker != null) {
                        selectedSticker.setInEdit(false);
                    }
                    hideWithSlide(this.textBgSheet);
                    hideWithSlide(this.overlayPanel);
                    highlightTab(this.flipButton);
                    // Mode 2 mirrors the image left to right. The result replaces currentBitmap
                    // and is shown at once.
                    this.currentBitmap = flipBitmap(this.currentBitmap, 2);
                    this.frameImage.setImageBitmap(this.currentBitmap);
                    if (this.baseBitmap != null) {
                        this.baseBitmap.recycle();
                        this.baseBitmap = null;
                    }
                    // baseBitmap is read back from the frame's drawable, which now holds the
                    // flipped bitmap, so later effects start from the flipped image.
                    this.baseBitmap = ((BitmapDrawable) this.frameImage.getDrawable()).getBitmap();
                }
                return;
            case R.id.llmorecolor:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                return;
            // Opening the overlay panel first slides the colour overlay sheet out, the reverse of
            // what the colour overlay tab does.
            case R.id.lloverlay:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                highlightTab(this.overlayButton);
                hideWithSlide(this.textBgSheet);
                switchPanel(this.overlayPanel, this.overlayButton);
                return;
            // The sticker tab is not highlighted. It shows the sticker container and calls
            // setupStickerTabs, which rebuilds both sticker adapters on every visit.
            case R.id.llsticker:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.VISIBLE);
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                setupStickerTabs();
                hideWithSlide(this.overlayPanel);
                hideWithSlide(this.textBgSheet);
                return;
            // The text tab toggles the text editor. An INVISIBLE editor is filled and slid in; any
            // other state slides it out and unselects the tab.
            case R.id.lltext:
                this.effectListPanel.setVisibility(View.GONE);
                this.stickerContainer.setVisibility(View.GONE);
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                highlightTab(this.textButton);
                if (this.textEditorSheet.getVisibility() == View.INVISIBLE) {
                    hideWithSlide(this.textBgSheet);
                    hideWithSlide(this.overlayPanel);
                    highlightToolIcon(this.typeTextIcon);
                    this.textBgSheet.setVisibility(View.INVISIBLE);
                    this.textColorPanel.setVisibility(View.INVISIBLE);
                    this.textPanel.setVisibility(View.INVISIBLE);
                    this.textToolsPanel.setVisibility(View.INVISIBLE);
                    this.editTextPanel.setVisibility(View.VISIBLE);
                    // While a sticker is being edited and one is selected, its stored text is put
                    // back in the box with the cursor at the end. With isTextEditing true but no
                    // selection, the box keeps whatever it held.
                    if (!isTextEditing) {
                        this.textInput.setText("");
                    } else if (selectedText != null) {
                        StickerItem stickerItem = AppConfig.findStickerByTag(stickerItems, selectedText.getTag().toString());
                        this.textInput.setText(stickerItem.getText());
                        this.textInput.setSelection(stickerItem.getText().length());
                    }
                    // The list passed to FontAdapter starts with one name-only entry per font
                    // category, followed by the provider's fonts. With 3 categories and 20 fonts
                    // it holds 23 items, and the category count 3 is passed along with it.
                    List<String> categories = Arrays.asList(getResources().getStringArray(R.array.fontcategory));
                    this.fontItems = new ArrayList<>();
                    for (int i = 0; i < categories.size(); i++) {
                        FontItem fontItem = new FontItem();
                        fontItem.setName(categories.get(i));
                        this.fontItems.add(fontItem);
                    }
                    this.fontItems.addAll(this.fontProvider.getFonts());
                    // With no categories, the adapter is not set and the sheet is not opened,
                    // although the tab is already highlighted and the typing sub-panel already
                    // shown.
                    if (categories.size() > 0) {
                        this.fontAdapter = new FontAdapter(this, this.fontItems, categories.size());
                        this.textAssetList.setAdapter(this.fontAdapter);
                        switchPanel(this.textEditorSheet, this.textButton);
                    }
                    return;
                }
                // Reached when the editor is VISIBLE or GONE. hideWithSlide acts only on a VISIBLE
                // editor.
                hideWithSlide(this.textEditorSheet);
                resetTab(this.textButton);
                return;
            default:
                return;
        }
        // Shared closing code, reached from ivCloseN and from a failed add-text step.
        this.effectListPanel.setVisibility(View.GONE);
        this.stickerContainer.setVisibility(View.GONE);
        hideWithSlide(this.bottomSheet);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Portrait is requested and the layout is set before any findViewById below, since
            // every lookup depends on activity_main being in place.
            this.layoutMode = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_main);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (NumberFormatException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        System.gc();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // The home button's tap goes through onOptionsItemSelected to onBackPressed, so it closes
        // one open panel at a time before leaving.
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.edit_photo_blend);
        // The two flags and selectedText are reset on creation, since the text views of an
        // earlier instance are not on this canvas. stickerItems keeps whatever the class held
        // before; only onBackPressed clears it.
        selectedText = null;
        isTextEditing = false;
        isTextInputActive = false;
        this.stickerContainer = (RelativeLayout) findViewById(R.id.sticker_containersnap);
        this.onlineProgress = (ProgressBar) findViewById(R.id.mPbTextOnline);
        this.canvasLayout = (RelativeLayout) findViewById(R.id.rlMain);
        this.frameImage = (ImageView) findViewById(R.id.ivFrame);
        this.effectsIcon = (ImageView) findViewById(R.id.ivEffects);
        this.overlayIcon = (ImageView) findViewById(R.id.ivOverlay);
        this.textIcon = (ImageView) findViewById(R.id.ivText);
        this.effectListPanel = (RelativeLayout) findViewById(R.id.effectlist);
        this.effectRecycler = (RecyclerView) findViewById(R.id.rvselecteffect);
        this.effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.stickerIcon = (ImageView) findViewById(R.id.ivSticker);
        this.flipIcon = (ImageView) findViewById(R.id.ivFlip);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mRecycleview);
        this.bgOverlayImage = (ImageView) findViewById(R.id.bgOverlay);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.rlMainActivity);
        this.bgColorOverlayImage = (ImageView) findViewById(R.id.bgcoloroverlay);
        this.filterButton = (LinearLayout) findViewById(R.id.llfilter);
        this.textButton = (LinearLayout) findViewById(R.id.lltext);
        this.stickerButton = (LinearLayout) findViewById(R.id.llsticker);
        this.flipButton = (LinearLayout) findViewById(R.id.llflip);
        this.overlayButton = (LinearLayout) findViewById(R.id.lloverlay);
        this.colorOverlayButton = (LinearLayout) findViewById(R.id.llcoloroverlay);
        this.colorBgLabel = (TextView) findViewById(R.id.txt_colorbackground);
        this.overlayLabel = (TextView) findViewById(R.id.txt_overlay);
        this.flipLabel = (TextView) findViewById(R.id.txt_flips);
        this.stickerLabel = (TextView) findViewById(R.id.txt_sticker);
        this.textLabel = (TextView) findViewById(R.id.txt_text);
        this.effectsLabel = (TextView) findViewById(R.id.txt_effects);
        ImageView closeOverlayButton = (ImageView) findViewById(R.id.ivCloseOverlay);
        this.filterButton.setOnClickListener(this);
        closeOverlayButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        this.stickerButton.setOnClickListener(this);
        this.flipButton.setOnClickListener(this);
        this.overlayButton.setOnClickListener(this);
        this.colorOverlayButton.setOnClickListener(this);
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pagertabstrip);
        ImageView closeButton = (ImageView) findViewById(R.id.ivCloseN);
        if (this.fontProvider == null) {
            this.fontProvider = new FontProvider(this);
        }
        pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        // The canvas takes its size from the source bitmap. A square bitmap is fitted to the
        // screen width: on a 1080-pixel-wide screen, a 2000x2000 image gives a 1080x1080 canvas.
        // Any other shape uses the bitmap's own pixel size, so a 1200x900 bitmap gives a 1200x900
        // canvas. With no source bitmap, the canvas keeps its layout size and no image is set.
        if (BlendState.sourceBitmap != null) {
            if (BlendState.sourceBitmap.getHeight() == BlendState.sourceBitmap.getWidth()) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                this.canvasLayout.getLayoutParams().height = screenWidth;
                this.canvasLayout.getLayoutParams().width = screenWidth;
            } else {
                this.canvasLayout.getLayoutParams().height = BlendState.sourceBitmap.getHeight();
                this.canvasLayout.getLayoutParams().width = BlendState.sourceBitmap.getWidth();
            }
            this.canvasLayout.requestLayout();
            this.frameImage.setImageBitmap(BlendState.sourceBitmap);
            // currentBitmap and baseBitmap start as the same object as the source bitmap.
            this.currentBitmap = BlendState.sourceBitmap;
            this.baseBitmap = BlendState.sourceBitmap;
        }
        // pendingItems is still empty here, so this call only checks the network and shows
        // no_connection when the device is offline.
        ensureDataLoaded(false);
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return MainActivity.this.onRootTouch(view, motionEvent);
            }
        });
        // setupTextEditor looks up and wires the text editor, overlay panels and seek bar that
        // onClick and onBackPressed use. It must run before any of those handlers can fire.
        setupTextEditor();
        this.bottomSheet = (LinearLayout) findViewById(R.id.bottomsheet);
        closeButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Eleven overlays are listed. The first is the none entry, which OverlayHolder treats as
        // hiding the overlay.
        this.overlayOptions.add(new OverlayItem(this, R.drawable.enone));
        this.overlayOptions.add(new OverlayItem(this, R.drawable.ol1));
        this.overlayOptions.add(new OverlayItem(this, R.drawable.ol2));
        this.overlayOptions.add(new OverlayItem(this, R.drawable.ol3));
        this.overlayOptions.add(new OverlayItem(this, R.drawable.ol4));
        this.overlayOptions.add(new OverlayItem(this, R.drawable.ol5));
        this.overlayOptions.add(new OverlayItem(this, R.drawable.ol6));
        this.overlayOptions.add(new OverlayItem(this, R.drawable.ol7));
        this.overlayOptions.add(new OverlayItem(this, R.drawable.ol9));
        this.overlayOptions.add(new OverlayItem(this, R.drawable.ol10));
        this.overlayOptions.add(new OverlayItem(this, R.drawable.ol12));
        recyclerView.setAdapter(new OverlayAdapter(this.overlayOptions));
        Toast.makeText(this, getString(R.string.processing), Toast.LENGTH_SHORT).show();
        this.overlayViews = new ArrayList<>();
        if (this.layoutMode == 0) {
            try {
                // The PrefsHelper flag is written after the tip step, so that step runs once per
                // stored preferences rather than on every creation.
                if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnce")) {
                    showBubbleTip("case5");
                    PrefsHelper.setBoolean(getApplicationContext(), "IsBubbleOnce", true);
                }
                return;
            } catch (NoSuchMethodError e6) {
                e6.printStackTrace();
            } catch (NullPointerException e7) {
                e7.printStackTrace();
            } catch (IllegalStateException e8) {
                e8.printStackTrace();
            } catch (NumberFormatException e9) {
                e9.printStackTrace();
            } catch (Exception e10) {
                e10.printStackTrace();
            }
        }
        if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnceLand")) {
            try {
                showBubbleTip("lcase5");
                PrefsHelper.setBoolean(getApplicationContext(), "IsBubbleOnceLand", true);
            } catch (NoSuchMethodError e11) {
                e11.printStackTrace();
            } catch (NullPointerException e12) {
                e12.printStackTrace();
            } catch (IllegalStateException e13) {
                e13.printStackTrace();
            } catch (NumberFormatException e14) {
                e14.printStackTrace();
            } catch (Exception e15) {
                e15.printStackTrace();
            }
        }
        // The interstitial loads in the background and nothing here waits for it. If it has not
        // loaded when saving, showAdThenSave opens SaveActivity directly.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.ad_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                MainActivity.this.interstitialAd = ad;
                MainActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MainActivity.this.interstitialAd = null;
                        MainActivity.this.openSaveActivity();
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose save item onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_save_image, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before the activity is torn down so its window does not
        // outlive the activity.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The home arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            try {
                onBackPressed();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } else if (itemId == R.id.save) {
            try {
                // saveImage writes the canvas to the DCIM file first. After the panels slide out,
                // captureCanvas hands a scaled copy on towards SaveActivity. Both hide sticker and
                // text controls before reading the drawing cache.
                saveImage();
                hideWithSlide(this.overlayPanel);
                hideWithSlide(this.bottomSheet);
                captureCanvas();
            } catch (NoSuchMethodError e6) {
                e6.printStackTrace();
            } catch (NullPointerException e7) {
                e7.printStackTrace();
            } catch (IllegalStateException e8) {
                e8.printStackTrace();
            } catch (NumberFormatException e9) {
                e9.printStackTrace();
            } catch (Exception e10) {
                e10.printStackTrace();
            }
        }
        // The super call's result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds an image sticker over the photo. It uses the drawable id when bitmap is null; otherwise
     * it uses the bitmap and ignores the id, and the sticker list passes 0. The new sticker gets a
     * listener bound to itself, joins overlayViews and becomes the active sticker in edit mode.
     */
    public void addStickerView(int drawableId, Bitmap bitmap) {
        FilterAdapter stickerView = new FilterAdapter(this, this.layoutMode);
        if (bitmap == null) {
            stickerView.setImageResource(drawableId);
        } else {
            stickerView.setBitmap(bitmap);
        }
        stickerView.setOperationListener(new StickerOperationListener(stickerView));
        int measuredHeight = this.frameImage.getMeasuredHeight();
        // In layout mode 0 the sticker view fills the canvas. In other modes its height is the
        // frame's measured height, which is 0 if the frame has not been measured yet.
        RelativeLayout.LayoutParams layoutParams = this.layoutMode == 0 ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, measuredHeight);
        this.canvasLayout.addView(stickerView, layoutParams);
        // The sticker is added to overlayViews only after it is on the canvas, so the list and the
        // canvas hold the same stickers until onDeleted removes one from both.
        this.overlayViews.add(stickerView);
        setActiveSticker(stickerView);
    }

    /**
     * Shows overlayOptions as thumbnails. Taps in its holders decide which overlay, if any, covers
     * the photo.
     */
    public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayHolder> {
        public ArrayList<OverlayItem> overlays;

        private OverlayAdapter(ArrayList<OverlayItem> overlays) {
            this.overlays = overlays;
        }

        @Override
        public void onBindViewHolder(OverlayHolder overlayHolder, int position) {
            OverlayItem overlayItem = this.overlays.get(position);
            // Each thumbnail is loaded by Glide at the fivefive dimension for both width and
            // height, so every cell has the same size whatever the drawable's size.
            com.bumptech.glide.Glide.with(MainActivity.this).load(overlayItem.resId).override((int) MainActivity.this.getResources().getDimension(R.dimen.fivefive), (int) MainActivity.this.getResources().getDimension(R.dimen.fivefive)).into(overlayHolder.imageView);
        }

        @Override
        public OverlayHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new OverlayHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_image, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.overlays.size();
        }

        /**
         * Each holder listens on its own image view, and onClick checks the id so only taps on
         * that view change the overlay.
         */
        public class OverlayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;

            private OverlayHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.imageView);
                this.imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (view.getId() != R.id.imageView) {
                    return;
                }
                // getAdapterPosition() is used as the index into overlays. Index 0 (enone) hides bgOverlayImage
                // instead of drawing an overlay.
                if (getAdapterPosition() == 0) {
                    MainActivity.this.bgOverlayImage.setVisibility(View.INVISIBLE);
                    return;
                }
                MainActivity.this.bgOverlayImage.setVisibility(View.VISIBLE);
                // A chosen overlay takes the frame image's current size so it covers the same area
                // as the photo, as the colour overlay does.
                MainActivity.this.bgOverlayImage.getLayoutParams().height = MainActivity.this.frameImage.getHeight();
                MainActivity.this.bgOverlayImage.getLayoutParams().width = MainActivity.this.frameImage.getWidth();
                MainActivity.this.bgOverlayImage.requestLayout();
                MainActivity.this.bgOverlayImage.setImageResource(OverlayAdapter.this.overlays.get(getAdapterPosition()).resId);
            }
        }
    }

    /**
     * Holds a single drawable id; the activity argument is not kept.
     */
    public class OverlayItem {
        int resId;

        OverlayItem(final MainActivity mainActivity, int resId) {
            this.resId = resId;
        }
    }

    /**
     * Listener bound to one image sticker. It keeps overlayViews, the canvas and the active
     * sticker in step with what the sticker reports.
     */
    class StickerOperationListener implements FilterAdapter.OperationListener {
        final FilterAdapter sticker;

        StickerOperationListener(FilterAdapter stickerView) {
            this.sticker = stickerView;
        }

        @Override
        public void onSelected(FilterAdapter stickerView) {
            MainActivity.selectedSticker.setInEdit(false);
            MainActivity.selectedSticker = stickerView;
            stickerView.setInEdit(true);
        }

        @Override
        public void onDeleted() {
            MainActivity.this.overlayViews.remove(this.sticker);
            MainActivity.this.canvasLayout.removeView(this.sticker);
        }

        @Override
        public void onMovedToFront(FilterAdapter stickerView) {
            int index = MainActivity.this.overlayViews.indexOf(stickerView);
            if (index != MainActivity.this.overlayViews.size() - 1) {
                MainActivity.this.overlayViews.add(MainActivity.this.overlayViews.remove(index));
            }
        }
    }

    /**
     * Ties the seek bar to the colour overlay's opacity. The start and stop callbacks do nothing.
     */
    class BgSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (MainActivity.this.bgColorOverlayImage != null && MainActivity.this.bgColorOverlayImage.getBackground() != null) {
                try {
                    MainActivity.this.bgColorOverlayImage.getBackground().setAlpha(progress);
                    MainActivity.this.bgPercentText.setText(((int) Math.round(progress / 2.55d)) + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens SaveActivity after captureCanvas has placed the result in BlendState.bitmap. An
     * exception from startActivity is printed, and the user stays on this screen.
     */
    private void openSaveActivity() {
        try {
            startActivity(new Intent(this, SaveActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdThenSave() {
        if (this.interstitialAd != null) {
            AppOpenManager.isShowingAd = false;
            AppOpenManager.appOpenAd = null;
            // The ad is shown only if one has loaded. The callback set in onCreate clears
            // interstitialAd and opens SaveActivity, so each loaded ad is used at most once.
            this.interstitialAd.show(this);
            return;
        }
        // With no loaded ad, the flow goes straight to SaveActivity.
        openSaveActivity();
    }

    /**
     * Registers the click handler on the adapter that loadEffectFiles has just created, so it runs
     * again after every rebuild of that adapter.
     */
    private void setupEffectListener() {
        this.effectAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onItemClick(View view, String assetPath) {
                // Only paths containing "thumb_effect_" are applied. The chosen path is stored in
                // currentEffect before applyEffect reads it.
                if (assetPath.contains("thumb_effect_")) {
                    try {
                        MainActivity.this.currentEffect = assetPath;
                        MainActivity.this.applyEffect();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e2) {
                        e2.printStackTrace();
                    } catch (ActivityNotFoundException e3) {
                        e3.printStackTrace();
                    } catch (Resources.NotFoundException e4) {
                        e4.printStackTrace();
                    } catch (NullPointerException e5) {
                        e5.printStackTrace();
                    } catch (StackOverflowError e6) {
                        e6.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds a filter chain from the chosen effect's full-size asset and runs it over baseBitmap.
     * The result is shown in frameImage only; the bitmap fields are left unchanged.
     */
    private void applyEffect() {
        try {
            boolean filtered = false;
            FilterChain filterChain = new FilterChain();
            // The default effect, or any path containing its name, skips decoding and goes to the
            // unfiltered path at the end.
            if (!this.currentEffect.contains("thumb_effect_00001")) {
                try {
                    // It is set before decoding. A decode that throws therefore still takes the
                    // filtered path below, with an empty chain.
                    filtered = true;
                    ImageFilter imageFilterImpl = new ImageFilterImpl();
                    // The thumbnail path becomes the effect asset by dropping "thumb_" and
                    // swapping jpg for png, so "effects/thumb_effect_00005.jpg" becomes
                    // "effects/effect_00005.png". The asset is decoded with the 512 by 512 size
                    // passed to AssetBitmapLoader.
                    imageFilterImpl.setBitmap(AssetBitmapLoader.decodeAsset(this, new int[]{512, 512}, this.currentEffect.replace("thumb_", "").replace("jpg", "png")));
                    filterChain.addFilter(imageFilterImpl);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e2) {
                    e2.printStackTrace();
                } catch (ActivityNotFoundException e3) {
                    e3.printStackTrace();
                } catch (Resources.NotFoundException e4) {
                    e4.printStackTrace();
                } catch (NullPointerException e5) {
                    e5.printStackTrace();
                } catch (StackOverflowError e6) {
                    e6.printStackTrace();
                }
            }
            if (filtered) {
                try {
                    ImageFilterProcessor imageFilterProcessor = new ImageFilterProcessor(this);
                    // The processor is given baseBitmap, not the current preview, so each effect
                    // is computed from the same unfiltered source.
                    imageFilterProcessor.setImage(this.baseBitmap);
                    imageFilterProcessor.setFilter(filterChain);
                    setPreviewBitmap(imageFilterProcessor.getFilteredBitmap());
                    return;
                } catch (OutOfMemoryError e7) {
                    e7.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e8) {
                    e8.printStackTrace();
                } catch (ActivityNotFoundException e9) {
                    e9.printStackTrace();
                } catch (Resources.NotFoundException e10) {
                    e10.printStackTrace();
                } catch (NullPointerException e11) {
                    e11.printStackTrace();
                } catch (StackOverflowError e12) {
                    e12.printStackTrace();
                }
            }
            // Unfiltered path: the processor runs with no filter set. It serves the default effect
            // and the case where the filtered path threw.
            ImageFilterProcessor imageFilterProcessor = new ImageFilterProcessor(this);
            imageFilterProcessor.setImage(this.baseBitmap);
            setPreviewBitmap(imageFilterProcessor.getFilteredBitmap());
        } catch (Exception ignored) {
        }
    }

    private void setupStickerTabs() {
        // The two tabs are added on the first open only.
        if (this.stickerTabHost == null) {
            this.stickerTabHost = findViewById(R.id.tabhostsnap);
            this.stickerTabHost.addTab(getResources().getString(R.string.other));
            this.stickerTabHost.addTab(getResources().getString(R.string.nature));
        }
        // A new tab listener is installed on every call. Tab 0 shows stickerAdapter and tab 1
        // shows heartStickerAdapter. The listener reads these fields at click time, so it uses the
        // adapters built further down in this call.
        this.stickerTabHost.setOnTabClickListener(new TabHost.OnTabClickListener() {
            @Override
            public void onTabClick(int index, String title) {
                MainActivity.this.stickerTabHost.setTabSelected(index);
                if (index == 0) {
                    try {
                        MainActivity.this.stickerRecycler.setAdapter(MainActivity.this.stickerAdapter);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodError e2) {
                        e2.printStackTrace();
                    } catch (IllegalArgumentException e3) {
                        e3.printStackTrace();
                    } catch (NullPointerException e4) {
                        e4.printStackTrace();
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    } catch (OutOfMemoryError e6) {
                        e6.printStackTrace();
                    }
                }
                if (index == 1) {
                    try {
                        MainActivity.this.stickerRecycler.setAdapter(MainActivity.this.heartStickerAdapter);
                    } catch (NumberFormatException e7) {
                        e7.printStackTrace();
                    } catch (NoSuchMethodError e8) {
                        e8.printStackTrace();
                    } catch (IllegalArgumentException e9) {
                        e9.printStackTrace();
                    } catch (NullPointerException e10) {
                        e10.printStackTrace();
                    } catch (Exception e11) {
                        e11.printStackTrace();
                    } catch (OutOfMemoryError e12) {
                        e12.printStackTrace();
                    }
                }
            }
        });
        // The recycler is set up on each call, before any tab click can reach the listener above.
        this.stickerRecycler = (RecyclerView) findViewById(R.id.sticker_recyclerviewsnap);
        this.stickerRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.stickerRecycler.setLayoutManager(linearLayoutManager);
        // Both adapters are rebuilt on each visit and tab 0 with stickerAdapter is selected, so
        // reopening the sticker tab starts on the first tab.
        this.heartStickerAdapter = new StickerAdapter(this, this.heartResIds);
        this.stickerAdapter = new StickerAdapter(this, this.stickerResIds);
        this.stickerTabHost.setTabSelected(0);
        this.stickerRecycler.setAdapter(this.stickerAdapter);
        StickerAdapter.OnStickerClickListener stickerClickListener = new StickerAdapter.OnStickerClickListener() {
            @Override
            @SuppressLint("CheckResult")
            public void onStickerClick(int position, int drawableId) {
                // Tapping a sticker loads its drawable through Glide with the loadingsticker
                // placeholder. The listener below receives the decoded drawable.
                com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(MainActivity.this).load(drawableId)
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loadingsticker));
                request.listener(new com.bumptech.glide.request.RequestListener() {
                    public void applyDrawable(Drawable drawable) {
                        try {
                            // The cast expects a BitmapDrawable. Any other drawable type throws,
                            // and the image_not_found message is shown instead of adding a
                            // sticker.
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                // The bitmap path of addStickerView is used, so the drawable id 0
                                // passed with it is ignored.
                                MainActivity.this.addStickerView(0, bitmap);
                            }
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Adding the sticker view is posted to the UI thread, where view changes
                        // must happen.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                applyDrawable((Drawable) resource);
                            }
                        });
                        // Returning false lets Glide go on to deliver the resource to its target
                        // as usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                        return false;
                    }
                });
                // submit() starts the load without an image view target, so this listener is the
                // only consumer of the result.
                request.submit();
            }
        };
        // One listener serves both tabs; the drawable id it receives comes from whichever adapter
        // was tapped.
        this.heartStickerAdapter.setOnStickerClickListener(stickerClickListener);
        this.stickerAdapter.setOnStickerClickListener(stickerClickListener);
    }

    /**
     * Lists the effect thumbnails from assets and builds the effect adapter once the recycler has
     * been laid out.
     */
    private void loadEffectFiles() {
        try {
            // If listing fails, effectFiles keeps its previous value, which is null on the first
            // call, and nothing is built.
            this.effectFiles = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.effectFiles != null) {
            try {
                ArrayList<String> thumbnails = new ArrayList<>();
                for (String file : this.effectFiles) {
                    // Only names containing "thumb_" are kept, prefixed with the folder:
                    // "thumb_effect_00002.jpg" becomes "effects/thumb_effect_00002.jpg". This is
                    // the form applyEffect later rewrites into the full effect asset.
                    if (file.contains("thumb_")) {
                        try {
                            thumbnails.add("effects/" + file);
                        } catch (OutOfMemoryError e2) {
                            e2.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e3) {
                            e3.printStackTrace();
                        } catch (ActivityNotFoundException e4) {
                            e4.printStackTrace();
                        } catch (Resources.NotFoundException e5) {
                            e5.printStackTrace();
                        } catch (NullPointerException e6) {
                            e6.printStackTrace();
                        } catch (StackOverflowError e7) {
                            e7.printStackTrace();
                        }
                    }
                }
                // effectFiles now holds paths, not raw names. A later call lists the folder again
                // and overwrites it.
                this.effectFiles = thumbnails.toArray(new String[thumbnails.size()]);
                // The adapter needs the recycler's height, which is known only after layout. It is
                // therefore built in a global layout listener that first removes itself, so it
                // runs once per registration.
                this.effectRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        try {
                            // removeOnGlobalLayoutListener exists from API level 16; older
                            // versions use the deprecated removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                MainActivity.this.effectRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                MainActivity.this.effectRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e2) {
                            e2.printStackTrace();
                        } catch (ActivityNotFoundException e3) {
                            e3.printStackTrace();
                        } catch (Resources.NotFoundException e4) {
                            e4.printStackTrace();
                        } catch (NullPointerException e5) {
                            e5.printStackTrace();
                        } catch (StackOverflowError e6) {
                            e6.printStackTrace();
                        }
                        // Each call builds a new adapter with the measured height and then
                        // registers the click handler on it.
                        MainActivity.this.effectAdapter = new EffectAdapter(MainActivity.this.effectFiles, MainActivity.this, MainActivity.this.effectRecycler.getHeight());
                        MainActivity.this.effectRecycler.setAdapter(MainActivity.this.effectAdapter);
                        MainActivity.this.setupEffectListener();
                    }
                });
            } catch (OutOfMemoryError e8) {
                e8.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e9) {
                e9.printStackTrace();
            } catch (ActivityNotFoundException e10) {
                e10.printStackTrace();
            } catch (Resources.NotFoundException e11) {
                e11.printStackTrace();
            } catch (NullPointerException e12) {
                e12.printStackTrace();
            } catch (StackOverflowError e13) {
                e13.printStackTrace();
            }
        }
    }

    /**
     * Returns a mirrored copy. Mode 1 flips top to bottom by scaling y by -1, mode 2 flips left to
     * right by scaling x by -1, and any other mode returns null. In a 400-pixel-wide image, mode 2
     * moves the column at x = 0 to x = 399.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, int mode) {
        Matrix matrix = new Matrix();
        if (mode == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (mode == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        // The whole bitmap is copied through the matrix with filtering on. createBitmap offsets
        // the mirrored bounds back to the origin, so the copy has the same width and height as the
        // input.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Shows an effect result in frameImage without touching currentBitmap or baseBitmap.
     */
    private void setPreviewBitmap(Bitmap bitmap) {
        this.frameImage.setImageBitmap(bitmap);
    }

    private void showBubbleTip(String key) {
        findViewById(R.id.view_instuct_saveimage);
    }

    /**
     * The network is checked only when pendingItems is empty: a connected device returns silently,
     * and an offline one gets no_connection. With items present, the count is saved and the pager
     * refreshed only when refresh is true.
     */
    private void ensureDataLoaded(boolean refresh) {
        if (this.pendingItems == null || this.pendingItems.size() <= 0) {
            try {
                if (AppConfig.isNetworkAvailable(this)) {
                    return;
                }
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e2) {
                e2.printStackTrace();
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
            } catch (NumberFormatException e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        } else if (refresh) {
            try {
                AppConfig.saveStickerSize(getApplicationContext(), this.pendingItems.size());
                refreshPager();
            } catch (NoSuchMethodError e7) {
                e7.printStackTrace();
            } catch (NullPointerException e8) {
                e8.printStackTrace();
            } catch (IllegalStateException e9) {
                e9.printStackTrace();
            } catch (NumberFormatException e10) {
                e10.printStackTrace();
            } catch (Exception e11) {
                e11.printStackTrace();
            }
        }
    }

    /**
     * Captures the canvas as the saved result and starts the ad-then-save step.
     */
    private void captureCanvas() {
        // Sticker editing frames and text controls are hidden first so they do not appear in the
        // captured pixels.
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        if (selectedText != null) {
            selectedText.hideControls(selectedText);
        }
        try {
            // The drawing cache is the canvas rendered to a bitmap. If it comes back null, the
            // division below throws, and the generic catch ends the method with nothing handed on.
            this.canvasLayout.setDrawingCacheEnabled(true);
            Bitmap drawingCache = this.canvasLayout.getDrawingCache();
            float aspect = (float) drawingCache.getWidth() / drawingCache.getHeight();
            int width;
            int height;
            // Captures narrower than 1000px are rescaled so their longer edge is 1000px
            if (drawingCache.getWidth() >= 1000) {
                width = drawingCache.getWidth();
                height = drawingCache.getHeight();
            } else if (drawingCache.getWidth() < drawingCache.getHeight()) {
                width = Math.round(1000.0f * aspect);
                height = 1000;
            } else {
                width = 1000;
                height = Math.round(1000.0f / aspect);
            }
            Matrix matrix = new Matrix();
            // Separate x and y scales map the cache size to the target, so 800x600 to 1000x750
            // uses 1.25 on both axes.
            matrix.postScale(((float) width) / drawingCache.getWidth(), ((float) height) / drawingCache.getHeight());
            Bitmap scaledBitmap = Bitmap.createBitmap(drawingCache, 0, 0, drawingCache.getWidth(), drawingCache.getHeight(), matrix, true);
            this.canvasLayout.setDrawingCacheEnabled(false);
            if (scaledBitmap != null) {
                // The result reaches the next screen through BlendState.bitmap. The ad and
                // save step runs only once it is set.
                BlendState.bitmap = scaledBitmap;
                // The cache bitmap is recycled once the scaled copy exists; only the copy is kept.
                drawingCache.recycle();
                if (BlendState.bitmap != null) {
                    showInterstitialThenSave();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveImage() {
        // As in captureCanvas, the sticker and text controls are hidden before the capture.
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        if (selectedText != null) {
            selectedText.hideControls(selectedText);
        }
        this.canvasLayout.setDrawingCacheEnabled(true);
        Bitmap drawingCache = this.canvasLayout.getDrawingCache();
        // The file goes to a fixed folder under the public DCIM directory with a fixed name, so
        // each save replaces the previous Photo_Blend.png.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Independence Day Photo Frame");
        directory.mkdirs();
        File file = new File(directory, "Photo_Blend.png");
        // The path is kept in AppConfig.currentImageName and also used for the scan broadcast below.
        String path = AppConfig.currentImageName = file.getPath();
        if (file.exists()) {
            file.delete();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            boolean saved;
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // PNG is lossless, and Bitmap.compress ignores the quality value 10 for it. The
                // returned flag picks the success or the retry message.
                saved = drawingCache.compress(Bitmap.CompressFormat.PNG, 10, stream);
            }
            this.canvasLayout.setDrawingCacheEnabled(false);
            Toast.makeText(getApplicationContext(), saved ? "Save Successfully" : getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // A null drawing cache or a failed file write ends up here and shows the retry
            // message.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_SHORT).show();
        }
        // The media scanner broadcast is sent after both success and failure, always for the same
        // path.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
    }

    private Animation createSlideInAnimation() {
        // The panel moves from one parent height below its place
        // (1.0) up to its place (0.0) over 700 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(700L);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Mirror of the slide-in: the panel moves from its place (0.0) to one parent height below
     * (1.0) over 700 ms, accelerating as it goes.
     */
    private Animation createSlideOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(700L);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Builds the 46 palette entries, keys 0 to 45, and sets the adapter on the first call only.
     * Later calls leave both the map and the adapter untouched.
     */
    private void initColorPalettes() {
        if (this.colorPalettes == null) {
            this.colorPalettes = new HashMap<>();
            this.colorPalettes.put(0, new int[]{0, 0, 0});
            // Entries 1 to 24 repeat one colour and so give a flat fill. Entry 17 is the exception
            // in that range, with two different colours.
            this.colorPalettes.put(1, new int[]{Color.parseColor("#4e4e4e"), Color.parseColor("#4e4e4e")});
            this.colorPalettes.put(2, new int[]{Color.parseColor("#2f328f"), Color.parseColor("#2f328f")});
            this.colorPalettes.put(3, new int[]{Color.parseColor("#5cebcd"), Color.parseColor("#5cebcd")});
            this.colorPalettes.put(4, new int[]{Color.parseColor("#8a9cff"), Color.parseColor("#8a9cff")});
            this.colorPalettes.put(5, new int[]{Color.parseColor("#000000"), Color.parseColor("#000000")});
            this.colorPalettes.put(6, new int[]{Color.parseColor("#37cee1"), Color.parseColor("#37cee1")});
            this.colorPalettes.put(7, new int[]{Color.parseColor("#2257ff"), Color.parseColor("#2257ff")});
            this.colorPalettes.put(8, new int[]{Color.parseColor("#00FFFF"), Color.parseColor("#00FFFF")});
            this.colorPalettes.put(9, new int[]{Color.parseColor("#8327ea"), Color.parseColor("#8327ea")});
            this.colorPalettes.put(10, new int[]{Color.parseColor("#8940ff"), Color.parseColor("#8940ff")});
            this.colorPalettes.put(11, new int[]{Color.parseColor("#73321e"), Color.parseColor("#73321e")});
            this.colorPalettes.put(12, new int[]{Color.parseColor("#a32ea0"), Color.parseColor("#a32ea0")});
            this.colorPalettes.put(13, new int[]{Color.parseColor("#bbbbbb"), Color.parseColor("#bbbbbb")});
            this.colorPalettes.put(14, new int[]{Color.parseColor("#cb1e22"), Color.parseColor("#cb1e22")});
            this.colorPalettes.put(15, new int[]{Color.parseColor("#e441fe"), Color.parseColor("#e441fe")});
            this.colorPalettes.put(16, new int[]{Color.parseColor("#fe6915"), Color.parseColor("#fe6915")});
            this.colorPalettes.put(17, new int[]{Color.parseColor("#ff9d46"), Color.parseColor("#fe5b7a")});
            this.colorPalettes.put(18, new int[]{Color.parseColor("#feaead"), Color.parseColor("#feaead")});
            this.colorPalettes.put(19, new int[]{Color.parseColor("#fefefe"), Color.parseColor("#fefefe")});
            this.colorPalettes.put(20, new int[]{Color.parseColor("#ff5a60"), Color.parseColor("#ff5a60")});
            this.colorPalettes.put(21, new int[]{Color.parseColor("#ff458e"), Color.parseColor("#ff458e")});
            this.colorPalettes.put(22, new int[]{Color.parseColor("#ffbb00"), Color.parseColor("#ffbb00")});
            this.colorPalettes.put(23, new int[]{Color.parseColor("#ffe431"), Color.parseColor("#ffe431")});
            this.colorPalettes.put(24, new int[]{Color.parseColor("#fff391"), Color.parseColor("#fff391")});
            // From 25 on, every entry has two or three distinct colours and gives a real gradient.
            this.colorPalettes.put(25, new int[]{Color.parseColor("#0a49bd"), Color.parseColor("#cd36a1"), Color.parseColor("#f75e63")});
            this.colorPalettes.put(26, new int[]{Color.parseColor("#3fd4f5"), Color.parseColor("#f08887"), Color.parseColor("#fe6152")});
            this.colorPalettes.put(27, new int[]{Color.parseColor("#6ba3f1"), Color.parseColor("#39e5fa"), Color.parseColor("#abfaaf")});
            this.colorPalettes.put(28, new int[]{Color.parseColor("#6fe4d2"), Color.parseColor("#8d86e5")});
            this.colorPalettes.put(29, new int[]{Color.parseColor("#8ff6e3"), Color.parseColor("#d5f6a7")});
            this.colorPalettes.put(30, new int[]{Color.parseColor("#9bf0eb"), Color.parseColor("#4dccc3")});
            this.colorPalettes.put(31, new int[]{Color.parseColor("#9f84f9"), Color.parseColor("#e6c2fa"), Color.parseColor("#8edfd7")});
            this.colorPalettes.put(32, new int[]{Color.parseColor("#20b5e0"), Color.parseColor("#3c43d1")});
            this.colorPalettes.put(33, new int[]{Color.parseColor("#28b7b5"), Color.parseColor("#beec89")});
            this.colorPalettes.put(34, new int[]{Color.parseColor("#37bd52"), Color.parseColor("#02ac7c"), Color.parseColor("#00458c")});
            this.colorPalettes.put(35, new int[]{Color.parseColor("#69c2fe"), Color.parseColor("#f6c0f2")});
            this.colorPalettes.put(36, new int[]{Color.parseColor("#73cdce"), Color.parseColor("#b9d6ba"), Color.parseColor("#f7ad75")});
            this.colorPalettes.put(37, new int[]{Color.parseColor("#73d885"), Color.parseColor("#c9e078"), Color.parseColor("#ed83b0")});
            this.colorPalettes.put(38, new int[]{Color.parseColor("#5848f1"), Color.parseColor("#8cc7e5")});
            this.colorPalettes.put(39, new int[]{Color.parseColor("#7684fe"), Color.parseColor("#e27df7")});
            this.colorPalettes.put(40, new int[]{Color.parseColor("#f2a3f6"), Color.parseColor("#d929e4")});
            this.colorPalettes.put(41, new int[]{Color.parseColor("#fa7592"), Color.parseColor("#ff998a")});
            this.colorPalettes.put(42, new int[]{Color.parseColor("#fd7492"), Color.parseColor("#ffdf36")});
            this.colorPalettes.put(43, new int[]{Color.parseColor("#fdd2fd"), Color.parseColor("#fbcbbf")});
            this.colorPalettes.put(44, new int[]{Color.parseColor("#fead92"), Color.parseColor("#fe7fd0")});
            this.colorPalettes.put(45, new int[]{Color.parseColor("#feae28"), Color.parseColor("#ff389d")});
            // The map is handed to ColorPaletteAdapter together with this activity.
            this.textBgList.setAdapter(new ColorPaletteAdapter(this, this.colorPalettes));
        }
    }

    /**
     * Looks up the text editor, overlay and seek bar views and routes their events. Colour changes
     * go to onTextColorChanged, the four switches to their toggle handlers, and clicks to onClick.
     */
    private void setupTextEditor() {
        this.textEditorSheet = (LinearLayout) findViewById(R.id.bottomSheetForTextEditor);
        this.colorSlider = (ColorSeekBar) findViewById(R.id.colorSlider);
        LinearLayout moreColorButton = (LinearLayout) findViewById(R.id.llmorecolor);
        RelativeLayout textCloseButton = (RelativeLayout) findViewById(R.id.llTextClose);
        textCloseButton.setOnClickListener(this);
        moreColorButton.setOnClickListener(this);
        this.bgPercentText = (TextView) findViewById(R.id.tvBgPer);
        // The slider starts at position 0 on both bars, with the ten colorSeeds as its palette.
        this.colorSlider.setAlphaBarPosition(0);
        this.colorSlider.setColorSeeds(this.colorSeeds);
        this.colorSlider.setColorBarPosition(0);
        this.colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
                MainActivity.this.onTextColorChanged(colorBarPosition, alphaBarPosition, color);
            }
        });
        this.shadowSwitch = findViewById(R.id.txt_shadow);
        this.outlineSwitch = findViewById(R.id.txt_outline);
        this.boldSwitch = findViewById(R.id.txt_bold);
        this.italicSwitch = findViewById(R.id.txt_italic);
        ((ImageView) findViewById(R.id.ivAddTextSticker)).setOnClickListener(this);
        this.bgSeekBar = (SeekBarCompat) findViewById(R.id.tvBgSeekbar);
        this.onlineTextPanel = (RelativeLayout) findViewById(R.id.rlOnlineTextlayout);
        this.overlayPanel = (LinearLayout) findViewById(R.id.rl_overlay);
        this.editTextPanel = (LinearLayout) findViewById(R.id.rlEditText);
        this.textInput = (EditText) findViewById(R.id.etForText);
        ((ImageView) findViewById(R.id.imgclodfontlist)).setOnClickListener(this);
        this.typeTextIcon = (ImageView) findViewById(R.id.ivTypeTextHere);
        this.typeTextIcon.setOnClickListener(this);
        this.fontIcon = (ImageView) findViewById(R.id.ivFont);
        this.fontIcon.setOnClickListener(this);
        this.colorIcon = (ImageView) findViewById(R.id.ivColor);
        this.colorIcon.setOnClickListener(this);
        this.textBgIcon = (ImageView) findViewById(R.id.llTextBg);
        this.textToolsIcon = (ImageView) findViewById(R.id.ivTexttools);
        this.textToolsPanel = (LinearLayout) findViewById(R.id.rlTextTool);
        this.textToolsIcon.setOnClickListener(this);
        this.textPanel = (RelativeLayout) findViewById(R.id.rlText);
        this.textAssetList = (RecyclerView) findViewById(R.id.rvAssestText);
        this.fontList = (RecyclerView) findViewById(R.id.rlFontList);
        this.fontList.setLayoutManager(new LinearLayoutManager(this));
        this.textColorPanel = (RelativeLayout) findViewById(R.id.rlTextColor);
        this.textBgSheet = (LinearLayout) findViewById(R.id.rlTextBg);
        this.textBgList = (RecyclerView) findViewById(R.id.rvBgForText);
        this.textAssetList.setLayoutManager(new LinearLayoutManager(this));
        // Two rows that scroll horizontally.
        this.textBgList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.HORIZONTAL, false));
        // The seek bar changes the colour overlay's alpha through BgSeekListener.
        this.bgSeekBar.setOnSeekBarChangeListener(new BgSeekListener());
        this.shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MainActivity.this.onShadowToggled(compoundButton, isChecked);
            }
        });
        this.outlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MainActivity.this.onOutlineToggled(compoundButton, isChecked);
            }
        });
        this.italicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MainActivity.this.onItalicToggled(compoundButton, isChecked);
            }
        });
        this.boldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MainActivity.this.onUnderlineToggled(compoundButton, isChecked);
            }
        });
    }

    /**
     * Dismisses the dialog only while it is showing, then drops the reference. A dialog that
     * exists but is not showing is kept.
     */
    public void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Does nothing when pendingItems is empty.
     */
    public void refreshPager() {
        if (this.pendingItems != null && this.pendingItems.size() > 0) {
            // The adapter is created once, with the layout mode and items. Later calls only notify
            // it that the data changed.
            if (this.pagerAdapter == null) {
                this.pagerAdapter = new BlendPagerAdapter(getSupportFragmentManager(), this);
                this.pagerAdapter.setLayoutMode(this.layoutMode);
                this.pagerAdapter.setItems(this.pendingItems);
            } else {
                this.pagerAdapter.notifyDataSetChanged();
            }
            final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            // The height adjustment is posted so it runs after the pager has been measured, and
            // pagerReady limits it to the first call.
            if (!this.pagerReady) {
                this.pagerReady = true;
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.adjustPagerHeight(viewPager);
                    }
                });
            }
            viewPager.setCurrentItem(0);
            viewPager.setAdapter(this.pagerAdapter);
        }
    }

}
