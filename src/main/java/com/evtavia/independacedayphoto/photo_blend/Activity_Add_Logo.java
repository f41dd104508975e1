/*
 * Builds a layered photo composition: a frame image fills frameImage, and each photo the user
 * picks is cropped with UCrop and added to saveLayout as a RelativeLayout of three ImageViews
 * driven by BlendTouchListener. The static BlendState carries the layer views and bitmaps shared
 * with other classes. The pickFromGallery flag is set before a picker opens, and after cropping it
 * decides whether the result replaces the frame or becomes a new layer. Done flattens saveLayout
 * into BlendState.sourceBitmap, then shows the interstitial, or opens MainActivity if none is
 * loaded. A two-column online list pages in items from allItems fifteen at a time as it scrolls.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evtavia.independacedayphoto.AppConfig;
import com.evtavia.independacedayphoto.AppOpenManager;
import com.evtavia.independacedayphoto.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.FishBunCreator;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import app.styleable.BlendState;

import model.ImageItem;

import picker.PickerImageAdapter;
import pl.aprilapps.easyimage.ChooserType;
import pl.aprilapps.easyimage.DefaultCallback;
import pl.aprilapps.easyimage.EasyImage;
import pl.aprilapps.easyimage.MediaFile;
import pl.aprilapps.easyimage.MediaSource;

import common.AppSettings;
import common.BaseActivity;
import common.BitmapUtils;
import common.ImageSize;
import common.PrefsHelper;

import java.io.File;
import java.util.ArrayList;


/**
 * Editor screen that stacks photo layers over a frame image inside saveLayout. On done, saveLayout
 * is flattened into one bitmap and left in BlendState.sourceBitmap.
 */
@SuppressLint("WrongConstant")
public class Activity_Add_Logo extends BaseActivity implements View.OnClickListener {
    /**
     * Views looked up in initViews. saveLayout receives every layer from addLayer, and its drawing
     * cache becomes the saved image.
     */
    private RelativeLayout menuLayout, topLayout, shapeDeleteLayout, saveLayout, backgroundOptionLayout;
    private LinearLayout bottomLayout, addImageButton, backgroundOptionButton;
    private RecyclerView onlineRecyclerView, categoryRecyclerView, favRecyclerView;
    private RecyclerView controlRecyclerView;
    private ImageView frameImage;
    /**
     * Set in onCreate and onResume and cleared in onPause, so it is non-null only while this
     * screen is created and not paused.
     */
    public static Activity_Add_Logo instance;
    /**
     * EasyImage chooser built in onCreate. onActivityResult hands every result to it first, so it
     * must exist before any result arrives.
     */
    private EasyImage mediaPicker;
    /**
     * Overlay radius last computed by addLayer or applyCroppedShape: the shorter side of the layer
     * bitmap divided by three and then by two with integer division. For example, 900x600 gives
     * 600/3 = 200, then 200/2 = 100.
     */
    public int radius;
    /**
     * Same object as this; used to finish the screen and to build the background strip's layout
     * manager and adapter.
     */
    private Activity activity = Activity_Add_Logo.this;
    /**
     * Background cells index this array by position p, and onCreate indexes it with
     * AppConfig.selectedGreeting. There are 27 entries, so any index must stay within 0..26.
     */
    public String[] backgroundPaths = {"bg/greeting_1.webp", "bg/greeting_1.webp", "bg/greeting_2.webp", "bg/greeting_3.webp", "bg/greeting_4.webp", "bg/greeting_5.webp", "bg/greeting_6.webp", "bg/greeting_7.webp", "bg/greeting_8.webp", "bg/greeting_9.webp", "bg/greeting_10.webp", "bg/greeting_11.webp", "bg/greeting_12.webp", "bg/greeting_13.webp", "bg/greeting_14.webp", "bg/greeting_15.webp", "bg/greeting_16.webp", "bg/greeting_17.webp", "bg/greeting_18.webp", "bg/greeting_19.webp", "bg/greeting_20.webp", "bg/greeting_21.webp", "bg/greeting_22.webp", "bg/greeting_23.webp", "bg/greeting_24.webp", "bg/greeting_25.webp", "bg/greeting_26.webp"};
    /**
     * Icon and label pairs of the background and add-image options; resetBackgroundOption and
     * highlightOption put them back to their default icon and white text.
     */
    private ImageView backgroundImage, addImageView;
    public ImageView deleteImageButton;
    private TextView backgroundLabel, addImageLabel;
    /**
     * Spinner shown while loadFrameImage or loadBackgroundImage fetches the frame, and hidden on
     * either outcome.
     */
    public ProgressBar progressBar;
    /**
     * loadDataProgress is hidden once the first page's adapter is set; reloadProgress shows while
     * later pages are appended.
     */
    private ProgressBar loadDataProgress, reloadProgress;
    private FrameLayout adContainer;
    /**
     * Adaptive banner placed in adContainer and loaded once in onCreate.
     */
    private AdView bannerAd;
    /**
     * Null until InterstitialAd.load succeeds, and null again after the ad is dismissed. When it
     * is null, showInterstitial goes straight to MainActivity.
     */
    private InterstitialAd interstitialAd;
    /**
     * Dismissed and dropped by dismissProgress when the screen is destroyed.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Full online list that loadMoreItems pages from. It must be set before the first
     * loadMoreItems call.
     */
    public ArrayList<ImageItem> allItems;
    /**
     * The part of allItems shown so far. ImageAdapter wraps this same list, so the adapter's item
     * count is the next start index for loadMoreItems.
     */
    private ArrayList<ImageItem> displayedItems = new ArrayList<>();
    /**
     * Width and height of each layer bitmap, in the order addLayer created the layers; each photo
     * layer's tag is its index in this list. Reset to an empty list in initViews.
     */
    public static ArrayList<ImageSize> imageItems;
    /**
     * Items chosen while isSelectionMode is on; applySelection stores each one as a favourite, and
     * resetSelection empties the list.
     */
    public ArrayList<ImageItem> selectedItems = new ArrayList<>();
    public ArrayList<Object> placeholderItems = new ArrayList<>();
    public ImageAdapter adapter;
    public int currentPage = 0;
    /**
     * Number of items appended per loadMoreItems call; the last page may be shorter.
     */
    private static final int PAGE_SIZE = 15;
    private boolean categoryPending = false;
    public int selectedCount = 0;
    /**
     * isLoading is set by loadNextPage and cleared when a later page is appended; hasMoreItems
     * turns false once loadMoreItems finds nothing past the start index. While either flag blocks,
     * the scroll listener requests nothing.
     */
    public boolean isLoading = false;
    public boolean hasMoreItems = true;
    private boolean adShown = false;
    /**
     * Put in front of an item name to build the key used for the favourite tag and for the unlock
     * check in getItemViewType.
     */
    public String keyPrefix = "";
    /**
     * Never changed, so every layer layout gets this id, and saveImage's lookup by it only tells
     * whether any layer exists yet.
     */
    private int layerId = 1;
    public RelativeLayout categoryLayout, newFrameLayout, favFrameLayout;
    public ImageView shapePreview, doneFrameButton, doneCategoryButton;
    public TextView categoryName;
    private boolean isLoadingAd = false;
    LinearLayout shapeList;
    /**
     * When on, cells hide their favourite button, and closing the category panel or pressing back
     * asks to apply or discard the selection instead of just closing.
     */
    public boolean isSelectionMode = false;
    private boolean resetPending = true;
    /**
     * The gallery cell of the background strip sets this true and the add-image option sets it
     * false before the picker opens. With true, startCrop uses a 1:1 crop and handleCropResult
     * loads the crop as the frame. With false, the crop is free and is added as a new layer.
     */
    public boolean pickFromGallery = false;
    /**
     * Two-column vertical grid of the online list; the scroll listener reads its counts to detect
     * the end.
     */
    public GridLayoutManager gridLayoutManager;
    /**
     * Display size in pixels, read once in initViews; every frame and layer size derives from
     * these values.
     */
    private int screenWidth, screenHeight;
    ImageView doneButton, backButton;

