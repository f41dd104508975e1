/*
 * Builds a landscape photo-blend editor. A background image fills frameImage, picked photos are
 * cropped and stacked on saveLayout as blend layers, and the composed layout is captured, scaled
 * and handed to MainActivity. Photos come from EasyImage's chooser or a FishBun album and pass
 * through a UCrop step. The cropped output goes either to the background (pickingForeground true)
 * or into addBlendLayer (false). Each layer holds three ImageViews whose roles are published
 * through the static BlendState fields, and the seek bars, shape strips and delete actions read
 * and rewrite those fields rather than holding views of their own. A paged, selectable thumbnail
 * grid adds 15 items at a time as the user scrolls, and committed selections are written to
 * preferences and AppSettings.favorites.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.FishBunCreator;
import com.evtavia.independacedayphoto.AppConfig;
import com.evtavia.independacedayphoto.R;
import com.evtavia.independacedayphoto.photo_blend.seek_bar_compat.SeekBarCompat;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import common.AppSettings;
import common.BaseActivity;
import common.BitmapUtils;
import common.DialogListeners;
import common.ImageSize;
import common.OverlayTransform;
import common.PrefsHelper;
import app.styleable.BlendState;
import model.ImageItem;
import picker.PickerImageAdapter;
import pl.aprilapps.easyimage.ChooserType;
import pl.aprilapps.easyimage.DefaultCallback;
import pl.aprilapps.easyimage.EasyImage;
import pl.aprilapps.easyimage.MediaFile;
import pl.aprilapps.easyimage.MediaSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is the click and seek-bar listener for its own views: onClick dispatches on the
 * clicked view's id and onProgressChanged on the seek bar's id, so one instance serves every menu
 * button and both seek bars.
 */