    /**
     * Taken when the activity object is built, with eventTime 100 ms after downTime. Every
     * synthetic ACTION_UP this screen dispatches reuses them together with downX, downY and
     * metaState, so the event lands at point (0, 0) with no modifier keys.
     */
    long downTime = SystemClock.uptimeMillis();
    long eventTime = SystemClock.uptimeMillis() + 100;

    float downX = 0;
    float downY = 0;
    int metaState = 0;

    /**
     * Attached to onlineRecyclerView in initViews.
     */
    private RecyclerView.OnScrollListener scrollListener = new ScrollLoadListener();
    private boolean pendingImageLoad = true;

    /**
     * Requests the next page when the grid's last item comes into view.
     */
    class ScrollLoadListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: 6 children visible from position 10 with 16 items gives 6 + 10 >= 16, so
            // the end has been reached.
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && hasMoreItems) {
                // firstVisibleItemPosition >= 0 rules out the -1 the manager returns when nothing
                // is laid out, and totalItemCount > 12 keeps lists of 12 items or fewer from
                // requesting more. The load is posted so the adapter changes run after this scroll
                // callback returns, not inside it.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
                        firstVisibleItemPosition >= 0 &&
                        totalItemCount > 12) {

                    // Initiate loading when user reaches the end
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPage();
                        }
                    });
                }
            }
        }

        /**
         * Marks a load in progress before appending, so later scroll events are skipped until
         * loadMoreItems clears the flag. The adapter count equals the size of displayedItems,
         * which is where the next page starts.
         */
        public void loadNextPage() {
            isLoading = true;
            int nextStartIndex = adapter.getItemCount();
            loadMoreItems(nextStartIndex);
        }
    }

    /**
     * Loads the cropped photo into frameImage and resizes the frame to match its shape. Caching is
     * off because every crop is written to the same cache file, so the URI never changes and a
     * cached entry could show the previous crop.
     */
    @SuppressLint("CheckResult")
    private void loadFrameImage(final String imageUrl) {
        progressBar.setVisibility(View.VISIBLE);

        RequestBuilder<Drawable> glideRequest = Glide.with(getApplicationContext())
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true));

        glideRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        R.string.image_not_found, Toast.LENGTH_LONG).show();
                // Returning false lets Glide go on with its normal failure handling for
                // frameImage.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    progressBar.setVisibility(View.GONE);
                    // A square image gets a square frame from fitFrameToSquare, and any other
                    // shape uses layoutFrame. A drawable that is not a BitmapDrawable throws on
                    // the cast and ends in the toast below.
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap.getWidth() == bitmap.getHeight()) {
                        fitFrameToSquare();
                    } else {
                        layoutFrame();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }
                // Returning false lets Glide still place the drawable into frameImage.
                return false;
            }
        });

        glideRequest.into(frameImage);
    }

    private void showBubbleHint() {
    }

    /**
     * Sets IsBubbleOnceDONE to true the first time; later calls find it already set and write
     * nothing.
     */
    private void markBubbleShown() {
        if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnceDONE")) {
            PrefsHelper.setBoolean(getApplicationContext(), "IsBubbleOnceDONE", true);
        }
    }

    /**
     * Turns the chosen items into favourites and returns the screen to the background strip. With
     * nothing chosen it shows a toast and returns.
     */
    private void applySelection() {
        if (selectedItems.size() == 0) {
            try {
                Toast.makeText(getApplicationContext(), getString(R.string.notselected_background), Toast.LENGTH_LONG).show();
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String key;
        // Each item is stored as true in preferences under its name and added to
        // AppSettings.favorites.
        for (ImageItem item : selectedItems) {
            key = item.getName();
            PrefsHelper.setBoolean(getApplicationContext(), key, true);
            AppSettings.favorites.add(item);
        }
        resetSelection();
        hideWithAnimation(newFrameLayout);
        hideWithAnimation(categoryLayout);
        // performClick goes through onClick, which toggles the background option panel: it opens
        // if hidden and closes if shown.
        backgroundOptionButton.performClick();
        controlRecyclerView.scrollToPosition(0);
        markBubbleShown();
    }

    /**
     * Flattens the drawing cache of saveLayout into one bitmap, scales it and stores it in
     * BlendState.sourceBitmap. Example: a 1080x1920 capture is at least 1000 wide, so it keeps its
     * size. A 720x1280 capture gets height 1000 and width round(1000 x 0.5625) = 563. An 800x600
     * capture gets width 1000 and height round(1000 / 1.333) = 750.
     */
    private void saveImage() {
        try {
            // Layer layouts carry id layerId, so null here means addLayer has not run and there is
            // nothing to save.
            RelativeLayout saveLayer = findViewById(layerId);
            if (saveLayer == null) {
                Toast
                        .makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            Bitmap bitmap;
            // The cache must be enabled before getDrawingCache, and it is switched off only after
            // createBitmap has read it.
            saveLayout.setDrawingCacheEnabled(true);
            bitmap = saveLayout.getDrawingCache();
            float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            int width = bitmap.getWidth();
            int height = 1000;
            // A capture 1000 or more wide keeps its size; a narrower capture is scaled so its
            // longer side becomes 1000. A square capture goes to the else branch and becomes
            // 1000x1000.
            if (width >= height) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            } else {
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    width = Math.round((float) height * ratio);
                } else {
                    width = 1000;
                    height = Math.round((float) width / ratio);
                }
            }
            Matrix matrix = new Matrix();
            matrix.postScale((float) width / (float) bitmap.getWidth(), (float) height / bitmap.getHeight());
            // The matrix scales each axis by target over source; in the 800x600 case that is
            // 1000/800 = 1.25 on both axes. Filtering is on.
            final Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            saveLayout.setDrawingCacheEnabled(false);
            if (finalBitmap != null) {
                // The result is published to BlendState before the interstitial or MainActivity
                // follows.
                BlendState.sourceBitmap = finalBitmap;
                bitmap.recycle();
                proceedAfterSave();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * Wraps showInterstitial so that a failure only logs and leaves the user on this screen.
     */
    private void proceedAfterSave() {
        try {
            showInterstitial();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * With a loaded ad, MainActivity opens from the ad's dismiss callback set in onCreate; without
     * one it opens at once. AppOpenManager's showing flag and app-open ad are cleared before the
     * interstitial shows.
     */
    private void showInterstitial() {

        if (interstitialAd != null) {
            AppOpenManager.isShowingAd = false;
            AppOpenManager.appOpenAd = null;
            interstitialAd.show(this);
        } else {
            openMainActivity();
        }

    }

    /**
     * Starts MainActivity on top; this screen is not finished here.
     */
    private void openMainActivity() {
        try {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    /**
     * Converts the screen width to dp for the adaptive banner; for example, 1080 px at density
     * 2.75 gives 392 dp. If reading the display fails, width 0 is passed on.
     */
    private AdSize getBannerAdSize() {
        int adWidth = 0;
        try {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(outMetrics);
            float density = outMetrics.density;
            adWidth = (int) (outMetrics.widthPixels / density);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The ad size has to be set on the AdView before loadAd, so the size is computed first.
     */
    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getBannerAdSize();
            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * Called for the first page only: hides the first-load spinner and attaches a new adapter over
     * displayedItems.
     */
    private void setupAdapter() {
        loadDataProgress.setVisibility(View.GONE);
        adapter = new ImageAdapter(this, displayedItems);
        onlineRecyclerView.setAdapter(adapter);
    }

    /**
     * Redraws every cell, and does nothing before the first page has created the adapter.
     */
    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * UCrop.getOutput reads the cropped file's URI from the result intent. The return in the try
     * and every catch return too, so a null URI never reaches the loading step.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri == null) {
            try {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                return;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // pickFromGallery picks the target. True makes the crop the frame image. False resets the
        // add-image option and adds the crop as a new layer through loadBackgroundBitmap and
        // addLayer.
        try {
            if (pickFromGallery) {
                loadFrameImage(resultUri.toString());
            } else {
                highlightOption(addImageButton);
                loadBackgroundBitmap(resultUri.toString());
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides target out downward and hides it when it is visible; otherwise slides it in and shows
     * it. INVISIBLE keeps the view's space in the layout. If the hide steps throw, execution falls
     * through to the show steps.
     */
    private void toggleView(View target, View highlight) {
        if (target.getVisibility() == View.VISIBLE) {
            try {
                target.startAnimation(slideOutToBottom());
                target.setVisibility(View.INVISIBLE);
                highlightOption(highlight);
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        target.startAnimation(slideInFromBottom());
        target.setVisibility(View.VISIBLE);
    }

    /**
     * Loads a cropped photo without a view target and adds it as a new layer when ready. Caching
     * is off for the same reason as in loadFrameImage: crops reuse one cache file, so the URI
     * repeats. Load failures are silent.
     */
    @SuppressLint("CheckResult")
    private void loadBackgroundBitmap(final String imageUrl) {
        RequestBuilder<Drawable> glideRequest = Glide.with(getApplicationContext())
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true));

        glideRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // addLayer changes the view tree, so it runs through runOnUiThread whichever
                // thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyDrawable(resource);
                    }
                });
                return false;
            }

            public void applyDrawable(Drawable drawable) {
                try {
                    // A drawable that is not a BitmapDrawable throws on the cast and ends in the
                    // toast.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        addLayer(bitmap);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // submit starts the load with no view target, so only the listener above uses the image.
        glideRequest.submit();
    }

    /**
     * Puts both options back to their default icon and white text, whichever view is passed.
     */
    private void resetBackgroundOption(View selected) {
        backgroundImage.setImageResource(R.drawable.background);
        backgroundLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        addImageView.setImageResource(R.drawable.addimage);
        addImageLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
    }

    /**
     * Loads a background or online item into frameImage with Glide's caching left on, then resizes
     * the frame to the image's shape as loadFrameImage does.
     */
    @SuppressLint("CheckResult")
    public void loadBackgroundImage(String url) {
        progressBar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> glideRequest = Glide.with(getApplicationContext())
                .load(url);
        glideRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        R.string.image_not_found, Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    progressBar.setVisibility(View.GONE);
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap.getWidth() == bitmap.getHeight()) {
                        fitFrameToSquare();
                    } else {
                        layoutFrame();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        glideRequest.into(frameImage);
    }

    /**
     * Makes frameImage and saveLayout the same square. A portrait screen uses its full width; a
     * landscape screen uses two thirds of its height, so 2220x1080 gives 1080 x 2 / 3 = 720.
     */
    public void fitFrameToSquare() {
        int maxHeight = screenWidth;
        if (screenHeight < screenWidth) {
            maxHeight = screenHeight * 2 / 3;
        }
        frameImage.getLayoutParams().height = maxHeight;
        frameImage.getLayoutParams().width = maxHeight;
        frameImage.requestLayout();
        saveLayout.getLayoutParams().height = maxHeight;
        saveLayout.getLayoutParams().width = maxHeight;
        saveLayout.requestLayout();
    }



    /**
     * Resets saveLayout to fill its parent, aligned to the top and centred, then plans the frame
     * height from the screen width: half the width in landscape, 1.4 times it in portrait. On a
     * 1080x2220 screen, 1080 x 14 / 10 = 1512 < 2220, so frameImage and topLayout become
     * 1080x1512. On a 1080x1440 screen, 1512 does not fit and resizeFrame runs after layout.
     */
    public void layoutFrame() {
        android.widget.RelativeLayout.LayoutParams labelralayout = new android.widget.RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        labelralayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        labelralayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        saveLayout.setLayoutParams(labelralayout);
        // Held in a one-element array so the posted Runnable can capture it and resizeFrame can
        // change it.
        final int[] maxHeight = {0};
        if (screenHeight < screenWidth) {
            maxHeight[0] = (screenWidth * 3) / 6;
        } else {
            maxHeight[0] = (screenWidth * 14) / 10;
        }
        if (maxHeight[0] < screenHeight) {
            frameImage.getLayoutParams().height = maxHeight[0];
            frameImage.getLayoutParams().width = screenWidth;
            frameImage.requestLayout();
            topLayout.getLayoutParams().height = maxHeight[0];
            topLayout.getLayoutParams().width = screenWidth;
            topLayout.requestLayout();
        } else {
            // Posting waits until bottomLayout has been laid out, so resizeFrame reads its
            // measured height.
            bottomLayout.post(new Runnable() {
                @Override
                public void run() {
                    resizeFrame(maxHeight);
                }
            });
        }
    }

    /**
     * Clears BlendState.baseBitmap, then finishes the activity.
     */
    public void onExitConfirmed(DialogInterface dialog, int which) {
        BlendState.baseBitmap = null;
        activity.finish();
    }

    /**
     * Adds a photo as a new layer on top of saveLayout. The bitmap is scaled by
     * BitmapUtils.scaleToFit against the screen size and its size is recorded in imageItems. Three
     * ImageViews are then stacked in one RelativeLayout: a hidden photo layer, a visible overlay
     * from BitmapUtils.createOverlay, and a hidden copy of the scaled photo. BlendState then
     * points at these three views, and a synthetic ACTION_UP is sent to the new layout.
     */
    public void addLayer(Bitmap drawable) {
        Bitmap resizedBitmap = BitmapUtils.scaleToFit(drawable, screenWidth, screenHeight);

        int currentWidth = resizedBitmap.getWidth();
        int currentHeight = resizedBitmap.getHeight();

        ImageSize imageSize = new ImageSize();
        imageSize.setHeight(currentHeight);
        imageSize.setWidth(currentWidth);
        // The photo layer's tag below is this entry's index, so adding the entry and tagging the
        // layer must stay in this order.
        imageItems.add(imageSize);

        RelativeLayout layout = new RelativeLayout(getApplicationContext());
        layout.setId(Integer.valueOf(layerId));

        ImageView photoLayer = new ImageView(getApplicationContext());
        photoLayer.setImageBitmap(resizedBitmap);
        int layerTagIndex = imageItems.size() - 1;
        photoLayer.setTag(Integer.valueOf(layerTagIndex));
        photoLayer.setVisibility(View.INVISIBLE);

        layout.addView(photoLayer);

        ImageView frameLayer = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;

        frameLayer.setLayoutParams(layoutParams);


        try {
            // Shorter side over three, then over two, with integer division. The branches all
            // reduce to that rule, and a square uses its width. For example, 600x900 gives 200,
            // then 100.
            radius = (currentHeight < currentWidth) ? (currentHeight / 3) / 2
                    : (currentWidth < currentHeight) ? (currentWidth / 3) / 2
                    : (currentWidth / 3) / 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap shapedBitmap = BitmapUtils.createOverlay(resizedBitmap, radius, currentWidth, currentHeight);
        frameLayer.setImageBitmap(shapedBitmap);

        // The overlay carries tag "0" and its radius as text in its content description;
        // applyCroppedShape writes both the same way.
        frameLayer.setTag("0");
        frameLayer.setContentDescription(radius + "");
        layout.addView(frameLayer);

        ImageView blendResultLayer = new ImageView(getApplicationContext());
        blendResultLayer.setImageBitmap(resizedBitmap);
        blendResultLayer.setVisibility(View.INVISIBLE);
        layout.addView(blendResultLayer);

        // Each layer layout gets its own BlendTouchListener.
        layout.setOnTouchListener(new BlendTouchListener(this, 0));

        saveLayout.addView(layout);
        // These shared fields now point at the newest layer, so later edits through BlendState act
        // on it until something reassigns them.
        BlendState.overlayView = frameLayer;
        BlendState.baseView = photoLayer;
        BlendState.sourceView = blendResultLayer;

        // The new layout receives an ACTION_UP through its BlendTouchListener, as if a touch had
        // just ended on it.
        layout.dispatchTouchEvent(
                MotionEvent.obtain(
                        downTime, eventTime, MotionEvent.ACTION_UP, downX, downY, metaState));
    }

    /**
     * Shrinks the frame when the planned height does not fit above bottomLayout. Example: a plan
     * of 1512 on a 1440-high screen with a 200-high bottom bar. Since 1512 > 1240, frameImage,
     * saveLayout and topLayout become 1240 high and 1080 x 10 / 14 = 771 wide. If the plan fits,
     * nothing changes.
     */
    public void resizeFrame(int[] maxHeight) {
        if (maxHeight[0] > screenHeight - bottomLayout.getHeight()) {
            try {
                maxHeight[0] = (screenWidth * 10) / 14;
                frameImage.getLayoutParams().height = screenHeight - bottomLayout.getHeight();
                frameImage.getLayoutParams().width = maxHeight[0];
                frameImage.requestLayout();
                saveLayout.getLayoutParams().height = screenHeight - bottomLayout.getHeight();
                saveLayout.getLayoutParams().width = maxHeight[0];
                saveLayout.requestLayout();
                topLayout.getLayoutParams().height = screenHeight - bottomLayout.getHeight();
                topLayout.getLayoutParams().width = maxHeight[0];
                topLayout.requestLayout();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the current layer from saveLayout before clearing the shared reference, because the
     * removal needs the view.
     */
    public void onDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        saveLayout.removeView(BlendState.blendLayer);
        deleteImageButton.setImageBitmap(null);
        BlendState.blendLayer = null;
        shapeDeleteLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs applyCroppedShape after the dialog closes.
     */
    public void onShapeDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        applyCroppedShape();
    }

    /**
     * Closes the category panel and drops the selection without storing it as favourites.
     */
    public void onDiscardConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        resetSelection();
        categoryPending = false;
        hideWithAnimation(categoryLayout);
    }


    /**
     * Routes clicks from the option buttons, the panel close buttons and the done buttons; each
     * case hides menuLayout first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llbackground:
                menuLayout.setVisibility(View.GONE);
                resetBackgroundOption(backgroundOptionButton);
                toggleView(backgroundOptionLayout, backgroundOptionButton);
                break;

            case R.id.lladdimage:
                menuLayout.setVisibility(View.GONE);
                resetBackgroundOption(addImageButton);
                // The add-image path sets pickFromGallery to false, so the crop becomes a new
                // layer.
                pickFromGallery = false;
                openPicker();
                break;

            case R.id.imgimagedelete:
                menuLayout.setVisibility(View.GONE);
                // Deleting needs a current layer in BlendState.blendLayer; without one the user is
                // told to touch an image first.
                if (BlendState.blendLayer != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.delete_alert);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDeleteConfirmed(dialog, which);
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.touch_image, Toast.LENGTH_LONG).show();
                }
                break;

            // Confirming runs applyCroppedShape through onShapeDeleteConfirmed.
            case R.id.shapeshowimage:
                menuLayout.setVisibility(View.GONE);
                AlertDialog.Builder shapeDeleteBuilder = new AlertDialog.Builder(this);
                shapeDeleteBuilder.setMessage(R.string.shape_delete_alert);
                shapeDeleteBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onShapeDeleteConfirmed(dialog, which);
                    }
                });
                shapeDeleteBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                shapeDeleteBuilder.setCancelable(false);
                shapeDeleteBuilder.show();
                break;
            case R.id.imgdoneframe:
                menuLayout.setVisibility(View.GONE);
                applySelection();
                break;
            case R.id.imgclodefav:
                menuLayout.setVisibility(View.GONE);
                hideWithAnimation(favFrameLayout);
                break;
            case R.id.imgclodenewframe:
                menuLayout.setVisibility(View.GONE);
                hideWithAnimation(newFrameLayout);
                break;
            case R.id.imgclodenewframe_category:
                menuLayout.setVisibility(View.GONE);
                // Outside selection mode this only closes the panel. With an empty selection it
                // asks whether to discard; with items chosen it applies them.
                if (!isSelectionMode) {
                    categoryPending = false;
                    hideWithAnimation(categoryLayout);
                } else if (selectedItems.size() == 0) {
                    String message = getString(R.string.without_select_background_msg);
                    showConfirmDialog(message);
                } else {
                    applySelection();
                }
                break;
            case R.id.imgdonecategory:
                menuLayout.setVisibility(View.GONE);
                applySelection();
                break;
        }
    }

    /**
     * Slides a visible view out to the right and hides it; a view that is not visible is left as
     * it is.
     */
    public void hideWithAnimation(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(slideOutToRight());
                view.setVisibility(View.INVISIBLE);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the default icon and white label of the given option; llshape and unknown ids are
     * ignored.
     */
    private void highlightOption(View selected) {
        int id = selected.getId();
        if (id == R.id.llshape) {
            return;
        }
        switch (id) {
            case R.id.llbackground:
                try {
                    backgroundImage.setImageResource(R.drawable.background);
                    backgroundLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    return;
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                    return;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.lladdimage:
                try {
                    addImageView.setImageResource(R.drawable.addimage);
                    addImageLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    return;
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                    return;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Clears Glide's in-memory cache; onResume calls this while AppSettings.refreshPending is set.
     */
    public void clearImageMemory() {
        // clear Glide memory
        Glide.get(this).clearMemory();
    }

    /**
     * Rebuilds the current layer's overlay from the hidden source bitmap and uses the result for
     * both the overlay and the base view. BlendState.sourceView must hold a BitmapDrawable, since
     * its bitmap is read before the try. The radius follows the same shorter-side rule as
     * addLayer, so 1080x1080 gives 1080/3 = 360, then 180.
     */
    public void applyCroppedShape() {
        ImageView blendImage = BlendState.sourceView;
        Bitmap sourceBitmap = ((BitmapDrawable) blendImage.getDrawable()).getBitmap();
        if (sourceBitmap != null && BlendState.overlayView != null && BlendState.baseView != null) {
            try {
                BlendState.overlayView.setTag("0");
                int width = sourceBitmap.getWidth();
                int height = sourceBitmap.getHeight();
                radius = (height < width) ? (height / 3) / 2
                        : (width < height) ? (width / 3) / 2
                        : (width / 3) / 2;
                Bitmap shapedBitmap = BitmapUtils.createOverlay(sourceBitmap, radius, width, height);
                BlendState.overlayView.setContentDescription(radius + "");
                BlendState.overlayView.setImageBitmap(shapedBitmap);
                BlendState.baseView.setImageBitmap(shapedBitmap);
                // The base bitmap is read back from the view, so BlendState.baseBitmap matches
                // what the base view shows.
                BlendState.baseBitmap = ((BitmapDrawable) BlendState.baseView.getDrawable()).getBitmap();


                // blendLayer must be set here. If it is null, the exception is caught below and
                // the delete layout stays visible.
                BlendState.blendLayer.dispatchTouchEvent(
                        MotionEvent.obtain(
                                downTime,
                                eventTime,
                                MotionEvent.ACTION_UP,
                                downX,
                                downY,
                                metaState));

                // Reached only after the ACTION_UP dispatch succeeds, so any failure above leaves
                // the shape delete layout showing.
                shapeDeleteLayout.setVisibility(View.INVISIBLE);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Like toggleView but sliding to and from the right: hides the view when visible, otherwise
     * shows it. If the hide steps throw, the show steps run.
     */
    public void toggleVisibilityAnimated(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            try {
                view.startAnimation(slideOutToRight());
                view.setVisibility(View.INVISIBLE);
                return;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.startAnimation(slideInFromRight());
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Every result goes to EasyImage first, which reports picks to MediaPickerCallback; the switch
     * then handles this screen's own request codes. A result code of -1 is Activity.RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        this.mediaPicker.handleActivityResult(requestCode, resultCode, data, this, new MediaPickerCallback());
        switch (requestCode) {
            // Code 30 with RESULT_OK recreates the activity; any other result code is ignored.
            case 30:
                if (resultCode != -1) {
                    return;
                }
                try {
                    recreate();
                    return;
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                    return;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Code 69 passes a successful result to handleCropResult and shows a toast for any
            // other result code.
            case 69:
                try {
                    if (resultCode == -1) {
                        handleCropResult(data);
                        return;
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                    return;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Code 27 with RESULT_OK crops the first Uri in the intent_path extra, using the
            // current pickFromGallery; an empty list does nothing.
            case 27:
                if (resultCode == -1) {
                    ArrayList photos = data.getParcelableArrayListExtra("intent_path");
                    if (photos.size() > 0) {
                        startCrop((Uri) photos.get(0), pickFromGallery);
                        break;
                    } else {
                        return;
                    }
                }
        }
    }

    /**
     * Closes the first visible panel, checking in the order new-frame, category, favourites; with
     * none open it asks before leaving. In selection mode, the category panel applies a non-empty
     * selection and asks about discarding an empty one.
     */
    @Override
    public void onBackPressed() {
        try {
            if (newFrameLayout.getVisibility() == View.VISIBLE) {
                hideWithAnimation(newFrameLayout);

            } else if (categoryLayout.getVisibility() == View.VISIBLE) {
                if (!isSelectionMode) {
                    hideWithAnimation(categoryLayout);
                } else if (selectedItems.size() != 0) {
                    try {
                        applySelection();
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showConfirmDialog(getString(R.string.without_select_background_msg));
                }

            } else if (favFrameLayout.getVisibility() == View.VISIBLE) {
                hideWithAnimation(favFrameLayout);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.alert_changes_dialog);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onExitConfirmed(dialog, which);
                    }
                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The interstitial loads asynchronously. If Done is tapped before it loads, showInterstitial
     * opens MainActivity directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layer chosen on another screen is not on this canvas.
        BlendState.blendLayer = null;
        setContentView(R.layout.activity_add_logo);
        instance = this;
        initViews();
        if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnce")) {
            showBubbleHint();
        }

        // The chooser offers camera and gallery, one file at a time, and keeps picked files out of
        // the public gallery folder.
        EasyImage.Builder builder = new EasyImage.Builder(this);
        builder.setChooserTitle("Pick media");
        builder.setCopyImagesToPublicGalleryFolder(false);
        builder.setChooserType(ChooserType.CAMERA_AND_GALLERY);
        builder.setFolderName("BlendImageSelect");
        builder.allowMultiple(false);
        this.mediaPicker = builder.build();
        // Setup header buttons (done/back)
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A garbage collection is requested before saveImage creates the large capture
                // bitmap.
                System.gc();
                saveImage();
            }
        });

        // Admob banner setup
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.ad_id_banner));
        adContainer.addView(bannerAd);
        loadBannerAd();

        // Interstitial setup
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.ad_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The dismiss callback clears the field and opens MainActivity, so the Done flow
                // reaches MainActivity after the ad as well.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        openMainActivity();
                    }
                });

            }
        });

    }

    /**
     * Reads the screen size, binds views and lists, loads any imageUri extra as a first layer,
     * sizes the frame and loads the background chosen by AppConfig.selectedGreeting. The metrics
     * are read first because layoutFrame and the frame load depend on screenWidth and
     * screenHeight.
     */
    private void initViews() {
        imageItems = new ArrayList<>();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        controlRecyclerView = (RecyclerView) findViewById(R.id.rvControl);
        newFrameLayout = (RelativeLayout) findViewById(R.id.llnewframe);
        categoryLayout = (RelativeLayout) findViewById(R.id.llcategory);
        onlineRecyclerView = (RecyclerView) findViewById(R.id.onlinemRecycleview);
        categoryRecyclerView = (RecyclerView) findViewById(R.id.onlinemRecycleview_category);
        favRecyclerView = (RecyclerView) findViewById(R.id.favRecycleview);
        loadDataProgress = (ProgressBar) findViewById(R.id.progressbarloaddata);
        reloadProgress = (ProgressBar) findViewById(R.id.progressbarReload);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        backgroundOptionLayout = findViewById(R.id.rl_backgroundoption);

        menuLayout = (RelativeLayout) findViewById(R.id.button_menu_layout);
        shapeList = (LinearLayout) findViewById(R.id.shapelist);
        favFrameLayout = (RelativeLayout) findViewById(R.id.llfavframe);
        topLayout = (RelativeLayout) findViewById(R.id.llTop);
        bottomLayout = (LinearLayout) findViewById(R.id.rlbottom);
        frameImage = (ImageView) findViewById(R.id.frameImage);

        saveLayout = (RelativeLayout) findViewById(R.id.relSave);
        categoryName = (TextView) findViewById(R.id.txtcatname);
        deleteImageButton = (ImageView) findViewById(R.id.imgimagedelete);
        backgroundImage = (ImageView) findViewById(R.id.ivbackground);
        addImageView = (ImageView) findViewById(R.id.ivaddimage);
        backgroundLabel = (TextView) findViewById(R.id.txt_background);
        addImageLabel = (TextView) findViewById(R.id.txt_addimage);
        backgroundOptionButton = (LinearLayout) findViewById(R.id.llbackground);
        addImageButton = (LinearLayout) findViewById(R.id.lladdimage);
        shapeDeleteLayout = (RelativeLayout) findViewById(R.id.rlshapedelete);
        shapePreview = (ImageView) findViewById(R.id.shapeshowimage);
        doneFrameButton = (ImageView) findViewById(R.id.imgdoneframe);
        doneCategoryButton = (ImageView) findViewById(R.id.imgdonecategory);

        View backHeart = findViewById(R.id.imgclodefav);
        backHeart.setOnClickListener(this);
        View backLogo = findViewById(R.id.imgclodenewframe);
        backLogo.setOnClickListener(this);

        // Span count 2 and orientation 1, which is RecyclerView.VERTICAL; the favourites grid
        // below uses the same settings.
        gridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 2, 1, false);

        onlineRecyclerView.setLayoutManager(gridLayoutManager);
        onlineRecyclerView.addOnScrollListener(scrollListener);

        favRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, 1, false));
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView.setHasFixedSize(true);

        controlRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        controlRecyclerView.setHasFixedSize(true);
        // The horizontal background strip lists backgroundPaths; ItemClickListener turns a tap
        // into a frame load or a gallery pick.
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(activity, backgroundPaths, new ItemClickListener());
        controlRecyclerView.setAdapter(backgroundAdapter);

        final Intent intent = this.getIntent();
        // Any extras at all trigger the imageUri load, and a missing key passes null to
        // loadBackgroundBitmap.
        if (intent != null && intent.getExtras() != null) {
            try {
                final String imageUri = intent.getStringExtra("imageUri");
                loadBackgroundBitmap(imageUri);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        layoutFrame();
        // AppConfig.selectedGreeting is used as an index into backgroundPaths, so it must be within
        // 0..26.
        String backgroundPath = AppConfig.assetBaseUrl + backgroundPaths[AppConfig.selectedGreeting];
        loadBackgroundImage(backgroundPath);

        backgroundOptionButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        deleteImageButton.setOnClickListener(this);
        doneFrameButton.setOnClickListener(this);
        doneCategoryButton.setOnClickListener(this);
        this.prefs = getSharedPreferences("PhotoBlender_potriat", MODE_PRIVATE);
        if (AppSettings.isPro) {
            AppSettings.getInstance().loadInterstitial();
        }
    }

    /**
     * Handles taps in the background strip. An image cell loads backgroundPaths[p] into the frame.
     * The gallery cell sets pickFromGallery and opens a picker, so the crop becomes the new frame.
     */
    class ItemClickListener implements BackgroundAdapter.ItemClickCallback {
        @Override
        public void onItemClick(View v, int p) {
            switch (v.getId()) {
                case R.id.imageView:
                    String backgroundPath = AppConfig.assetBaseUrl + backgroundPaths[p];
                    loadBackgroundImage(backgroundPath);
                    return;
                case R.id.llgalleryicon:
                    pickFromGallery = true;
                    openPicker();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Asks EasyImage whether the device can handle a gallery pick.
     */
    private boolean isPickerReady() {
        return this.mediaPicker.canDeviceHandleGallery();
    }

    /**
     * Adapter over displayedItems for the online list. A tap on a cell's image loads it as the
     * frame, and a tap on its heart adds a favourite.
     */
    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ImageItem> items;
        /**
         * Value getItemViewType returns for locked items; all other items get 2.
         */
        private int halfSpan = 1;

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView favButton;
            ProgressBar loading;

            public ImageViewHolder(ImageAdapter owner, View v) {
                super(v);
                image = v.findViewById(R.id.ivImage);
                favButton = v.findViewById(R.id.imgfav);
                loading = v.findViewById(R.id.progressbar);
            }
        }

        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public ProgressBar loading;
            public ImageView favButton;

            protected GalleryViewHolder() {
                super(null);
            }
        }

        ImageAdapter(Activity_Add_Logo owner, ArrayList items) {
            this(items);
        }

        private ImageAdapter(ArrayList<ImageItem> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int p) {
            // An item is locked when the user is not pro, the item has tier 1 and no preference is
            // set under keyPrefix plus its name. Locked items get halfSpan, and everything else
            // gets 2.
            return (!AppSettings.isPro && items.get(p).getTier() == 1L)
                    ? (PrefsHelper.getBoolean(getApplicationContext(),
                    keyPrefix + items.get(p).getName()) ? 2 : halfSpan)
                    : 2;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImageItem item = items.get(position);
            if (holder instanceof GalleryViewHolder) {
                final GalleryViewHolder imageViewHolder = (GalleryViewHolder) holder;
                RequestBuilder<Drawable> request =
                        Glide.with(Activity_Add_Logo.this)
                                .load(item.getThumbUrl())
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean firstResource) {
                        imageViewHolder.loading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean firstResource) {
                        imageViewHolder.loading.setVisibility(View.GONE);
                        return false;
                    }
                });

                request.into(imageViewHolder.image);
                if (isSelectionMode) {
                    imageViewHolder.favButton.setVisibility(View.INVISIBLE);
                } else {
                    imageViewHolder.favButton.setVisibility(View.VISIBLE);
                    String key = keyPrefix + items.get(position).getName();
                    if (AppSettings.favorites.contains(key)) {
                        imageViewHolder.favButton.setTag("1");
                    } else {
                        imageViewHolder.favButton.setTag("0");
                    }
                    imageViewHolder.favButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onFavoriteClick(holder, imageViewHolder, view);
                        }
                    });
                }
            } else {
                final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                // Thumbnails get 25-pixel rounded corners; the cell spinner hides on success or
                // failure.
                RequestBuilder<Drawable> request =
                        Glide.with(Activity_Add_Logo.this)
                                .load(item.getThumbUrl())
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean firstResource) {
                        imageViewHolder.loading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean firstResource) {
                        imageViewHolder.loading.setVisibility(View.GONE);
                        return false;
                    }
                });
                request.into(imageViewHolder.image);
                imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onImageClick(holder, imageViewHolder, view);
                    }
                });
                // Selection mode hides the heart and returns before the heart is wired.
                if (isSelectionMode) {
                    imageViewHolder.favButton.setVisibility(View.INVISIBLE);
                    return;
                }
                imageViewHolder.favButton.setVisibility(View.VISIBLE);

                // The heart's tag records whether favourites contain this key: "1" for yes, "0"
                // for no. onFavoriteTap reads it.
                String key = keyPrefix + items.get(position).getName();
                if (AppSettings.favorites.contains(key)) {
                    imageViewHolder.favButton.setTag("1");
                } else {
                    imageViewHolder.favButton.setTag("0");
                }

                imageViewHolder.favButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onFavoriteTap(holder, imageViewHolder, view);
                    }
                });
            }
        }


        /**
         * A -1 from holder.getAdapterPosition() or an empty list only shows dataloadfailed. On success, the same
         * URL becomes the frame image and both list panels close.
         */
        public void onImageClick(RecyclerView.ViewHolder holder, ImageViewHolder imageViewHolder, View view) {
            // The position is read at click time rather than bind time, since the cell may have
            // moved since it was bound.
            int position = holder.getAdapterPosition();
            if (position != -1 && items.size() > 0) {
                final String url = items.get(position).getFullUrl();
                imageViewHolder.loading.setVisibility(View.VISIBLE);
                // The full image loads into the cell first. Only on success is the same URL loaded
                // into the frame and the panels closed.
                RequestBuilder<Drawable> request =
                        Glide.with(Activity_Add_Logo.this)
                                .load(url);
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean firstResource) {
                        imageViewHolder.loading.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),
                                R.string.image_not_found, Toast.LENGTH_LONG).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean firstResource) {
                        imageViewHolder.loading.setVisibility(View.GONE);
                        loadBackgroundImage(url);
                        hideWithAnimation(newFrameLayout);
                        hideWithAnimation(categoryLayout);
                        return false;
                    }
                });
                request.into(imageViewHolder.image);
            } else {
                Toast.makeText(getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Only a heart tagged "0" reacts: the item is toggled in favourites and the cell is
         * rebound so its tag is refreshed. A heart tagged "1" does nothing, and a cell without an
         * adapter position is ignored.
         */
        public void onFavoriteTap(RecyclerView.ViewHolder holder, ImageViewHolder imageViewHolder, View view) {
            if (holder.getAdapterPosition() != -1) {
                if (imageViewHolder.favButton.getTag().toString().equals("0")) {
                    AppSettings.favorites.toggle(items.get(imageViewHolder.getAdapterPosition()), keyPrefix);
                    adapter.notifyItemChanged(imageViewHolder.getAdapterPosition());
                }
            }
        }

        public void onFavoriteClick(RecyclerView.ViewHolder holder, GalleryViewHolder imageViewHolder, View view) {
            if (holder.getAdapterPosition() != -1) {
                if (imageViewHolder.favButton.getTag().toString().equals("0")) {
                    AppSettings.favorites.toggle(items.get(imageViewHolder.getAdapterPosition()), keyPrefix);
                    adapter.notifyItemChanged(imageViewHolder.getAdapterPosition());
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            // The view type is not consulted here; every cell is an ImageViewHolder built from
            // image_item.
            holder = new ImageViewHolder(this, v);
            return holder;
        }

    }

    /**
     * Starts UCrop on the photo and writes to BlendCropImage.jpg in the cache dir, so each crop
     * replaces the previous file. With pickFromGallery true the crop is fixed at 1:1. Otherwise it
     * is free-style with five preset ratios, and the third, 1:1, is selected. Compression quality
     * is 100 when the IsResolution preference is set, else 80. The result returns through
     * onActivityResult.
     */
    public void startCrop(Uri photo, boolean pickFromGallery) {
        String path = "BlendCropImage" + ".jpg";
        final UCrop crop = UCrop.of(photo, Uri.fromFile(new File(getCacheDir(), path)));
        final UCrop.Options cropOptions = new UCrop.Options();
        try {
            if (pickFromGallery) {
                cropOptions.withAspectRatio(1f, 1f);
            } else {
                cropOptions.setFreeStyleCropEnabled(true);
                cropOptions.setAspectRatioOptions(2,
                        new AspectRatio(getString(R.string.ucrop_label_original).toUpperCase(), 0f, 0f),
                        new AspectRatio(null, 3f, 2f),
                        new AspectRatio(getResources().getString(R.string.popular).toUpperCase(), 1f, 1f),
                        new AspectRatio(null, 3f, 4f),
                        new AspectRatio(null, 16f, 9f));
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isResolution = PrefsHelper.getBoolean(getApplicationContext(), "IsResolution");
        try {
            if (isResolution) {
                cropOptions.setCompressionQuality(100);
            } else {
                cropOptions.setCompressionQuality(80);
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        crop.withOptions(cropOptions);
        crop.start(Activity_Add_Logo.this);
    }

    /**
     * Slides the view in from one parent width to the right over 500 ms.
     */
    private Animation slideInFromRight() {
        Animation slideInRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        slideInRight.setDuration(500);
        slideInRight.setInterpolator(new AccelerateInterpolator());
        return slideInRight;
    }

    /**
     * Slides the view out by one parent width to the right over 500 ms; callers hide the view
     * right after starting the animation.
     */
    private Animation slideOutToRight() {
        Animation slideOutRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        slideOutRight.setDuration(500);
        slideOutRight.setInterpolator(new AccelerateInterpolator());
        return slideOutRight;
    }

    /**
     * Slides the view in from one parent height below over 700 ms.
     */
    private Animation slideInFromBottom() {
        Animation slideInBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        slideInBottom.setDuration(700);
        slideInBottom.setInterpolator(new AccelerateInterpolator());
        return slideInBottom;
    }

    /**
     * Slides the view out by one parent height downward over 700 ms.
     */
    private Animation slideOutToBottom() {
        Animation slideOutBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        slideOutBottom.setDuration(700);
        slideOutBottom.setInterpolator(new AccelerateInterpolator());
        return slideOutBottom;
    }

    /**
     * Inflates the activity_blend menu; returning true shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_blend, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back, and the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Falls back to openImagePicker when isPickerReady is false or mediaPicker.openChooser(this) returns
     * false.
     */
    public void openPicker() {
        if (!isPickerReady()) {
            try {
                openImagePicker();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!this.mediaPicker.openChooser(this)) {
            try {
                openImagePicker();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the FishBun album for exactly one image, with four columns, no camera and no detail
     * view; the choice returns through onActivityResult.
     */
    private void openImagePicker() {
        FishBunCreator builder = FishBun.with(this).setImageAdapter(new PickerImageAdapter());
        builder.setIsUseDetailView(Boolean.FALSE);
        builder.setMaxCount(1);
        builder.setMinCount(1);
        builder.setPickerSpanCount(4);
        builder.setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary),
                ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), false);
        builder.setActionBarTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        builder.setAlbumSpanCount(2, 4);
        builder.setButtonInAlbumActivity(false);
        builder.setCamera(false);
        builder.setReachLimitAutomaticClose(false);
        builder.setReachLimitAutomaticClose(false);
        builder.setAllViewTitle(getResources().getString(R.string.all));
        builder.setActionBarTitle(getResources().getString(R.string.image_library));
        builder.textOnImagesSelectionLimitReached(getResources().getString(R.string.more_than_one));
        builder.textOnNothingSelected(getResources().getString(R.string.nothing_selected));
        builder.startAlbum();
    }

    /**
     * Appends up to PAGE_SIZE items from allItems, starting at startIndex. With 40 items: start 0
     * adds items 0 to 14 and creates the adapter; start 15 adds 15 to 29; start 30 adds 30 to 39,
     * since the end is clamped to 40. Start 40 finds nothing, sets hasMoreItems false and shows
     * the no-more toast. Only later pages clear isLoading; the first page leaves it as it was.
     */
    public void loadMoreItems(int startIndex) {
        if (startIndex != 0) {
            reloadProgress.setVisibility(View.VISIBLE);
        }
        if (allItems.size() > startIndex) {
            int endIndex = startIndex + PAGE_SIZE;
            if (allItems.size() < endIndex) {
                endIndex = allItems.size();
            }
            for (int i = startIndex; i < endIndex; i++) {
                displayedItems.add(allItems.get(i));
            }
            if (startIndex == 0) {
                setupAdapter();
                return;
            } else {
                reloadProgress.setVisibility(View.GONE);
                isLoading = false;
                notifyAdapterChanged();
                return;
            }
        }
        // Reached when startIndex is at or past the end, including an empty allItems with start 0.
        reloadProgress.setVisibility(View.GONE);
        hasMoreItems = false;
        notifyAdapterChanged();
        Toast.makeText(this, R.string.nomoreitemsavailable, Toast.LENGTH_LONG).show();
    }

    /**
     * Receives EasyImage picks from onActivityResult. The first file is cropped with the current
     * pickFromGallery, and an empty result shows a toast. Cancelling does nothing, and errors are
     * only logged.
     */
    class MediaPickerCallback extends DefaultCallback {
        @Override
        public void onImagePickerError(Throwable error, MediaSource source) {
            error.printStackTrace();
        }

        @Override
        public void onCanceled(MediaSource source) {
        }

        @Override
        public void onMediaFilesPicked(MediaFile[] mediaFiles, MediaSource source) {
            if (mediaFiles.length > 0) {
                startCrop(Uri.fromFile(mediaFiles[0].getFile()), pickFromGallery);
                return;
            }
            Toast.makeText(Activity_Add_Logo.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Yes discards the selection through onDiscardConfirmed, and no just closes the dialog; back
     * and outside taps cannot dismiss it.
     */
    private void showConfirmDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDiscardConfirmed(dialog, which);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Leaves selection mode: empties selectedItems, hides both done buttons and zeroes the count.
     * It sets AppSettings.refreshPending so that onResume clears Glide's memory cache, and it also
     * resets the shared ad counter.
     */
    private void resetSelection() {
        selectedItems.clear();
        doneFrameButton.setVisibility(View.INVISIBLE);
        doneCategoryButton.setVisibility(View.INVISIBLE);
        selectedCount = 0;
        isSelectionMode = false;
        AppSettings.refreshPending = true;
        resetPending = true;
        AppSettings.getInstance().resetAdCounter();
    }

    /**
     * Dismisses the dialog only when it exists and is showing, then drops the reference.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Clears the static instance so it stays null while this screen is paused; onResume puts it
     * back.
     */
    @Override
    public void onPause() {
        if (instance != null) {
            instance = null;
        }
        super.onPause();
    }

    /**
     * While refreshPending is set, Glide's memory cache is cleared before the screen resumes.
     */
    @Override
    public void onResume() {
        if (AppSettings.refreshPending) {
            clearImageMemory();
        }
        if (instance == null) {
            instance = Activity_Add_Logo.this;
        }
        super.onResume();
    }

    /**
     * Dismisses any open progress dialog before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

}