@SuppressLint("WrongConstant")
public class BlendLandscapeActivity extends BaseActivity implements android.widget.SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Static, so they are shared by every instance; initViews rebinds them, so they point at the
     * views of the most recently created screen.
     */
    public static SeekBarCompat borderSeekBar;
    public static SeekBarCompat opacitySeekBar;

    /**
     * One entry per added layer, appended by addBlendLayer; the layer's base ImageView carries its
     * index in this list as its tag. initViews replaces it with an empty list, so indexes restart
     * for each new screen.
     */
    public static ArrayList<ImageSize> imageSizes;
    /**
     * Static target size read in two places: applyShapeOverlay shapes only when the two are equal,
     * and OpacityTask passes both to createOverlay when it rebuilds the overlay.
     */
    public static int targetWidth;
    public static int targetHeight;

    private SharedPreferences prefs;

    private int screenHeight;
    private int screenWidth;

    private TextView shapeText;
    private ImageView shapeIcon;

    private ImageView frameImage;
    public ImageView shapePreview;

    public ProgressBar progressBar;
    private ProgressBar shapeProgress;

    private RelativeLayout saveLayout;
    private RelativeLayout shapeDeleteLayout;
    private RelativeLayout topLayout;

    private TextView blendText;
    private ImageView blendIcon;

    private TextView backgroundText;
    private ImageView backgroundIcon;

    private TextView addImageText;
    private ImageView addImageIcon;

    public RelativeLayout categoryLayout;
    public RelativeLayout newFrameLayout;
    private RelativeLayout shapeLayout;
    private RecyclerView shapeRecycler;
    private ProgressBar loadProgress;
    private ProgressBar reloadProgress;
    /**
     * Full list the grid pages through; loadMoreItems reads its size on every call, so it must be
     * assigned before the first page is requested.
     */
    public ArrayList<ImageItem> allItems;
    public int selectedPosition = 0;
    public ImageItem selectedItem;
    /**
     * Current overlay size, rewritten by addBlendLayer, resetBlendSize and OpacityTask; the
     * overlay view's content description carries the same number as text.
     */
    public int blendSize;
    /**
     * Upper bound for selectedCount in onItemClick: once the count equals it, further picks are
     * refused with a toast, and reaching it calls markBubbleSeen.
     */
    public int selectionLimit;

    public RelativeLayout favLayout;
    public ImageAdapter blendAdapter;
    private RecyclerView favRecycler;
    private ProgressBar categoryProgress;
    private ProgressDialog progressDialog;

    public TextView categoryNameText;
    private TextView favMessageText;

    public ImageView deleteImage;
    public ImageView doneFrameImage;
    public ImageView doneCategoryImage;

    private ImageView opacityIcon;

    private RelativeLayout backgroundOptionLayout;
    private RecyclerView controlRecycler;
    private RecyclerView categoryRecycler;

    private RelativeLayout menuLayout;

    private LinearLayout bottomLayout;
    private LinearLayout blendImageLayout;
    private LinearLayout backgroundOptionLayout2;
    private LinearLayout addImageLayout;
    private LinearLayout shapeOptionLayout;
    private LinearLayout seekbarContainer;

    /**
     * Buttons for the five shape families; mainMenuButtons gives the chosen one the toast_shape
     * background and the rest toast_shape_one.
     */
    RelativeLayout circleButtonLayout;
    RelativeLayout triangleButtonLayout;
    RelativeLayout polygonButtonLayout;
    RelativeLayout rectangleButtonLayout;
    RelativeLayout diagonalButtonLayout;

    /**
     * One horizontal strip per shape family, each with its own list and adapter; mainMenuButtons
     * keeps exactly one strip visible at a time.
     */
    RecyclerView circleRecycler;
    CircleAdapter circleAdapter;
    private List<ShapeItem> circleItems;
    RecyclerView triangleRecycler;
    TriangleAdapter triangleAdapter;
    private List<ShapeItem> triangleItems;
    RecyclerView rectangleRecycler;
    RectangleAdapter rectangleAdapter;
    private List<ShapeItem> rectangleItems;
    RecyclerView diagonalRecycler;
    DiagonalAdapter diagonalAdapter;
    private List<ShapeItem> diagonalItems;
    RecyclerView polygonRecycler;
    PolygonAdapter polygonAdapter;
    private List<ShapeItem> polygonItems;

    /**
     * Timing, position and meta state for the synthetic ACTION_UP events that addBlendLayer,
     * applyShapeOverlay and resetBlendSize dispatch. They are captured once when the activity is
     * constructed, with the event time 100 ms past the uptime at that moment and the point at (0,
     * 0).
     */
    public long eventTime = SystemClock.uptimeMillis() + 100L;
    public float touchX = 0.0F;
    public float touchY = 0.0F;
    public int metaState = 0;
    /**
     * Set in onCreate and onResume and cleared in onPause, so it refers to this screen from
     * creation until it is paused.
     */
    public static BlendLandscapeActivity activeInstance;

    public ArrayList<Object> pendingObjects = new ArrayList<>();
    public GridLayoutManager gridLayoutManager;

    /**
     * Its current page is multiplied by 100 and added to the tapped item's index in
     * applyShapeOverlay, so the same position on different pages gives different shape ids.
     */
    private ViewPager shapePager;
    private EasyImage pickerHelper;
    /**
     * Attached to shapeRecycler; asks for the next page once the grid has been scrolled to its
     * last row.
     */
    private RecyclerView.OnScrollListener scrollListener = new InfiniteScrollListener();

    /**
     * Items shown by blendAdapter. The adapter keeps this same list, so loadMoreItems appends here
     * and then only has to notify it.
     */
    private ArrayList<ImageItem> loadedItems = new ArrayList<>();
    private boolean showBubble = true;

    /**
     * Copies of picked grid items whose names already carry folderPrefix in front; ImageAdapter
     * compares against that full name when toggling a pick.
     */
    public ArrayList<ImageItem> selectedItems = new ArrayList<>();
    public int selectedCount = 0;
    /**
     * Paging guards: loading blocks a second page request while one is being added, and hasMore
     * turns off once allItems has no more entries.
     */
    public boolean loading = false;
    public boolean hasMore = true;
    /**
     * Prepended to item names to build preference keys, favourites lookups and the names of
     * selection copies.
     */
    public String folderPrefix = "";
    /**
     * Chooses where a cropped image goes: true sends it to frameImage through loadFrameFromUri
     * with a fixed 6:3 crop, false adds it as a blend layer after a free-style crop.
     */
    public boolean pickingForeground = false;

    /**
     * Asset paths joined to AppConfig.assetBaseUrl. BackgroundAdapter lists them, entry 0 is
     * loaded as the first background, and a tapped tile loads the entry at its position.
     */
    public String[] backgroundFiles = {
            "bglandscape/bgland1.jpg", "bglandscape/bgland2.jpg", "bglandscape/bgland3.jpg",
            "bglandscape/bgland4.jpg", "bglandscape/bgland5.jpg", "bglandscape/bgland6.jpg",
            "bglandscape/bgland7.jpg", "bglandscape/bgland8.jpg",
    };
    private boolean pendingBackground = false;
    /**
     * When true, placeholder rows build a selection on tap and every fav button is hidden;
     * resetSelection sets it back to false.
     */
    public boolean selectionMode = false;
    /**
     * Id given to every blend frame in addBlendLayer; saveBlendedImage looks it up to confirm that
     * at least one layer exists before capturing.
     */
    private int layoutId = 1;
    private boolean ready = true;
    /**
     * True only while the user is touching opacitySeekBar, between onStartTrackingTouch and
     * onStopTrackingTouch, so progress set from code starts no OpacityTask.
     */
    private boolean opacityTracking = false;
    /**
     * Most recently started overlay rebuild; a new progress value cancels it if it is still
     * running.
     */
    OpacityTask opacityTask;

    /**
     * Down time paired with eventTime in the synthetic events.
     */
    public long downTimeMillis = SystemClock.uptimeMillis();

    /**
     * Finds the views, configures the lists and the image picker, and loads the first background.
     * It must run after setContentView and after menuLayout is assigned, because its closing
     * performClick goes through onClick, which sets menuLayout's visibility.
     */
    private void initViews(){

        imageSizes = new ArrayList<>();

        // The screen size in pixels is what adjustPreviewSize fits the preview to and what
        // addBlendLayer scales each photo to fit.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;

        controlRecycler = findViewById(R.id.rvControl);
        borderSeekBar = findViewById(R.id.borderSeekbar);
        newFrameLayout = findViewById(R.id.llnewframe);
        categoryLayout = findViewById(R.id.llcategory);
        shapeRecycler = findViewById(R.id.onlinemRecycleview);
        loadProgress = findViewById(R.id.progressbarloaddata);
        reloadProgress = findViewById(R.id.progressbarReload);
        progressBar = findViewById(R.id.progressbar);
        shapeRecycler = findViewById(R.id.onlinemRecycleview);
        categoryRecycler = findViewById(R.id.onlinemRecycleview_category);
        favRecycler = findViewById(R.id.favRecycleview);
        loadProgress = findViewById(R.id.progressbarloaddata);
        categoryProgress = findViewById(R.id.progressbarloaddata_category);
        reloadProgress = findViewById(R.id.progressbarReload);
        backgroundOptionLayout = findViewById(R.id.rl_backgroundoption);
        favLayout = findViewById(R.id.llfavframe);
        progressBar = findViewById(R.id.progressbar);
        categoryNameText = findViewById(R.id.txtcatname);
        favMessageText = findViewById(R.id.txtfavnameMessage);
        opacitySeekBar = findViewById(R.id.opacitySeekbar);
        borderSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        frameImage = findViewById(R.id.frameImage);
        saveLayout = findViewById(R.id.relSave);
        bottomLayout = findViewById(R.id.rlbottom);
        seekbarContainer = findViewById(R.id.seekbarDisplay);
        topLayout = findViewById(R.id.llTop);
        deleteImage = findViewById(R.id.imgimagedelete);
        blendIcon = findViewById(R.id.ivblend);
        backgroundIcon = findViewById(R.id.ivbackground);
        addImageIcon = findViewById(R.id.ivaddimage);
        shapeIcon = findViewById(R.id.ivshape);
        blendText = findViewById(R.id.txt_blend);
        backgroundText = findViewById(R.id.txt_background);
        addImageText = findViewById(R.id.txt_addimage);
        shapeText = findViewById(R.id.txt_shape);
        shapeProgress = findViewById(R.id.progressbarshape);
        opacityIcon = findViewById(R.id.ivopacity);
        shapePager = findViewById(R.id.shapepager);
        shapeDeleteLayout = findViewById(R.id.rlshapedelete);
        shapePreview = findViewById(R.id.shapeshowimage);
        shapeLayout = findViewById(R.id.llshapeview);
        blendImageLayout = findViewById(R.id.llblendimage);
        backgroundOptionLayout2 = findViewById(R.id.llbackground);
        addImageLayout = findViewById(R.id.lladdimage);
        shapeOptionLayout = findViewById(R.id.llshape);

        // Kept in a field because InfiniteScrollListener reads its child count, item count and
        // first visible position on every scroll.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        shapeRecycler.setLayoutManager(gridLayoutManager);
        // The paging listener depends on gridLayoutManager, which must be set on the same recycler
        // first.
        shapeRecycler.addOnScrollListener(scrollListener);

        categoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        categoryRecycler.setHasFixedSize(true);

        favRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false));
        controlRecycler.setLayoutManager(new LinearLayoutManager(BlendLandscapeActivity.this, LinearLayoutManager.HORIZONTAL, false));

        // Background tiles; taps come back through ShapeSelectListener, which either opens the
        // picker for a gallery photo or loads a backgroundFiles entry.
        controlRecycler.setAdapter(new BackgroundAdapter(BlendLandscapeActivity.this, backgroundFiles, new ShapeSelectListener()));

        // An 'imageUri' extra from the launching Intent becomes the first blend layer. The load is
        // asynchronous, so the layer is added after adjustPreviewSize below has already sized the
        // preview.
        if(getIntent() != null && getIntent().getExtras() != null)
            loadImageFromUri(getIntent().getStringExtra("imageUri"));
        adjustPreviewSize();
        // frameImage starts with the first bundled background.
        loadBackground(AppConfig.assetBaseUrl + backgroundFiles[0]);

        doneFrameImage = findViewById(R.id.imgdoneframe);
        doneCategoryImage = findViewById(R.id.imgdonecategory);

        // Each of these taps goes to onClick, which dispatches on the view id.
        findViewById(R.id.imgclodenewframe).setOnClickListener(this);
        findViewById(R.id.shapeshowimage).setOnClickListener(this);
        findViewById(R.id.imgclodenewframe_category).setOnClickListener(this);
        findViewById(R.id.imgclodefav).setOnClickListener(this);

        deleteImage.setOnClickListener(this);
        blendImageLayout.setOnClickListener(this);
        backgroundOptionLayout2.setOnClickListener(this);
        addImageLayout.setOnClickListener(this);
        shapeOptionLayout.setOnClickListener(this);
        doneFrameImage.setOnClickListener(this);
        doneCategoryImage.setOnClickListener(this);

        // Goes through onClick like a real tap, so on start the blend button is highlighted and
        // the seek-bar panel slides in.
        blendImageLayout.performClick();

        // Mode 0 is Context.MODE_PRIVATE.
        prefs = getSharedPreferences("PhotoBlender_landscape", 0);
        // EasyImage chooser offering camera and gallery, one file at a time, without copying into
        // the public gallery. Its results arrive through onActivityResult and CropResultCallback.
        EasyImage.Builder pickerBuilder = new EasyImage.Builder(this);
        pickerBuilder.setChooserTitle("Pick media");
        pickerBuilder.setCopyImagesToPublicGalleryFolder(false);
        pickerBuilder.setChooserType(ChooserType.CAMERA_AND_GALLERY);
        pickerBuilder.setFolderName("BlendImageSelect");
        pickerBuilder.allowMultiple(false);
        pickerHelper = pickerBuilder.build();
        if(AppSettings.isPro)
            AppSettings.getInstance().loadInterstitial();
    }

    /**
     * openPicker uses this to choose between the EasyImage chooser and the FishBun album.
     */
    private boolean isPickerReady(){
        return pickerHelper.canDeviceHandleGallery();
    }

    private void showFirstRunHint(){}

    /**
     * Acts only while the 'IsBubbleOnceFAV' preference flag is unset, and sets that flag on that
     * first call, so later calls do nothing.
     */
    private void showFavBubbleOnce(){
        if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnceFAV")){
            PrefsHelper.setBoolean(getApplicationContext(), "IsBubbleOnceFAV", true);
            findViewById(R.id.view_selectedbackground_fav);
        }
    }

    /**
     * Sizes frameImage, topLayout and saveLayout to the full screen width and a height derived
     * from it. Portrait 1080x1920 gives 1080*14/10 = 1512, which is below 1920, so all three views
     * become 1080x1512 and the method returns. When the derived height is not below the screen
     * height, as with a 2000x1000 landscape screen giving 1000, the views are left alone here and
     * resizePreview is posted to fit them above bottomLayout.
     */
    private void adjustPreviewSize(){
        // A one-element array, so the posted Runnable can capture it and resizePreview can work on
        // the same value.
        int[] size = {0};
        int h = this.screenHeight;
        int w = this.screenWidth;

        // landscape: half the screen width, portrait: 1.4 times the screen width
        try {
            if(h < w)
                size[0] = w * 3 / 6;
            else
                size[0] = w * 14 / 10;
        } catch (NoSuchMethodError | Exception e) {
            e.printStackTrace();
        }

        if(size[0] < this.screenHeight){
            try{
                // Width is always the full screen width on this path; only the height follows the
                // derived value.
                frameImage.getLayoutParams().height = size[0];
                frameImage.getLayoutParams().width = this.screenWidth;
                frameImage.requestLayout();

                topLayout.getLayoutParams().height = size[0];
                topLayout.getLayoutParams().width = this.screenWidth;
                topLayout.requestLayout();

                saveLayout.getLayoutParams().height = size[0];
                saveLayout.getLayoutParams().width = this.screenWidth;
                saveLayout.requestLayout();
                return;
            }
            catch (NoSuchMethodError | Exception e) {
                e.printStackTrace();
            }
        }
        // Posted so resizePreview reads bottomLayout's height after layout rather than the 0 a
        // view reports before it has been measured.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() { resizePreview(size); }
        });
    }

    /**
     * The reference is cleared only after a successful dismiss; a null dialog or one that is not
     * showing is left as it is.
     */
    private void dismissProgressDialog(){
        if(this.progressDialog != null && this.progressDialog.isShowing())
            try{
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            catch (NoSuchMethodError | Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Commits the grid selection. Each copy's prefixed name is set true in preferences, the same
     * key getItemViewType later checks, and the copy goes into AppSettings.favorites. The
     * selection is then cleared, both list panels slide out, and the background list is scrolled
     * to its first tile. An empty selection only shows the notselected_background toast.
     */
    private void applySelectedBackgrounds(){

        if(this.selectedItems.size() != 0){
            Iterator<ImageItem> it = this.selectedItems.iterator();
            while (it.hasNext()){
                ImageItem item = it.next();
                PrefsHelper.setBoolean(getApplicationContext(), item.getName(), true);
                AppSettings.favorites.add(item);
            }
            resetSelection();
            slideOutRight(newFrameLayout);
            slideOutRight(categoryLayout);
            // performClick goes through onClick, so this highlights the background button and
            // toggles the options panel; a panel that is already open closes instead.
            backgroundOptionLayout2.performClick();
            controlRecycler.scrollToPosition(0);
            showFavBubbleOnce();
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.notselected_background), 1).show();
    }

    /**
     * Captures saveLayout's drawing cache, stores a scaled copy in BlendState.sourceBitmap and
     * opens MainActivity. A capture narrower than 1000 px is scaled so its longer side becomes
     * 1000: 800x400 (ratio 2) becomes 1000x500, 600x900 becomes 667x1000. A capture already 1000
     * px wide or more keeps its size. Without a layer frame, or when the copy is null, a try-again
     * toast is shown; any exception is printed and nothing is passed on.
     */
    private void saveBlendedImage(){

        try {
            // Non-null once addBlendLayer has added a frame carrying layoutId.
            if((RelativeLayout) findViewById(layoutId) != null){
                saveLayout.setDrawingCacheEnabled(true);
                Bitmap bmp = saveLayout.getDrawingCache();
                // Width over height, used to derive the other side when one side is fixed at 1000.
                float ratio = (float) bmp.getWidth() / bmp.getHeight();
                int width = 1000;
                int height = 1000;
                if(bmp.getWidth() >= width){
                    width = bmp.getWidth();
                    height = bmp.getHeight();
                }
                else if(bmp.getWidth() < bmp.getHeight()){
                    width = Math.round(height * ratio);
                }
                else {
                    height = Math.round(width / ratio);
                }
                Matrix m = new Matrix();
                // Independent scale factors per axis; for an 800 px capture widened to 1000, the x
                // factor is 1.25.
                m.postScale((float)width / (float)bmp.getWidth(), (float)height / (float)bmp.getHeight());

                Bitmap orig = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                // Switching the cache off releases the cache bitmap, so the scaled copy must be
                // made before this line.
                saveLayout.setDrawingCacheEnabled(false);
                if(orig != null){
                    // The result reaches MainActivity through the static BlendState.sourceBitmap,
                    // not through the Intent.
                    BlendState.sourceBitmap = orig;
                    startMainActivity();
                    return;
                }
                Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), 0).show();
                return;
            }
            Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), 0).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides a view up from one full height of itself below its place into its place, over 700 ms.
     */
    private Animation bottomSlideIn() {

        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slide.setDuration(700);
        slide.setInterpolator(new AccelerateInterpolator());
        return slide;
    }

    /**
     * Slides a view in from one full width of itself to the right, over 500 ms.
     */
    private Animation rightSlideIn() {

        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slide.setDuration(500);
        slide.setInterpolator(new AccelerateInterpolator());
        return slide;
    }

    /**
     * Leaves selection mode with nothing picked and hides both done buttons (4 is View.INVISIBLE).
     * refreshPending makes the next onResume clear Glide's memory cache.
     */
    private void resetSelection(){
        this.selectedItems.clear();
        this.doneFrameImage.setVisibility(4);
        this.doneCategoryImage.setVisibility(4);
        this.selectedCount = 0;
        this.selectionMode = false;
        AppSettings.refreshPending = true;
        this.ready = true;
        AppSettings.getInstance().resetAdCounter();
    }

    private void showMenuButtons() {
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the FishBun album for picking a single image, two album columns and four picker
     * columns, without detail view or camera.
     */
    private void openImagePicker() {

        FishBunCreator stateBuilder = FishBun.with(this).setImageAdapter(new PickerImageAdapter());

        stateBuilder.setIsUseDetailView(Boolean.FALSE);
        // Maximum and minimum are both 1, so exactly one image must be chosen.
        stateBuilder.setMaxCount(1);
        stateBuilder.setMinCount(1);
        stateBuilder.setPickerSpanCount(4);

        stateBuilder.setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), false);
        stateBuilder.setActionBarTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        stateBuilder.setAlbumSpanCount(2,4);
        stateBuilder.setButtonInAlbumActivity(false);
        // No camera tile inside the album; the camera is only offered by the EasyImage chooser.
        stateBuilder.setCamera(false);
        stateBuilder.setReachLimitAutomaticClose(false);
        stateBuilder.setReachLimitAutomaticClose(false);
        stateBuilder.setAllViewTitle(getResources().getString(R.string.all));
        stateBuilder.setActionBarTitle(getResources().getString(R.string.image_library));
        stateBuilder.textOnImagesSelectionLimitReached(getResources().getString(R.string.more_than_one));
        stateBuilder.textOnNothingSelected(getResources().getString(R.string.nothing_selected));
        stateBuilder.startAlbum();
    }

    /**
     * Reverse of rightSlideIn: from its place out to one full width of itself to the right.
     */
    private Animation rightSlideOut() {

        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slide.setDuration(500);
        slide.setInterpolator(new AccelerateInterpolator());
        return slide;
    }

    /**
     * Reverse of bottomSlideIn: from its place down by one full height of itself.
     */
    private Animation bottomSlideOut() {

        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        slide.setDuration(700);
        slide.setInterpolator(new AccelerateInterpolator());
        return slide;
    }

    /**
     * If MainActivity cannot be started, the error is printed and the editor stays open.
     */
    private void startMainActivity(){
        try{
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } catch (NoSuchFieldError | NoSuchMethodError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for the first page only; 8 is View.GONE. The adapter wraps loadedItems itself, so
     * later pages only need notifyBlendAdapter.
     */
    private void setupBlendAdapter(){
        loadProgress.setVisibility(8);
        this.blendAdapter = new ImageAdapter(this.loadedItems);
        shapeRecycler.setAdapter(this.blendAdapter);
    }

    /**
     * Does nothing before the first page has created the adapter.
     */
    private void notifyBlendAdapter(){
        if(this.blendAdapter != null)
            this.blendAdapter.notifyDataSetChanged();
    }

    /**
     * Routes UCrop's output by pickingForeground: true replaces the background in frameImage,
     * false adds the image as a new blend layer. A missing output Uri shows a toast and stops.
     */
    private void handleCropResult(Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri == null) {
            Toast.makeText(BlendLandscapeActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            return;
        }

        if (pickingForeground)
            loadFrameFromUri(resultUri.toString());
        else
            loadImageFromUri(resultUri.toString());
    }

    /**
     * Slides a visible view down out of sight; a view that is not visible is left unchanged, so it
     * can be called on panels that are already closed.
     */
    private void hideViewAnimated(View view) {
        if(view.getVisibility() == View.VISIBLE){
            try{
                view.startAnimation(bottomSlideOut());
                view.setVisibility(View.INVISIBLE);
            }
            catch (NoSuchMethodError | Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens or closes a bottom panel. On closing, resetMenuButton reverts the highlight that
     * onClick set just before, so a second tap on the same menu button leaves it plain.
     */
    private void toggleView(View view, View buttonWrapper) {
        if(view.getVisibility() == View.VISIBLE){
            view.startAnimation(bottomSlideOut());
            view.setVisibility(View.INVISIBLE);
            resetMenuButton(buttonWrapper);
        }
        else{
            view.startAnimation(bottomSlideIn());
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the Uri with Glide, skipping both caches, and adds the bitmap as a blend layer. The
     * caches are skipped because startCrop writes every crop to the same cache file, so a cached
     * entry for the same Uri could return an earlier crop. A failed load is silent; a result that
     * is not a BitmapDrawable shows the image_not_found toast.
     */
    @SuppressLint("CheckResult")
    private void loadImageFromUri(String uri){
        RequestBuilder<Drawable> req = Glide.with(getApplicationContext())
                .load(uri).apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));

        // Both callbacks return false, which lets Glide go on with its own handling of the result.
        req.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {return false;}
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // runOnUiThread runs the block at once when already on the UI thread and queues it
                // otherwise; addBlendLayer creates and attaches views, which has to happen on that
                // thread.
                BlendLandscapeActivity.this.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {onDrawableLoaded((Drawable)resource);}
                });
                return false;
            }
            private void onDrawableLoaded(Drawable resource) {
                try {
                    // Only a BitmapDrawable result is usable here; any other drawable type throws
                    // a ClassCastException, which the catch below turns into a toast.
                    Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                    if(bitmap != null)
                        addBlendLayer(bitmap);
                }catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), 0).show();
                }
            }
        });
        // submit loads without a view target, so the listener is the only consumer of the result.
        req.submit();
    }

    /**
     * Resets all four menu buttons to white text with their plain icons, then marks the one whose
     * id matches with light yellow text and its selected icon; any other id leaves all four plain.
     */
    private void highlightMenuButton(View selectedButton) {
        blendIcon.setImageResource(R.drawable.opacity);
        blendText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        backgroundIcon.setImageResource(R.drawable.background);
        backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        addImageIcon.setImageResource(R.drawable.addimage);
        addImageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        shapeIcon.setImageResource(R.drawable.shape);
        shapeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        switch (selectedButton.getId()) {
            case R.id.lladdimage:
                addImageIcon.setImageResource(R.drawable.addimageselected);
                addImageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.llshape:
                shapeIcon.setImageResource(R.drawable.shapeselected);
                shapeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.llbackground:
                backgroundIcon.setImageResource(R.drawable.backgroundselected);
                backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            case R.id.llblendimage:
                blendIcon.setImageResource(R.drawable.opacityselected);
                blendText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                return;
            default:
                return;
        }
    }

    /**
     * Unlike highlightMenuButton, restores only the given button; any other highlight stays as it
     * is.
     */
    private void resetMenuButton(View view) {

        switch (view.getId()) {
            case R.id.lladdimage:
                this.addImageIcon.setImageResource(R.drawable.addimage);
                this.addImageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.llbackground:
                this.backgroundIcon.setImageResource(R.drawable.background);
                this.backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.llblendimage:
                this.blendIcon.setImageResource(R.drawable.opacity);
                this.blendText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            case R.id.llshape:
                this.shapeIcon.setImageResource(R.drawable.shape);
                this.shapeText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                return;
            default:
        }
    }

    /**
     * Replaces the background in frameImage with a cropped photo, showing progressBar until Glide
     * succeeds or fails. adjustPreviewSize runs first so frameImage has its size before the image
     * arrives; caches are skipped for the same reason as in loadImageFromUri.
     */
    @SuppressLint("CheckResult")
    private void loadFrameFromUri(String uri) {

        adjustPreviewSize();
        progressBar.setVisibility(View.VISIBLE);

        RequestBuilder<Drawable> req = Glide.with(getApplicationContext()).load(uri)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));

        req.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
                BlendLandscapeActivity.this.progressBar.setVisibility(8);
                Toast.makeText(getApplicationContext(), R.string.image_not_found, 1).show();
                return false;
            }
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                BlendLandscapeActivity.this.progressBar.setVisibility(8);
                return false;
            }
        });
        // into() cancels any earlier request still loading into frameImage, so the most recent
        // call wins.
        req.into(this.frameImage);
    }

    /**
     * Clears showBubble when the selection limit is reached, but only while the 'IsBubbleOnceFAV'
     * flag is still unset; once showFavBubbleOnce has set it, this does nothing.
     */
    public void markBubbleSeen(){
        if(!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnceFAV") && this.showBubble)
            this.showBubble = false;
    }

    /**
     * Yes button of the dialog that onClick opens for the delete button while a layer is active.
     */
    public void onDeleteConfirmed(DialogInterface dialog, int which){
        dialog.dismiss();
        // Removes BlendState.blendLayer from saveLayout and clears it with its views and base
        // bitmap, so the delete button shows the "touch image" toast until another layer becomes
        // active.
        this.saveLayout.removeView(BlendState.blendLayer);
        this.deleteImage.setImageBitmap(null);
        BlendState.blendLayer = null;
        BlendState.overlayView = BlendState.baseView = BlendState.sourceView = null;
        BlendState.baseBitmap = null;
        // The shape controls are hidden along with the removed layer.
        this.shapeDeleteLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds one blend layer to saveLayout: a RelativeLayout holding an invisible base copy, the
     * visible overlay built by createOverlay, and an invisible copy kept as the unshaped source.
     * The three views are published to BlendState, and a synthetic ACTION_UP (action 1) at (0, 0)
     * is dispatched to the frame so its touch listener runs once without a user touch.
     */
    public void addBlendLayer(Bitmap srcImage){

        // scaleToFit bounds the photo by the screen size; every later size in this method comes
        // from the scaled bitmap.
        Bitmap src = BitmapUtils.scaleToFit(srcImage, this.screenWidth, this.screenHeight);
        int width = src.getWidth();
        int height = src.getHeight();

        ImageSize info = new ImageSize();
        info.setHeight(height);
        info.setWidth(width);

        imageSizes.add(info);

        RelativeLayout frame = new RelativeLayout(getApplicationContext());
        frame.setId(this.layoutId);

        ImageView baseImage = new ImageView(getApplicationContext());
        baseImage.setImageBitmap(src);
        // Tag is this layer's index in imageSizes, which was appended to just above.
        baseImage.setTag(imageSizes.size() - 1);
        // Hidden; applyShapeOverlay and resetBlendSize later read baseBitmap back from this view.
        baseImage.setVisibility(View.INVISIBLE);
        frame.addView(baseImage);

        ImageView blended = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        blended.setLayoutParams(lp);
        // Overlay size is a sixth of the shorter side in integer steps: 1200x900 gives 900/3 =
        // 300, halved to 150. Equal sides use the width.
        this.blendSize = height < width ? height / 3: width / 3;
        this.blendSize /= 2;
        Bitmap overlay = BitmapUtils.createOverlay(src, this.blendSize, width, height);
        blended.setImageBitmap(overlay);
        // Tag '0' here, against '1' after applyShapeOverlay; the content description holds the
        // overlay size as text.
        blended.setTag("0");
        blended.setContentDescription("" + this.blendSize);
        // 230 of 255, so the overlay is slightly see-through from the start.
        blended.setImageAlpha(230);
        frame.addView(blended);

        // Becomes BlendState.sourceView, which applyShapeOverlay and resetBlendSize read, so it
        // keeps the unshaped bitmap while the other two views change.
        ImageView maskView = new ImageView(getApplicationContext());
        maskView.setImageBitmap(src);
        maskView.setVisibility(View.INVISIBLE);
        frame.addView(maskView);

        frame.setOnTouchListener(new BlendTouchListener(this, 1));

        this.saveLayout.addView(frame);

        BlendState.overlayView = blended;
        BlendState.baseView = baseImage;
        BlendState.sourceView = maskView;

        // Dispatched last, after the frame is attached and BlendState points at its three views.
        frame.dispatchTouchEvent(MotionEvent.obtain(this.downTimeMillis, this.eventTime, 1, this.touchX, this.touchY, this.metaState));
    }

    /**
     * Shows the base bitmap in the delete button's image and the overlay in shapePreview.
     */
    public void updatePreviewImages(Bitmap base, Bitmap overlay){

        this.deleteImage.setImageBitmap(base);
        this.shapePreview.setImageBitmap(overlay);
    }

    /**
     * Cuts the current layer's unshaped image with the tapped shape via Glide and writes the
     * result into both the overlay and base views. With a layer and its source bitmap present, it
     * runs only when targetWidth equals targetHeight; otherwise the applyonsquareimages toast is
     * shown. The shape id given to OverlayTransform is the list index plus 100 per shapePager
     * page, so item 3 on page 1 gives 103.
     */
    @SuppressLint("CheckResult")
    public void applyShapeOverlay(Drawable currentDrawable, int index){

        // Starts from maskView rather than overlayView, so a new shape replaces the previous one
        // instead of stacking on it. BlendState.sourceView must already hold a BitmapDrawable, as
        // set by addBlendLayer. With no current layer on this screen nothing is shaped.
        if(BlendState.blendLayer == null)
            return;
        BitmapDrawable drawable = (BitmapDrawable) BlendState.sourceView.getDrawable();
        if(drawable == null)
            return;

        Bitmap bitmap = drawable.getBitmap();
        if(bitmap != null)
            if(this.targetHeight == this.targetWidth){
                this.progressBar.setVisibility(View.VISIBLE);
                final int shapeId = index + (this.shapePager.getCurrentItem() * 100);
                RequestBuilder<Drawable> req = Glide.with(this)
                        .load(bitmap)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);

                req.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
                        Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), 0).show();
                        BlendLandscapeActivity.this.progressBar.setVisibility(8);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        BlendLandscapeActivity.this.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {onDrawableLoaded((Drawable)resource);}
                        });
                        return false;
                    }
                    private void onDrawableLoaded(Drawable resource) {
                        try {
                            Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                            if(bitmap == null ||
                                    BlendState.overlayView == null ||
                                    BlendState.baseView == null)
                                return;

                            // Both views get the shaped bitmap, and baseBitmap is read back from
                            // baseView, so later OpacityTask rebuilds start from the shaped image.
                            BlendState.overlayView.setImageBitmap(bitmap);
                            BlendState.baseView.setImageBitmap(bitmap);
                            BlendState.baseBitmap = ((BitmapDrawable)BlendState.baseView.getDrawable()).getBitmap();
                            BlendState.overlayView.setContentDescription("1");
                            BlendState.overlayView.setTag("1");
                            // Replayed so the layer's touch listener runs again with the shaped
                            // views in place.
                            BlendState.blendLayer.dispatchTouchEvent(
                                    MotionEvent.obtain(BlendLandscapeActivity.this.downTimeMillis, BlendLandscapeActivity.this.eventTime, 1, BlendLandscapeActivity.this.touchX, BlendLandscapeActivity.this.touchY, BlendLandscapeActivity.this.metaState));
                            BlendLandscapeActivity.this.progressBar.setVisibility(8);
                        }catch (Exception e) {
                            // Any exception while applying the result hides the spinner and shows
                            // the image_not_found toast.
                            BlendLandscapeActivity.this.progressBar.setVisibility(8);
                            Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), 0).show();
                        }
                    }
                });
                // OverlayTransform receives the shape id and the drawable; submit loads without a
                // view target, so the listener above applies the result.
                req.transform(new OverlayTransform(shapeId, currentDrawable)).submit();
            }
            else
            Toast.makeText(getApplicationContext(), getString(R.string.applyonsquareimages), 1).show();
    }

    /**
     * Enabling turns on opacitySeekBar, hides shapeDeleteLayout and shows the normal contrast
     * icon; disabling shows shapeDeleteLayout and the disabled icon. If the enabled branch throws,
     * execution falls through to the disabled-state visuals while the seek bar stays enabled.
     */
    public void setOpacityEnabled(boolean enabled){
        opacitySeekBar.setEnabled(enabled);
        if(enabled)
            try{
                shapeDeleteLayout.setVisibility(View.INVISIBLE);
                opacityIcon.setImageResource(R.drawable.contrast);
                return;
            }
            catch (NoSuchMethodError | Exception e) {
                e.printStackTrace();
            }
        shapeDeleteLayout.setVisibility(View.VISIBLE);
        opacityIcon.setImageResource(R.drawable.contrastdisabled);
    }

    /**
     * Fits the preview above bottomLayout when the requested height is too tall: the height
     * becomes screenHeight minus bottomLayout's height and the width twice that. With a 1000 px
     * screen height and a 200 px bar, the three views become 1600x800. A height that already fits
     * leaves every view unchanged.
     */
    public void resizePreview(int[] mCurrentHeight){
        if(mCurrentHeight[0] > this.screenHeight - bottomLayout.getHeight())
            try{
                mCurrentHeight[0] = this.screenHeight - bottomLayout.getHeight();
                // * 6 / 3 doubles the value in integer arithmetic, giving the same 2:1 shape as
                // the 6:3 background crop in startCrop.
                mCurrentHeight[0] = mCurrentHeight[0] * 6 / 3;
                frameImage.getLayoutParams().height = this.screenHeight - bottomLayout.getHeight();
                frameImage.getLayoutParams().width = mCurrentHeight[0];
                frameImage.requestLayout();

                saveLayout.getLayoutParams().height = this.screenHeight - bottomLayout.getHeight();
                saveLayout.getLayoutParams().width = mCurrentHeight[0];
                saveLayout.requestLayout();

                topLayout.getLayoutParams().height = this.screenHeight - bottomLayout.getHeight();
                topLayout.getLayoutParams().width = mCurrentHeight[0];
                topLayout.requestLayout();
            }
            catch (NoSuchMethodError | Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Yes button of the shape-delete dialog; resetBlendSize removes the shape by rebuilding from
     * the unshaped source.
     */
    public void onShapeDeleteConfirmed(DialogInterface dialog, int which){
        dialog.dismiss();
        resetBlendSize();
    }

    /**
     * Yes button of the dialog that asks about leaving the category list without a background: the
     * selection is dropped and the list slides out.
     */
    public void onDiscardConfirmed(DialogInterface dialog, int which){
        dialog.dismiss();
        resetSelection();
        this.pendingBackground = false;
        slideOutRight(this.categoryLayout);
    }

    /**
     * Memory cache only; onResume calls this while AppSettings.refreshPending is set.
     */
    public void clearGlideCache(){
        Glide.get(this).clearMemory();
    }

    /**
     * Removes a shape by rebuilding the overlay from sourceView's unshaped bitmap at the default
     * size, putting that bitmap back into the base view and baseBitmap, and hiding
     * shapeDeleteLayout. The size rule matches addBlendLayer: 900x1200 gives 900/3 = 300, halved
     * to 150. It returns early when either target view is null.
     */
    public void resetBlendSize(){
        Bitmap base = ((BitmapDrawable)BlendState.sourceView.getDrawable()).getBitmap();
        if(base == null || BlendState.overlayView == null || BlendState.baseView == null)
            return;

        try{
            BlendState.overlayView.setTag("0");
            int width = base.getWidth();
            int height = base.getHeight();
            // Both arms after the first give width/3, so the result is always a third of the
            // shorter side.
            this.blendSize = height < width ? height / 3 : width < height ? width / 3 : width / 3;
            this.blendSize /= 2;
            Bitmap result = BitmapUtils.createOverlay(base, this.blendSize, width, height);
            BlendState.overlayView.setContentDescription("" + this.blendSize);
            BlendState.overlayView.setImageAlpha(230);
            BlendState.overlayView.setImageBitmap(result);
            BlendState.baseView.setImageBitmap(base);
            BlendState.baseBitmap = ((BitmapDrawable)BlendState.baseView.getDrawable()).getBitmap();
            // Replays the action-1 event on BlendState.blendLayer, as addBlendLayer does for a
            // new frame, so activeLayout must be set here.
            BlendState.blendLayer.dispatchTouchEvent(MotionEvent.obtain(this.downTimeMillis, this.eventTime, 1, this.touchX, this.touchY, this.metaState));
            this.shapeDeleteLayout.setVisibility(View.INVISIBLE);
        }
        catch (NoSuchMethodError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ten polygon drawables; list order is the index that applyShapeOverlay receives from
     * PolygonAdapter.
     */
    public List<ShapeItem> createPolygonItems() {

        List<ShapeItem> items = new ArrayList<>();
        items.add(new ShapeItem(R.drawable.shape_43));
        items.add(new ShapeItem(R.drawable.shape_44));
        items.add(new ShapeItem(R.drawable.shape_45));
        items.add(new ShapeItem(R.drawable.shape_46));
        items.add(new ShapeItem(R.drawable.shape_47));
        items.add(new ShapeItem(R.drawable.shape_48));
        items.add(new ShapeItem(R.drawable.shape_49));
        items.add(new ShapeItem(R.drawable.shape_50));
        items.add(new ShapeItem(R.drawable.shape_51));
        items.add(new ShapeItem(R.drawable.shape_52));

        return items;
    }

    /**
     * Eight rectangle drawables; list order is the index passed on by RectangleAdapter.
     */
    public List<ShapeItem> createRectangleItems() {

        List<ShapeItem> items = new ArrayList<>();
        items.add(new ShapeItem(R.drawable.shape_5));
        items.add(new ShapeItem(R.drawable.shape_6));
        items.add(new ShapeItem(R.drawable.shape_7));
        items.add(new ShapeItem(R.drawable.shape_8));
        items.add(new ShapeItem(R.drawable.shape_25));
        items.add(new ShapeItem(R.drawable.shape_26));
        items.add(new ShapeItem(R.drawable.shape_27));
        items.add(new ShapeItem(R.drawable.shape_28));

        return items;
    }

    /**
     * Four diagonal drawables; list order is the index passed on by DiagonalAdapter.
     */
    public List<ShapeItem> createDiagonalItems() {

        List<ShapeItem> items = new ArrayList<>();
        items.add(new ShapeItem(R.drawable.shape_1));
        items.add(new ShapeItem(R.drawable.shape_2));
        items.add(new ShapeItem(R.drawable.shape_3));
        items.add(new ShapeItem(R.drawable.shape_4));

        return items;
    }

    /**
     * Fifteen circle drawables; list order is the index passed on by CircleAdapter.
     */
    public List<ShapeItem> createCircleItems() {

        List<ShapeItem> items = new ArrayList<>();
        items.add(new ShapeItem(R.drawable.shape_9));
        items.add(new ShapeItem(R.drawable.shape_10));
        items.add(new ShapeItem(R.drawable.shape_11));
        items.add(new ShapeItem(R.drawable.shape_12));
        items.add(new ShapeItem(R.drawable.shape_13));
        items.add(new ShapeItem(R.drawable.shape_14));
        items.add(new ShapeItem(R.drawable.shape_15));
        items.add(new ShapeItem(R.drawable.shape_16));
        items.add(new ShapeItem(R.drawable.shape_17));
        items.add(new ShapeItem(R.drawable.shape_18));
        items.add(new ShapeItem(R.drawable.shape_19));
        items.add(new ShapeItem(R.drawable.shape_20));
        items.add(new ShapeItem(R.drawable.shape_21));
        items.add(new ShapeItem(R.drawable.shape_22));
        items.add(new ShapeItem(R.drawable.shape_23));

        return items;
    }

    /**
     * Twelve triangle drawables; list order is the index passed on by TriangleAdapter.
     */
    public List<ShapeItem> createTriangleItems() {

        List<ShapeItem> items = new ArrayList<>();
        items.add(new ShapeItem(R.drawable.shape_29));
        items.add(new ShapeItem(R.drawable.shape_30));
        items.add(new ShapeItem(R.drawable.shape_31));
        items.add(new ShapeItem(R.drawable.shape_32));
        items.add(new ShapeItem(R.drawable.shape_33));
        items.add(new ShapeItem(R.drawable.shape_34));
        items.add(new ShapeItem(R.drawable.shape_35));
        items.add(new ShapeItem(R.drawable.shape_36));
        items.add(new ShapeItem(R.drawable.shape_37));
        items.add(new ShapeItem(R.drawable.shape_38));
        items.add(new ShapeItem(R.drawable.shape_40));
        items.add(new ShapeItem(R.drawable.shape_41));

        return items;
    }

    /**
     * Opens the EasyImage chooser when EasyImage reports that it can handle the gallery. When it
     * cannot, or when openChooser returns false, the FishBun album opens instead; errors from the
     * album are printed.
     */
    public void openPicker(){
        if(!isPickerReady()){
            try{
                openImagePicker();
            }
            catch (NoSuchMethodError | Exception e ){
                e.printStackTrace();
            }
            return;
        }
        // A true result means the chooser has handled the request, so no album is opened.
        if(pickerHelper.openChooser(this))
            return;
        try{
            openImagePicker();
        }
        catch (NoSuchMethodError | Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Slides a visible panel out to the right and hides it; a panel that is not visible is left
     * unchanged.
     */
    public void slideOutRight(View panel){
        if(panel.getVisibility() == View.VISIBLE){
            try{
                panel.startAnimation(rightSlideOut());
                panel.setVisibility(View.INVISIBLE);
            }
            catch (NoSuchMethodError | Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides a visible panel to the right, otherwise slides it in; if hiding throws, the panel is
     * slid in instead.
     */
    public void toggleSlideView(View panel){
        if(panel.getVisibility() == View.VISIBLE){
            try{
                panel.startAnimation(rightSlideOut());
                panel.setVisibility(View.INVISIBLE);
                return;
            }
            catch (NoSuchMethodError | Exception e) {
                e.printStackTrace();
            }
        }
        panel.startAnimation(rightSlideIn());
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the shape strip to one family: the matching recycler becomes visible (0) and the
     * other four gone (8), and the matching button gets toast_shape while the rest get
     * toast_shape_one. Any other id changes nothing.
     */
    public void mainMenuButtons(View view) {

        switch (view.getId()) {
            case R.id.diagonal_button:
                this.diagonalRecycler.setVisibility(0);
                this.circleRecycler.setVisibility(8);
                this.polygonRecycler.setVisibility(8);
                this.rectangleRecycler.setVisibility(8);
                this.triangleRecycler.setVisibility(8);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                return;
            case R.id.rectangle_button:
                this.rectangleRecycler.setVisibility(0);
                this.circleRecycler.setVisibility(8);
                this.polygonRecycler.setVisibility(8);
                this.triangleRecycler.setVisibility(8);
                this.diagonalRecycler.setVisibility(8);
                this.rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                return;
            case R.id.polygon_button:
                this.polygonRecycler.setVisibility(0);
                this.triangleRecycler.setVisibility(8);
                this.circleRecycler.setVisibility(8);
                this.rectangleRecycler.setVisibility(8);
                this.diagonalRecycler.setVisibility(8);
                this.polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                return;
            case R.id.triangle_button:
                this.triangleRecycler.setVisibility(0);
                this.circleRecycler.setVisibility(8);
                this.polygonRecycler.setVisibility(8);
                this.rectangleRecycler.setVisibility(8);
                this.diagonalRecycler.setVisibility(8);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                return;
            case R.id.circle_button:
                this.circleRecycler.setVisibility(0);
                this.triangleRecycler.setVisibility(8);
                this.polygonRecycler.setVisibility(8);
                this.rectangleRecycler.setVisibility(8);
                this.diagonalRecycler.setVisibility(8);
                this.circleButtonLayout.setBackgroundResource(R.drawable.toast_shape);
                this.diagonalButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.polygonButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.rectangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                this.triangleButtonLayout.setBackgroundResource(R.drawable.toast_shape_one);
                return;
            default:
                return;
        }
    }

    /**
     * Every result goes to EasyImage first, whose CropResultCallback starts a crop for a picked
     * file, and is then handled by request code. 69 is UCrop's crop result, 27 reads picked Uris
     * from the 'intent_path' extra and crops the first, and 30 recreates the activity. -1 is
     * Activity.RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        this.pickerHelper.handleActivityResult(requestCode, resultCode, data, this, new BlendLandscapeActivity.CropResultCallback());
        switch (requestCode) {
            case 69:
                if(resultCode == -1){
                    handleCropResult(data);
                    return;
                }
                Toast.makeText(BlendLandscapeActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                return;
            case 27:
                if(resultCode == -1)
                    try{
                        // A null data Intent or a missing extra throws here; the exception is only
                        // printed and no crop starts.
                        ArrayList<Uri> paths = data.getParcelableArrayListExtra("intent_path");
                        if(paths.size() > 0)
                            try{
                                // The crop target follows pickingForeground as it was set when the
                                // picker was opened.
                                startCrop(paths.get(0), this.pickingForeground);
                                return;
                            }
                            catch (NoSuchMethodError | Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        return;
                    }
                    catch (NoSuchMethodError | Exception e) {
                        e.printStackTrace();
                        return;
                    }
                return;
            case 30:
                // On success the activity is recreated, so every view is rebuilt through onCreate.
                if(resultCode == -1)
                    recreate();
                return;
            default:
        }
    }

    /**
     * Closes the top-most open panel, checked in a fixed order: new-frame list, category list,
     * favourites, shape strip, seek bars, background options. In the category list during
     * selection mode, back applies a non-empty selection or asks whether to leave without one.
     * With no panel open, a dialog asks before exiting.
     */
    @Override
    public void onBackPressed() {
        if(this.newFrameLayout.getVisibility() == View.VISIBLE){
            try{
                slideOutRight(this.newFrameLayout);
            }
            catch (NoSuchMethodError | Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if(this.categoryLayout.getVisibility() == View.VISIBLE){
            try{
                if(!this.selectionMode){
                    slideOutRight(this.categoryLayout);
                    return;
                }
                if(this.selectedItems.size() != 0){
                    applySelectedBackgrounds();
                    return;
                }
                showConfirmDialog(getString(R.string.without_select_background_msg));
            }
            catch (NoSuchMethodError | Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if(this.favLayout.getVisibility() == View.VISIBLE){
            slideOutRight(this.favLayout);
            return;
        }

        if(this.shapeLayout.getVisibility() == View.VISIBLE){
            hideViewAnimated(this.shapeLayout);
            return;
        }

        if(this.seekbarContainer.getVisibility() == View.VISIBLE){
            hideViewAnimated(this.seekbarContainer);
            return;
        }

        if(this.backgroundOptionLayout.getVisibility() == View.VISIBLE){
            hideViewAnimated(this.backgroundOptionLayout);
            return;
        }

        // Not cancellable, so outside taps and back cannot dismiss it; only yes or no closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_changes_dialog);
        builder.setPositiveButton(R.string.yes, new ExitDialogListener());
        builder.setNegativeButton(R.string.no, new CancelDialogListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Each menu button highlights itself, closes the other bottom panels and toggles its own.
     * Every case except llshape hides menuLayout (8 is View.GONE), while llshape shows it.
     * Deleting a layer and removing a shape both ask for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shapeshowimage:
                this.menuLayout.setVisibility(8);
                final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage(R.string.shape_delete_alert);
                builder1.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BlendLandscapeActivity.this.onShapeDeleteConfirmed(dialog, which);
                    }
                });
                builder1.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.setCancelable(false);
                builder1.show();
                return;
            case R.id.imgdonecategory:
                this.menuLayout.setVisibility(8);
                applySelectedBackgrounds();
                return;
            case R.id.imgclodenewframe_category:
                this.menuLayout.setVisibility(8);
                if(!this.selectionMode){
                    slideOutRight(this.categoryLayout);
                    return;
                }
                if(this.selectedItems.size() != 0){
                    applySelectedBackgrounds();
                }
                else
                    showConfirmDialog(getString(R.string.without_select_background_msg));
                return;
            case R.id.imgclodenewframe:
                this.menuLayout.setVisibility(8);
                slideOutRight(this.newFrameLayout);
                return;
            case R.id.imgdoneframe:
                this.menuLayout.setVisibility(8);
                applySelectedBackgrounds();
                return;
            // The only case that shows menuLayout rather than hiding it.
            case R.id.llshape:
                highlightMenuButton(this.shapeOptionLayout);
                hideViewAnimated(this.seekbarContainer);
                hideViewAnimated(this.backgroundOptionLayout);
                // toggleView closes the shape strip if it was already open, undoing the highlight
                // set just above.
                toggleView(this.shapeLayout, this.shapeOptionLayout);
                showMenuButtons();
                return;
            case R.id.lladdimage:
                this.menuLayout.setVisibility(8);
                hideViewAnimated(this.seekbarContainer);
                hideViewAnimated(this.backgroundOptionLayout);
                hideViewAnimated(this.shapeLayout);
                highlightMenuButton(this.addImageLayout);
                // false sends the cropped photo to addBlendLayer rather than to the background.
                this.pickingForeground = false;
                openPicker();
                return;
            case R.id.llbackground:
                this.menuLayout.setVisibility(8);
                highlightMenuButton(this.backgroundOptionLayout2);
                hideViewAnimated(this.shapeLayout);
                hideViewAnimated(this.seekbarContainer);
                toggleView(this.backgroundOptionLayout, this.backgroundOptionLayout2);
                return;
            case R.id.llblendimage:
                this.menuLayout.setVisibility(8);
                highlightMenuButton(this.blendImageLayout);
                hideViewAnimated(this.backgroundOptionLayout);
                hideViewAnimated(this.shapeLayout);
                toggleView(this.seekbarContainer, this.blendImageLayout);
                return;
            case R.id.imgclodefav:
                this.menuLayout.setVisibility(8);
                slideOutRight(this.favLayout);
                return;
            case R.id.imgimagedelete:
                this.menuLayout.setVisibility(8);
                // With no active layer there is nothing to delete, so the touch_image toast is
                // shown instead of a dialog.
                if(BlendState.blendLayer != null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.delete_alert);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BlendLandscapeActivity.this.onDeleteConfirmed(dialog, which);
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
                    return;
                }
                Toast.makeText(getApplicationContext(), R.string.touch_image, 1).show();
                return;
        }
    }

    /**
     * Sets up the toolbar, the views and the five shape strips. Each strip gets its own
     * LinearLayoutManager, since a layout manager already attached to one RecyclerView cannot be
     * attached to another.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layer chosen on another screen is not on this canvas.
        BlendState.blendLayer = null;
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_landscape);
        // Available for static access until onPause clears it.
        activeInstance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // -1 is opaque white (0xFFFFFFFF).
        toolbar.setTitleTextColor(-1);

        ActionBar actionBar = getSupportActionBar();
        actionBar.getClass();
        actionBar.setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.back_blend);

        // Assigned before initViews, whose performClick reaches onClick and calls setVisibility on
        // it.
        this.menuLayout = findViewById(R.id.button_menu_layout);

        initViews();

        this.circleButtonLayout = findViewById(R.id.circle_button_layout);

        this.triangleButtonLayout = findViewById(R.id.triangle_button_layout);

        this.polygonButtonLayout = findViewById(R.id.polygon_button_layout);

        this.rectangleButtonLayout = findViewById(R.id.rectangle_button_layout);

        this.diagonalButtonLayout = findViewById(R.id.diagonal_button_layout);

        this.circleRecycler = findViewById(R.id.circle_button_recycler_view);
        this.circleItems = createCircleItems();
        // Each adapter receives the Application as the context it loads shape drawables from.
        this.circleAdapter = new CircleAdapter(this.circleItems, getApplication());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.circleRecycler.setLayoutManager(layoutManager);
        this.circleRecycler.setAdapter(this.circleAdapter);

        this.triangleRecycler = findViewById(R.id.triangle_button_recycler_view);
        this.triangleItems = createTriangleItems();
        this.triangleAdapter = new TriangleAdapter(this.triangleItems, getApplication());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.triangleRecycler.setLayoutManager(layoutManager2);
        this.triangleRecycler.setAdapter(this.triangleAdapter);

        this.rectangleRecycler = findViewById(R.id.rectangle_button_recycler_view);
        this.rectangleItems = createRectangleItems();
        this.rectangleAdapter = new RectangleAdapter(this.rectangleItems, getApplication());
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.rectangleRecycler.setLayoutManager(layoutManager3);
        this.rectangleRecycler.setAdapter(this.rectangleAdapter);

        this.diagonalRecycler = findViewById(R.id.diagonal_button_recycler_view);
        this.diagonalItems = createDiagonalItems();
        this.diagonalAdapter = new DiagonalAdapter(this.diagonalItems, getApplication());
        LinearLayoutManager layoutManager4 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.diagonalRecycler.setLayoutManager(layoutManager4);
        this.diagonalRecycler.setAdapter(this.diagonalAdapter);

        this.polygonRecycler = findViewById(R.id.polygon_button_recycler_view);
        this.polygonItems = createPolygonItems();
        this.polygonAdapter = new PolygonAdapter(this.polygonItems, getApplication());
        LinearLayoutManager layoutManager5 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.polygonRecycler.setLayoutManager(layoutManager5);
        this.polygonRecycler.setAdapter(this.polygonAdapter);

        // The hint runs only while the 'IsBubbleOnceLand' flag is unset.
        if(!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnceLand")) {
            showFirstRunHint();
        }
    }

    /**
     * Inflates activity_blend; its txtNext item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_blend, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * The up arrow behaves like back, and txtNext requests a GC and then saves. The two checks run
     * independently and super is called in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try{

            // android.R.id.home is the toolbar's up arrow.
            if (item.getItemId() == android.R.id.home)
                onBackPressed();//Back Button

            if (item.getItemId() == R.id.txtNext) {
                // A GC request before the capture, which allocates full-size bitmaps.
                System.gc();
                saveBlendedImage();
            }
        } catch (NoSuchMethodError | Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears activeInstance; onResume sets it again.
     */
    @Override
    public void onPause() {
        if (activeInstance != null)
            activeInstance = null;

        super.onPause();
    }

    /**
     * opacitySeekbar rebuilds the overlay size in an OpacityTask, but only while the user holds
     * the bar. A running task is cancelled first, and AsyncTask does not call onPostExecute for a
     * cancelled task, so its result is dropped. borderSeekbar sets the overlay's alpha to max
     * minus progress. Without an overlay view the exception is printed.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.opacitySeekbar:
                try {
                    if(this.opacityTracking) {
                        if (this.opacityTask != null && this.opacityTask.getStatus() == AsyncTask.Status.RUNNING)
                            this.opacityTask.cancel(true);

                        this.opacityTask = new OpacityTask();
                        this.opacityTask.execute(new Integer[]{progress});
                        return;
                    }
                    return;
                }catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case R.id.borderSeekbar:
                try{
                    // Alpha falls as progress rises: with a max of 255, progress 55 gives 200 and
                    // progress 0 gives 255.
                    BlendState.overlayView.setImageAlpha(this.borderSeekBar.getMax() - progress);
                    return;
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
        }
    }

    /**
     * Clears Glide's memory cache while AppSettings.refreshPending is set (resetSelection sets it)
     * and makes this screen activeInstance again.
     */
    @Override
    public void onResume() {
        if(AppSettings.refreshPending)
            clearGlideCache();
        if (activeInstance == null)
            activeInstance = this;
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.opacitySeekbar)
            this.opacityTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.opacitySeekbar)
            this.opacityTracking = false;
    }

    /**
     * Appends the next page of up to 15 items from allItems to loadedItems, starting at
     * startIndex. With 40 items: 0 loads 0-14 and creates the adapter, 15 loads 15-29, 30 loads
     * 30-39 (the end is clamped to 40), and 40 finds nothing, clears hasMore and shows a toast.
     * loading is cleared only on the later-page path; on the end-of-list path it stays set, and
     * hasMore being false already stops further requests.
     */
    public void loadMoreItems(int startIndex) {
        if (startIndex != 0)
            try{
                // The reload spinner is shown only for later pages; the first page is covered by
                // loadProgress, which setupBlendAdapter hides.
                reloadProgress.setVisibility(View.VISIBLE);
            }
            catch (NoSuchMethodError | Exception e) {
                e.printStackTrace();
            }

        if (this.allItems.size() <= startIndex) {
            this.reloadProgress.setVisibility(8);
            this.hasMore = false;
            notifyBlendAdapter();
            Toast.makeText(this, R.string.nomoreitemsavailable, 1).show();
            return;
        }
        // items are added in pages of 15
        int endIndex = 15 + startIndex;
        if (this.allItems.size() < endIndex)
            endIndex = this.allItems.size();

        for (int i = startIndex; i < endIndex; i++)
            this.loadedItems.add(this.allItems.get(i));

        if (startIndex == 0)
            setupBlendAdapter();
        else {
            this.reloadProgress.setVisibility(8);
            this.loading = false;
            notifyBlendAdapter();
        }
    }

    /**
     * Starts UCrop writing to BlendCropImage.jpg in the cache directory, the same file on every
     * call. The foreground case locks the ratio at 6:3; otherwise free-style cropping offers
     * original, 3:2, 1:1, 3:4 and 16:9, with index 2 (1:1) selected by default. Compression
     * quality is 100 when the 'IsResolution' flag is set, else 80.
     */
    public void startCrop(Uri source, boolean isForeground) {
        String destinationFileName = "BlendCropImage";
        destinationFileName = (destinationFileName + ".jpg");
        // UCrop writes its output to this destination Uri, which handleCropResult later reads back
        // with UCrop.getOutput.
        UCrop ucrop = UCrop.of(source, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        try {
            if (isForeground) {
                // 6:3 is 2:1, the same shape resizePreview gives the preview.
                options.withAspectRatio(6.0f, 3.0f);
            } else {
                options.setFreeStyleCropEnabled(true);
                // An AspectRatio of 0 by 0 is UCrop's marker for the source image's own ratio,
                // shown here under the original label.
                options.setAspectRatioOptions(2, new AspectRatio(getString(R.string.ucrop_label_original).toUpperCase(), 0.0f, 0.0f), new AspectRatio(null, 3.0f, 2.0f), new AspectRatio(getResources().getString(R.string.popular).toUpperCase(), 1.0f, 1.0f), new AspectRatio(null, 3.0f, 4.0f), new AspectRatio(null, 16.0f, 9.0f));
            }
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
        // The flag only changes the compression quality; the crop ratios above stay the same.
        if (PrefsHelper.getBoolean(getApplicationContext(), "IsResolution")) {
            try {
                options.setCompressionQuality(100);
            } catch (NoSuchMethodError e22) {
                e22.printStackTrace();
            } catch (NullPointerException e32) {
                e32.printStackTrace();
            } catch (IllegalStateException e42) {
                e42.printStackTrace();
            } catch (NumberFormatException e52) {
                e52.printStackTrace();
            } catch (Exception e62) {
                e62.printStackTrace();
            }
        } else {
            try {
                options.setCompressionQuality(80);
            } catch (NoSuchMethodError e222) {
                e222.printStackTrace();
            } catch (NullPointerException e322) {
                e322.printStackTrace();
            } catch (IllegalStateException e422) {
                e422.printStackTrace();
            } catch (NumberFormatException e522) {
                e522.printStackTrace();
            } catch (Exception e622) {
                e622.printStackTrace();
            }
        }
        ucrop.withOptions(options);
        // The crop result returns to onActivityResult under request code 69.
        ucrop.start(this);
    }

    /**
     * Loads a URL into frameImage with progressBar shown until the load succeeds or fails. Unlike
     * the crop loaders, this keeps Glide's caches on.
     */
    @SuppressLint("CheckResult")
    public void loadBackground(String uri){

        this.progressBar.setVisibility(View.VISIBLE);

        RequestBuilder<Drawable> req = Glide.with(getApplicationContext()).load(uri);

        req.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
                BlendLandscapeActivity.this.progressBar.setVisibility(8);
                Toast.makeText(getApplicationContext(), R.string.image_not_found, 1).show();
                return false;
            }
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                BlendLandscapeActivity.this.progressBar.setVisibility(8);
                return false;
            }
        });

        req.into(this.frameImage);
    }

    /**
     * Binds polygon drawables into a horizontal strip; a tap passes the drawable and its list
     * position to applyShapeOverlay, which adds the pager page offset.
     */
    public class PolygonAdapter extends RecyclerView.Adapter<PolygonAdapter.ShapeHolder> {
        List<ShapeItem> items = Collections.emptyList();
        Context context;

        public PolygonAdapter(List<ShapeItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(ShapeHolder holder, int position) {
            // The click listener captures this position, which becomes the index handed to
            // applyShapeOverlay.
            holder.imageView.setImageResource(items.get(position).drawableRes);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyShapeOverlay(context.getDrawable(items.get(position).drawableRes), position);
                }
            });
        }

        @Override
        public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlerecycleritem, parent, false);
            return new ShapeHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the single ImageView of a circlerecycleritem row, the layout all five shape
         * adapters inflate.
         */
        public class ShapeHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ShapeHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Same binding as PolygonAdapter, over the diagonal shape list.
     */
    public class DiagonalAdapter extends RecyclerView.Adapter<DiagonalAdapter.ShapeHolder> {
        List<ShapeItem> items = Collections.emptyList();
        Context context;

        public DiagonalAdapter(List<ShapeItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(ShapeHolder holder, int position) {
            holder.imageView.setImageResource(items.get(position).drawableRes);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyShapeOverlay(context.getDrawable(items.get(position).drawableRes), position);
                }
            });
        }

        @Override
        public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlerecycleritem, parent, false);
            return new ShapeHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ShapeHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Same binding as PolygonAdapter, over the rectangle shape list.
     */
    public class RectangleAdapter extends RecyclerView.Adapter<RectangleAdapter.ShapeHolder> {
        List<ShapeItem> items = Collections.emptyList();
        Context context;

        public RectangleAdapter(List<ShapeItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(ShapeHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.imageView.setImageResource(items.get(position).drawableRes);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyShapeOverlay(context.getDrawable(items.get(position).drawableRes), position);
                }
            });
        }

        @Override
        public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlerecycleritem, parent, false);
            return new ShapeHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ShapeHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Same binding as PolygonAdapter, over the triangle shape list.
     */
    public class TriangleAdapter extends RecyclerView.Adapter<TriangleAdapter.ShapeHolder> {
        List<ShapeItem> items = Collections.emptyList();
        Context context;

        public TriangleAdapter(List<ShapeItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(ShapeHolder holder, int position) {
            holder.imageView.setImageResource(items.get(position).drawableRes);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyShapeOverlay(context.getDrawable(items.get(position).drawableRes), position);
                }
            });
        }

        @Override
        public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlerecycleritem, parent, false);
            return new ShapeHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ShapeHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Same binding as PolygonAdapter, over the circle shape list.
     */
    public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.ShapeHolder> {
        List<ShapeItem> items = Collections.emptyList();
        Context context;

        public CircleAdapter(List<ShapeItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(ShapeHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.imageView.setImageResource(items.get(position).drawableRes);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyShapeOverlay(context.getDrawable(items.get(position).drawableRes), position);
                }
            });
        }

        @Override
        public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlerecycleritem, parent, false);
            return new ShapeHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ShapeHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ShapeHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Receives EasyImage results from onActivityResult. The first picked file is cropped toward
     * the current pickingForeground target, an empty result shows a toast, an error is printed,
     * and a cancel does nothing.
     */
    class CropResultCallback extends DefaultCallback {

        @Override
        public void onCanceled(MediaSource source) {}

        @Override
        public void onImagePickerError(Throwable error, MediaSource source) {
            error.printStackTrace();
        }

        @Override
        public void onMediaFilesPicked(MediaFile[] results, MediaSource source) {

            if (results.length > 0)
                startCrop(Uri.fromFile(results[0].getFile()), pickingForeground);
            else
                Toast.makeText(BlendLandscapeActivity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pages the grid: when the user scrolls to the end it loads the next 15 items.
     */
    class InfiniteScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Requests a page once the last visible row reaches the end. With 15 items, first visible
         * 9 and 6 visible, 9 + 6 = 15 is not below 15, so a page starting at 15 is requested.
         * Nothing happens while loading, after hasMore is cleared, with no visible item (-1), or
         * with 12 items or fewer.
         */
        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = BlendLandscapeActivity.this.gridLayoutManager.getChildCount();
            int totalItemCount = BlendLandscapeActivity.this.gridLayoutManager.getItemCount();
            int pastVisibleItems = BlendLandscapeActivity.this.gridLayoutManager.findFirstVisibleItemPosition();

            if(BlendLandscapeActivity.this.loading || !BlendLandscapeActivity.this.hasMore || (visibleItemCount + pastVisibleItems < totalItemCount) || pastVisibleItems < 0 || totalItemCount <= 12) return;

            // Posted so loadMoreItems, which changes and notifies the adapter, runs after the
            // scroll callback instead of inside it.
            recyclerView.post(new Runnable(){
                @Override
                public void run() {
                    loadNextPage();
                }
            });
        }

        /**
         * loading is set first so further scroll events are ignored. The adapter's current count
         * is the next start index, so blendAdapter must already exist.
         */
        public void loadNextPage() {

            BlendLandscapeActivity.this.loading = true;
            BlendLandscapeActivity.this.loadMoreItems(BlendLandscapeActivity.this.blendAdapter.getItemCount());
        }
    }

    /**
     * Grid of remote thumbnails over loadedItems. Taps on an ImageViewHolder row load the full
     * image as the background, and taps on a PlaceholderViewHolder row go through the selection
     * logic in onItemClick. The fav button adds an item to AppSettings.favorites.
     */
    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ImageItem> items;

        private ImageAdapter(ArrayList<ImageItem> items) {
            this.items = items;
        }

        /**
         * View type for tier-1 items when not pro and without a preference flag.
         */
        private int fallbackViewType = 1;

        /**
         * Matches by the prefixed name, because selected copies store prefix plus name: with
         * prefix 'nature/' and item 'sky.jpg' it looks for 'nature/sky.jpg'.
         */
        private boolean hasSelectedItem(String prefix, ImageItem imageItem) {
            String itemPath = prefix + imageItem.getName();
            Iterator<ImageItem> it = selectedItems.iterator();
            while (it.hasNext()) {
                if (itemPath.equals(it.next().getName()))
                    return true;
            }
            return false;
        }

        /**
         * Stores a copy rather than the item itself, with the prefix folded into its name; tier,
         * URLs and extra are carried over unchanged.
         */
        private void addSelectedItem(String prefix, ImageItem original) {

            ImageItem copy = new ImageItem();
            String itemPath = prefix + original.getName();
            copy.setName(itemPath);
            copy.setTier(original.getTier());
            copy.setFullUrl(original.getFullUrl());
            copy.setThumbUrl(original.getThumbUrl());
            copy.setExtra(original.getExtra());

            selectedItems.add(copy);
        }

        /**
         * Removes the first entry with the prefixed name; a name that is not present leaves the
         * list unchanged.
         */
        private void removeSelectedItem(String prefix, ImageItem imageItem) {

            String itemPath = prefix + imageItem.getName();
            int index = 0;
            while (index < selectedItems.size()) {
                if (itemPath.equals(selectedItems.get(index).getName())) {
                    selectedItems.remove(index);
                    return;
                }
                index++;
            }
        }

        @Override
        public int getItemCount() {return this.items.size();}

        /**
         * Returns 2 when pro, when the item's tier is anything but 1, or when the preference flag
         * for prefix plus name is set, which applySelectedBackgrounds does; otherwise
         * fallbackViewType. onCreateViewHolder ignores the type and builds an ImageViewHolder for
         * every row.
         */
        @Override
        public int getItemViewType(int position) {

            if(AppSettings.isPro || this.items.get(position).getTier().longValue() != 1)
                return 2;

            if(PrefsHelper.getBoolean(getApplicationContext(),
                    folderPrefix + this.items.get(position).getName()))
                return 2;

            return this.fallbackViewType;
        }

        /**
         * Loads the thumbnail with 25 px rounded corners and hides the row spinner when the load
         * ends either way. Outside selection mode the fav button's tag is '1' when
         * AppSettings.favorites contains the prefixed name, else '0'. In selection mode the button
         * is hidden (4 is View.INVISIBLE) and gets no listener.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder abstractViewHolder, int adapterPosition) {

            final RecyclerView.ViewHolder holder = abstractViewHolder;
            final ImageItem item = this.items.get(adapterPosition);

            // Placeholder rows send taps to onItemClick; image rows, handled below, send them to
            // onPreviewClick.
            if (holder instanceof PlaceholderViewHolder){

                final PlaceholderViewHolder placeholderHolder = (PlaceholderViewHolder)holder;

                RequestBuilder<Drawable> request = Glide.with(BlendLandscapeActivity.this)
                        .load(item.getThumbUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));

                request.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
                        placeholderHolder.progressBar.setVisibility(8);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        placeholderHolder.progressBar.setVisibility(8);
                        return false;
                    }
                });

                request.into(placeholderHolder.imageView);
                placeholderHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(holder, item, placeholderHolder, view);
                    }
                });

                if (BlendLandscapeActivity.this.selectionMode) {
                    placeholderHolder.favButton.setVisibility(4);
                } else {
                    if(AppSettings.favorites.contains(BlendLandscapeActivity.this.folderPrefix + this.items.get(adapterPosition).getName()))
                        placeholderHolder.favButton.setTag("1");
                    else
                        placeholderHolder.favButton.setTag("0");

                    placeholderHolder.favButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View p) {
                            onFavoriteClick(holder, placeholderHolder, p);
                        }
                    });
                }
                return;
            }

            // Any row that is not a placeholder is an ImageViewHolder, the only type
            // onCreateViewHolder builds.
            final ImageViewHolder imageHolder = (ImageViewHolder)holder;

            RequestBuilder<Drawable> request = Glide.with(BlendLandscapeActivity.this)
                    .load(item.getThumbUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));

            request.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
                    imageHolder.progressBar.setVisibility(8);
                    return false;
                }
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    imageHolder.progressBar.setVisibility(8);
                    return false;
                }
            });

            request.into(imageHolder.imageView);

            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPreviewClick(holder, imageHolder, view);
                }
            });

            if(BlendLandscapeActivity.this.selectionMode){
                imageHolder.favButton.setVisibility(4);
                return;
            }
            if(AppSettings.favorites.contains(BlendLandscapeActivity.this.folderPrefix + this.items.get(adapterPosition).getName()))
                imageHolder.favButton.setTag("1");
            else
                imageHolder.favButton.setTag("0");

            imageHolder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p) {onFavoriteToggle(holder, imageHolder, p);}
            });
        }
        /**
         * Loads the full-size image into the row's thumbnail view. Once it is ready,
         * loadBackground loads the same URL into frameImage and both list panels slide out. A
         * stale holder (position -1) or an empty list only shows the dataloadfailed toast.
         */
        public void onPreviewClick(final RecyclerView.ViewHolder holder, final ImageViewHolder imageHolder, View v) {

            final int adapterIndex = holder.getAdapterPosition();
            if(adapterIndex == -1 || this.items.size() <= 0){
                Toast.makeText(getApplicationContext(), R.string.dataloadfailed, 1).show();
                return;
            }

            final String url = this.items.get(adapterIndex).getFullUrl();
            imageHolder.progressBar.setVisibility(View.VISIBLE);

            RequestBuilder<Drawable> request = Glide.with(BlendLandscapeActivity.this)
                    .load(url);

            request.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
                    imageHolder.progressBar.setVisibility(8);
                    Toast.makeText(getApplicationContext(), R.string.dataloadfailed, 1).show();
                    return false;
                }
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    imageHolder.progressBar.setVisibility(8);
                    // The second load of the same URL into frameImage can be served from Glide's
                    // cache, since loadBackground keeps caching on.
                    BlendLandscapeActivity.this.loadBackground(url);
                    slideOutRight(BlendLandscapeActivity.this.newFrameLayout);
                    slideOutRight(BlendLandscapeActivity.this.categoryLayout);
                    return false;
                }
            });

            request.into(imageHolder.imageView);
        }

        /**
         * In selection mode toggles the item. The first pick also shows both done buttons, an
         * already picked item is removed, and a new item is added only while selectedCount is
         * below selectionLimit; reaching the limit calls markBubbleSeen. Outside selection mode
         * the item just becomes selectedItem.
         */
        public void onItemClick(RecyclerView.ViewHolder holder, ImageItem imageItem, PlaceholderViewHolder placeholderHolder, View v) {
            selectedPosition = holder.getAdapterPosition();
            if(selectedPosition == -1){
                Toast.makeText(getApplicationContext(), R.string.dataloadfailed, 1).show();
                return;
            }

            if (selectionMode) {
                // The first pick is added without a limit check; the done buttons it shows are
                // hidden again by resetSelection.
                if(BlendLandscapeActivity.this.selectedItems.size() <= 0){
                    doneFrameImage.setVisibility(View.VISIBLE);
                    doneCategoryImage.setVisibility(View.VISIBLE);
                    addSelectedItem(folderPrefix, this.items.get(selectedPosition));
                    selectedCount ++;
                    // Re-binding the row lets onBindViewHolder reflect the changed selection.
                    BlendLandscapeActivity.this.blendAdapter.notifyItemChanged(placeholderHolder.getAdapterPosition());
                }
                else {
                    if (hasSelectedItem(folderPrefix, imageItem)){
                        removeSelectedItem(folderPrefix, this.items.get(selectedPosition));
                        selectedCount --;
                        BlendLandscapeActivity.this.blendAdapter.notifyItemChanged(placeholderHolder.getAdapterPosition());
                    }
                    else {
                        // With a limit of 3 and three picked, a fourth new item is refused with
                        // msg_already_selected formatted with 3.
                        if(selectedCount == BlendLandscapeActivity.this.selectionLimit) {
                            Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.msg_already_selected), BlendLandscapeActivity.this.selectionLimit), 1).show();
                        }
                        else{
                            addSelectedItem(folderPrefix, this.items.get(selectedPosition));
                            selectedCount ++;
                            BlendLandscapeActivity.this.blendAdapter.notifyItemChanged(placeholderHolder.getAdapterPosition());
                        }
                    }
                }

                if(BlendLandscapeActivity.this.selectedCount == BlendLandscapeActivity.this.selectionLimit)
                    markBubbleSeen();
            }
            else
                selectedItem = this.items.get(selectedPosition);
        }
        /**
         * Acts only when the fav button's tag is '0': the item and prefix go to favorites.toggle,
         * and re-binding the row recomputes the tag from AppSettings.favorites. A tag of '1' makes
         * the tap do nothing.
         */
        public void onFavoriteToggle(RecyclerView.ViewHolder holder, final ImageViewHolder imageHolder, View v){
            final int adapterIndex = holder.getAdapterPosition();
            if(adapterIndex == -1)
                return;

            if(imageHolder.favButton.getTag().toString().equals("0")){
                AppSettings.favorites.toggle(this.items.get(imageHolder.getAdapterPosition()), BlendLandscapeActivity.this.folderPrefix);
                BlendLandscapeActivity.this.blendAdapter.notifyItemChanged(imageHolder.getAdapterPosition());
            }
        }
        /**
         * Same as onFavoriteToggle, for placeholder rows.
         */
        public void onFavoriteClick(RecyclerView.ViewHolder holder, final PlaceholderViewHolder placeholderHolder, View v){
            final int adapterIndex = holder.getAdapterPosition();
            if(adapterIndex == -1)
                return;

            if(placeholderHolder.favButton.getTag().toString().equals("0")){
                AppSettings.favorites.toggle(this.items.get(placeholderHolder.getAdapterPosition()), BlendLandscapeActivity.this.folderPrefix);
                BlendLandscapeActivity.this.blendAdapter.notifyItemChanged(placeholderHolder.getAdapterPosition());
            }
        }

        /**
         * Every view type gets an image_item row wrapped in an ImageViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {return new ImageViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_item, viewGroup, false));}

        public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public ProgressBar progressBar;
            public ImageView favButton;

            protected PlaceholderViewHolder() {
                super(null);
            }
        }

        /**
         * Looks up the thumbnail, spinner and fav button once per inflated image_item row.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            ImageView favButton;
            ProgressBar progressBar;

            private ImageViewHolder(ImageAdapter itemBlendsAdapter, View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.ivImage);
                this.progressBar = itemView.findViewById(R.id.progressbar);
                this.favButton = itemView.findViewById(R.id.imgfav);
            }
        }
    }

    /**
     * Yes runs onDiscardConfirmed, dropping the selection and closing the category list; no only
     * dismisses. The dialog cannot be cancelled, so one of the two must be chosen.
     */
    private void showConfirmDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {BlendLandscapeActivity.this.onDiscardConfirmed(dialog, which);}
        });
        builder.setNegativeButton(R.string.no, DialogListeners.dismissListener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * No button of the exit dialog: dismisses it and keeps the editor open.
     */
    class CancelDialogListener implements DialogInterface.OnClickListener {
        CancelDialogListener(BlendLandscapeActivity activity){}
        @Override
        public void onClick(DialogInterface dialog, int paramInt) {
            dialog.dismiss();
        }
    }

    /**
     * Yes button of the exit dialog: clears the static baseBitmap reference, then finishes this
     * screen.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int paramInt) {

            BlendState.baseBitmap = null;
            BlendLandscapeActivity.this.finish();
        }
    }

    /**
     * Taps in the background list: the gallery tile picks a photo for frameImage, and an image
     * tile loads backgroundFiles[position].
     */
    class ShapeSelectListener implements BackgroundAdapter.ItemClickCallback {

        @Override
        public void onItemClick(View view, int position) {
            int vid = view.getId();
            switch (vid){
                case R.id.llgalleryicon:
                    // Set before the picker opens, because handleCropResult routes the later crop
                    // by this flag.
                    pickingForeground = true;
                    openPicker();
                    break;
                case R.id.imageView:
                    loadBackground(AppConfig.assetBaseUrl + backgroundFiles[position]);
                    break;
            }
        }
    }

    /**
     * Rebuilds the overlay at a seek-bar value: createOverlay runs in doInBackground and the views
     * are updated in onPostExecute on the UI thread. When baseBitmap is null nothing is built, and
     * onPostExecute shows the touch_image toast and disables opacitySeekBar.
     */
    private class OpacityTask extends AsyncTask<Integer, Void, Void> {

        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground has returned.
         */
        Bitmap result;
        Integer sentValue;

        private OpacityTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Integer... params) {

            this.sentValue = params[0];
            // Progress 0 is rebuilt with size 1, so createOverlay is never given 0. Any other
            // value is passed through unchanged as the size. Both need baseBitmap to be set.
            if (this.sentValue == 0 && BlendState.baseBitmap != null)
                this.result = BitmapUtils.createOverlay(BlendState.baseBitmap,
                        1,
                        BlendLandscapeActivity.this.targetWidth,
                        BlendLandscapeActivity.this.targetHeight);
            else if (BlendState.baseBitmap != null)
                this.result = BitmapUtils.createOverlay(BlendState.baseBitmap,
                        this.sentValue,
                        BlendLandscapeActivity.this.targetWidth,
                        BlendLandscapeActivity.this.targetHeight);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            try {
                // Progress 0 records blendSize 1, matching the size that was actually built.
                if (this.sentValue == 0 && BlendState.baseBitmap != null) {
                    BlendLandscapeActivity.this.blendSize = 1;
                    BlendState.overlayView.setImageBitmap(this.result);
                    BlendState.overlayView.setContentDescription("1");
                    return;
                } else if (BlendState.baseBitmap == null) {
                    // No layer to resize: the user is prompted and the bar stays disabled until
                    // setOpacityEnabled or a later run enables it.
                    Toast.makeText(BlendLandscapeActivity.this.getApplicationContext(), R.string.touch_image, 1).show();
                    BlendLandscapeActivity.opacitySeekBar.setEnabled(false);
                    return;
                } else {
                    // Re-enabled here in case an earlier run found no baseBitmap and disabled it.
                    BlendLandscapeActivity.opacitySeekBar.setEnabled(true);
                    BlendState.overlayView.setImageBitmap(this.result);
                    BlendState.overlayView.setContentDescription("" + this.sentValue);
                    BlendLandscapeActivity.this.blendSize = this.sentValue;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
