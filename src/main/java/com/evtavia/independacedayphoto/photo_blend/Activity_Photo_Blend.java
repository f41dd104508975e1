/*
 * Lets the user build a picture from a background frame and cropped photo layers, then passes the
 * rendered canvas on to MainActivity. A pick starts in requestImagePick (EasyImage, or the FishBun
 * album as fallback) and goes through startCrop. handleCropResult then sends the crop either to
 * loadFrameBitmap, when fromGallery is set, or to loadCropImage and addBlendLayer. Each layer's
 * views and bitmaps live in static BlendState fields, which applyShapeDrawable, resetBlendImage,
 * removeBlendLayer, BlendTask and the seek bars read and replace. ImageAdapter pages through
 * allItems fifteen at a time as ScrollListener nears the end, keeping selection and favourite
 * state keyed by fileNamePrefix plus item name.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evtavia.independacedayphoto.AppConfig;
import com.evtavia.independacedayphoto.photo_blend.seek_bar_compat.SeekBarCompat;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.FishBunCreator;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import common.AppSettings;
import common.BaseActivity;
import common.BitmapUtils;
import common.ImageSize;
import common.OverlayTransform;
import common.PrefsHelper;
import model.ImageItem;
import app.styleable.BlendState;
import picker.PickerImageAdapter;
import pl.aprilapps.easyimage.ChooserType;
import pl.aprilapps.easyimage.DefaultCallback;
import pl.aprilapps.easyimage.EasyImage;
import pl.aprilapps.easyimage.MediaFile;
import pl.aprilapps.easyimage.MediaSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * The activity itself listens to both seek bars and to the tab, close and delete views wired in
 * initViews. onProgressChanged and onClick tell these sources apart by view id, so a new control
 * needs its own case there.
 */
@SuppressLint("WrongConstant")
public class Activity_Photo_Blend extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

  /**
   * Static so other classes can reach it. While the user drags it, onProgressChanged hands each
   * progress value to a new BlendTask, which passes it to createOverlay as the width argument.
   */
  public static SeekBarCompat opacitySeekBar;
  /**
   * applyShapeDrawable only masks a layer when these two are equal. BlendTask passes them as the
   * target size to createOverlay, so they must be set before the opacity bar is used.
   */
  public static int targetWidth, targetHeight;
  /**
   * One entry per layer added by addBlendLayer, in order. Each layer's hidden baseView is tagged
   * with the index of its entry.
   */
  public static ArrayList<ImageSize> imageSizes;
  /**
   * Non-null only between onCreate or onResume and the next onPause, which clears it. Static code
   * that reads it must expect null while the activity is paused.
   */
  public static Activity_Photo_Blend instance;
  /**
   * Its progress is inverted into the overlay's image alpha: getMax() minus progress.
   */
  public static SeekBarCompat borderSeekBar;

  private RelativeLayout topLayout;
  public RelativeLayout newFrameLayout;
  public RelativeLayout categoryLayout;
  private ProgressBar loadDataProgress;
  private ProgressBar categoryProgress;
  private ProgressBar moreProgress;
  public ProgressBar mainProgress;
  public RelativeLayout favFrameLayout;
  private RelativeLayout shapeViewLayout;
  private RelativeLayout shapeDeleteLayout;
  private RelativeLayout backgroundOptionLayout;
  private RelativeLayout buttonMenuLayout;

  private RecyclerView onlineRecycler;
  private RecyclerView categoryRecycler;
  private RecyclerView favRecycler;
  private RecyclerView controlRecycler;

  /**
   * The two-column manager of onlineRecycler. ScrollListener reads its counts and first visible
   * position to decide when to page, so the two must stay paired.
   */
  public GridLayoutManager gridLayoutmanager;
  /**
   * Created once by showImageList when the first page loads. Until then refreshAdapter and
   * loadNextPage find it null.
   */
  public ImageAdapter imageAdapter;
  /**
   * The most recent opacity task. onProgressChanged cancels it while it is running, before
   * starting the next one.
   */
  BlendTask blendTask;
  /**
   * The full item list. loadMoreItems copies slices of it into loadedItems, which is the list the
   * adapter shows.
   */
  public ArrayList<ImageItem> allItems;
  public ImageItem selectedItem;
  private ProgressDialog progressDialog;
  /**
   * The last width handed to createOverlay for the current layer. The same value is also written,
   * as text, into the overlay's content description.
   */
  public int sampleSize;
  /**
   * Upper bound for selectedCount in multi-select mode; onGalleryItemClick refuses further picks
   * once it is reached.
   */
  public int maxSelection;

  private LinearLayout blendLayout;
  private LinearLayout backgroundLayout;
  private LinearLayout addImageLayout;
  private LinearLayout shapeLayout;
  private LinearLayout opacityLayout;
  LinearLayout shapeList;

  private ImageView blendIcon;
  private ImageView backgroundIcon;
  private ImageView addImageIcon;
  private ImageView shapeIcon;
  private ImageView opacityIcon;
  private ImageView frameImage;

  private ProgressBar shapeProgress;
  private ViewPager shapePager;

  private TextView blendText;
  private TextView backgroundText;
  private TextView addImageText;
  private TextView shapeText;
  private TextView favNameMessage;

  private int screenHeight;
  private int screenWidth;

  private SharedPreferences prefs;

  /**
   * Decides where a finished crop goes. When true it becomes the background frame through
   * loadFrameBitmap and is cropped square; when false it becomes a new layer and may be cropped
   * freely.
   */
  public boolean fromGallery = false;

  /**
   * Relative asset paths that are appended to AppConfig.assetBaseUrl. BackgroundAdapter reports
   * the tapped position, which indexes straight into this array.
   */
  public String[] greetingBackgrounds = {
      "bg/greeting_1.webp",
      "bg/greeting_1.webp",
      "bg/greeting_2.webp",
      "bg/greeting_3.webp",
      "bg/greeting_4.webp",
      "bg/greeting_5.webp",
      "bg/greeting_6.webp",
      "bg/greeting_7.webp",
      "bg/greeting_8.webp",
      "bg/greeting_9.webp",
      "bg/greeting_10.webp",
      "bg/greeting_11.webp",
      "bg/greeting_12.webp",
      "bg/greeting_13.webp",
      "bg/greeting_14.webp",
      "bg/greeting_15.webp",
      "bg/greeting_16.webp",
      "bg/greeting_17.webp",
      "bg/greeting_18.webp",
      "bg/greeting_19.webp",
      "bg/greeting_20.webp",
      "bg/greeting_21.webp",
      "bg/greeting_22.webp",
      "bg/greeting_23.webp",
      "bg/greeting_24.webp",
      "bg/greeting_25.webp",
      "bg/greeting_26.webp"
  };

  private Activity activityContext = this;

  private boolean categoryOpen = false; // keeps track of category state

  /**
   * Each entry is a copy whose name already carries fileNamePrefix. That prefixed name is the key
   * compared by isSelected and removeSelection, and stored by saveSelected.
   */
  public ArrayList<ImageItem> selectedItems = new ArrayList<>();  // hold the gallery selected items

  /**
   * Shared by reference with ImageAdapter. Appending here and then notifying the adapter is how
   * new pages appear.
   */
  private ArrayList<ImageItem> loadedItems = new ArrayList<>();  // stores the items that has been loaded in the adapter

  public ArrayList<Object> tags = new ArrayList<>();

  public int selectedPosition = 0;

  /**
   * Kept in step with selectedItems by onGalleryItemClick and set back to 0 by resetSelection. It
   * is compared against maxSelection.
   */
  public int selectedCount = 0;

  /**
   * loadingMore blocks a second page request while one is pending. hasMore turns false once
   * allItems is used up, which stops ScrollListener from asking again.
   */
  public boolean loadingMore = false, hasMore = true;

  public ImageView deleteImage;
  ImageView doneButton;
  ImageView backButton;

  private boolean cropPending = false;
  /**
   * Prepended to item names to form every preference, favourite and selection key, so the same
   * item under another prefix counts as a different entry.
   */
  public String fileNamePrefix = "";

  /**
   * Every layer made by addBlendLayer receives this same id. The lookup in captureCollage
   * therefore only tests that at least one layer exists.
   */
  private int blendLayoutId = 1;

  /**
   * True only between onStartTrackingTouch and onStopTrackingTouch on the opacity bar. Progress
   * changes made from code outside a drag therefore start no BlendTask.
   */
  private boolean opacityTracking = false;

  /**
   * When true, gallery taps add or remove selections and the favourite buttons are hidden during
   * binding.
   */
  public boolean multiSelectMode = false;

  private boolean canSelectNew = true;

  /**
   * Both times are taken once, when the object is built. Together with touchX, touchY and
   * metaState they form every synthetic ACTION_UP sent to a layer: position (0, 0), event time 100
   * ms after down time.
   */
  long downTime = SystemClock.uptimeMillis();
  long eventTime = SystemClock.uptimeMillis() + 100;

  float touchX = 0;
  float touchY = 0;
  int metaState = 0;

  /**
   * Attached only to onlineRecycler in initViews.
   */
  private RecyclerView.OnScrollListener scrollListener = new ScrollListener();

  private RelativeLayout saveLayout;
  public ImageView shapePreview;
  private LinearLayout bottomLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A layer chosen on another screen is not on this canvas.
    BlendState.blendLayer = null;

    setContentView(com.evtavia.independacedayphoto.R.layout.activity_blend);
    // The static reference is set before initViews, so it already exists while the views and
    // adapters below are created.
    instance = this;

    // initViews must run first: it finds saveLayout, mainProgress and the tab views that the rest
    // of setup and the first frame load use.
    initViews();

    if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnce")) {
      showBubbleTutorial();
    }

    // The EasyImage session has to exist before requestImagePick or onActivityResult run, because
    // both dereference pickerSession. It allows one file, offers camera and gallery, and does not
    // copy picks to the public gallery.
    EasyImage.Builder builder = new EasyImage.Builder(this);
    // picker configuration
    builder.setChooserTitle("Pick media");
    builder.setCopyImagesToPublicGalleryFolder(false);
    builder.setChooserType(ChooserType.CAMERA_AND_GALLERY);
    builder.setFolderName("BlendImageSelect");
    builder.allowMultiple(false);

    pickerSession = builder.build();

    // The five category buttons whose backgrounds mainMenuButtons switches between the selected
    // and unselected drawables.
    circleButtonLayout = findViewById(com.evtavia.independacedayphoto.R.id.circle_button_layout);
    triangleButtonLayout = findViewById(com.evtavia.independacedayphoto.R.id.triangle_button_layout);
    polygonButtonLayout = findViewById(com.evtavia.independacedayphoto.R.id.polygon_button_layout);
    rectangleButtonLayout = findViewById(com.evtavia.independacedayphoto.R.id.rectangle_button_layout);
    diagonalButtonLayout = findViewById(com.evtavia.independacedayphoto.R.id.diagonal_button_layout);

    // Each shape row gets a horizontal manager and an adapter over a fixed drawable list. Tapping
    // a cell calls applyShapeDrawable with that cell's drawable and its list position;
    // mainMenuButtons chooses which row is visible.
    circleRecycler = findViewById(com.evtavia.independacedayphoto.R.id.circle_button_recycler_view);
    circleShapes = buildCircleShapes();
    circleAdapter = new CircleAdapter(circleShapes, getApplication());
    LinearLayoutManager circleManager = new LinearLayoutManager(Activity_Photo_Blend.this, LinearLayoutManager.HORIZONTAL, false);
    circleRecycler.setLayoutManager(circleManager);
    circleRecycler.setAdapter(circleAdapter);

    triangleRecycler = findViewById(com.evtavia.independacedayphoto.R.id.triangle_button_recycler_view);
    triangleShapes = buildTriangleShapes();
    triangleAdapter = new TriangleAdapter(triangleShapes, getApplication());
    LinearLayoutManager triangleManager = new LinearLayoutManager(Activity_Photo_Blend.this, LinearLayoutManager.HORIZONTAL, false);
    triangleRecycler.setLayoutManager(triangleManager);
    triangleRecycler.setAdapter(triangleAdapter);

    rectangleRecycler = findViewById(com.evtavia.independacedayphoto.R.id.rectangle_button_recycler_view);
    rectangleShapes = buildRectangleShapes();
    rectangleAdapter = new Activity_Photo_Blend.RectangleAdapter(rectangleShapes, getApplication());
    LinearLayoutManager rectangleManager = new LinearLayoutManager(Activity_Photo_Blend.this, LinearLayoutManager.HORIZONTAL, false);
    rectangleRecycler.setLayoutManager(rectangleManager);
    rectangleRecycler.setAdapter(rectangleAdapter);

    diagonalRecycler = findViewById(com.evtavia.independacedayphoto.R.id.diagonal_button_recycler_view);
    diagonalShapes = buildDiagonalShapes();
    diagonalAdapter = new Activity_Photo_Blend.DiagonalAdapter(diagonalShapes, getApplication());
    LinearLayoutManager diagonalManager = new LinearLayoutManager(Activity_Photo_Blend.this, LinearLayoutManager.HORIZONTAL, false);
    diagonalRecycler.setLayoutManager(diagonalManager);
    diagonalRecycler.setAdapter(diagonalAdapter);

    polygonRecycler = findViewById(com.evtavia.independacedayphoto.R.id.polygon_button_recycler_view);
    polygonShapes = buildPolygonShapes();
    polygonAdapter = new Activity_Photo_Blend.PolygonAdapter(polygonShapes, getApplication());
    LinearLayoutManager polygonManager = new LinearLayoutManager(Activity_Photo_Blend.this, LinearLayoutManager.HORIZONTAL, false);
    polygonRecycler.setLayoutManager(polygonManager);
    polygonRecycler.setAdapter(polygonAdapter);

    backButton = findViewById(com.evtavia.independacedayphoto.R.id.back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    doneButton = findViewById(com.evtavia.independacedayphoto.R.id.done);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // System.gc is only a request to the runtime. captureCollage then allocates the drawing
        // cache and a scaled copy of it.
        System.gc();
        captureCollage();
      }
    });
  }

  private void initViews() {

    // imageSizes is static, so it is reset here for each new activity instance. Otherwise layer
    // indices would carry on from an earlier screen.
    imageSizes = new ArrayList<>();

    // Raw display pixels drive every sizing rule below. layoutFrameSize, adjustFrameSize and
    // setSquareFrameSize size the canvas from them, and addBlendLayer scales each new photo to fit
    // them.
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    screenHeight = dm.heightPixels;
    screenWidth = dm.widthPixels;

    controlRecycler = findViewById(com.evtavia.independacedayphoto.R.id.rvControl);
    borderSeekBar = findViewById(com.evtavia.independacedayphoto.R.id.borderSeekbar);
    newFrameLayout = findViewById(com.evtavia.independacedayphoto.R.id.llnewframe);
    categoryLayout = findViewById(com.evtavia.independacedayphoto.R.id.llcategory);
    onlineRecycler = findViewById(com.evtavia.independacedayphoto.R.id.onlinemRecycleview);
    categoryRecycler = findViewById(com.evtavia.independacedayphoto.R.id.onlinemRecycleview_category);
    favRecycler = findViewById(com.evtavia.independacedayphoto.R.id.favRecycleview);
    loadDataProgress = findViewById(com.evtavia.independacedayphoto.R.id.progressbarloaddata);
    categoryProgress = findViewById(com.evtavia.independacedayphoto.R.id.progressbarloaddata_category);
    moreProgress = findViewById(com.evtavia.independacedayphoto.R.id.progressbarReload);
    mainProgress = findViewById(com.evtavia.independacedayphoto.R.id.progressbar);
    opacitySeekBar = findViewById(com.evtavia.independacedayphoto.R.id.opacitySeekbar);
    opacityLayout = findViewById(com.evtavia.independacedayphoto.R.id.seekbarDisplay);
    backgroundOptionLayout = findViewById(com.evtavia.independacedayphoto.R.id.rl_backgroundoption);
    buttonMenuLayout = findViewById(com.evtavia.independacedayphoto.R.id.button_menu_layout);
    shapeList = findViewById(com.evtavia.independacedayphoto.R.id.shapelist);
    favFrameLayout = findViewById(com.evtavia.independacedayphoto.R.id.llfavframe);
    topLayout = findViewById(com.evtavia.independacedayphoto.R.id.llTop);
    bottomLayout = findViewById(com.evtavia.independacedayphoto.R.id.rlbottom);

    // Both seek bars report to this activity, and onProgressChanged separates them by id.
    borderSeekBar.setOnSeekBarChangeListener(this);
    opacitySeekBar.setOnSeekBarChangeListener(this);

    frameImage = findViewById(com.evtavia.independacedayphoto.R.id.frameImage);
    saveLayout = findViewById(com.evtavia.independacedayphoto.R.id.relSave);
    catNameText = findViewById(com.evtavia.independacedayphoto.R.id.txtcatname);
    favNameMessage = findViewById(com.evtavia.independacedayphoto.R.id.txtfavnameMessage);
    deleteImage = findViewById(com.evtavia.independacedayphoto.R.id.imgimagedelete);

    blendIcon = findViewById(com.evtavia.independacedayphoto.R.id.ivblend);
    backgroundIcon = findViewById(com.evtavia.independacedayphoto.R.id.ivbackground);
    addImageIcon = findViewById(com.evtavia.independacedayphoto.R.id.ivaddimage);
    shapeIcon = findViewById(com.evtavia.independacedayphoto.R.id.ivshape);

    blendText = findViewById(com.evtavia.independacedayphoto.R.id.txt_blend);
    backgroundText = findViewById(com.evtavia.independacedayphoto.R.id.txt_background);
    addImageText = findViewById(com.evtavia.independacedayphoto.R.id.txt_addimage);
    shapeText = findViewById(com.evtavia.independacedayphoto.R.id.txt_shape);

    blendLayout = findViewById(com.evtavia.independacedayphoto.R.id.llblendimage);
    backgroundLayout = findViewById(com.evtavia.independacedayphoto.R.id.llbackground);
    addImageLayout = findViewById(com.evtavia.independacedayphoto.R.id.lladdimage);
    shapeLayout = findViewById(com.evtavia.independacedayphoto.R.id.llshape);

    shapeProgress = findViewById(com.evtavia.independacedayphoto.R.id.progressbarshape);
    opacityIcon = findViewById(com.evtavia.independacedayphoto.R.id.ivopacity);

    shapePager = findViewById(com.evtavia.independacedayphoto.R.id.shapepager);
    shapeDeleteLayout = findViewById(com.evtavia.independacedayphoto.R.id.rlshapedelete);
    shapePreview = findViewById(com.evtavia.independacedayphoto.R.id.shapeshowimage);
    shapeViewLayout = findViewById(com.evtavia.independacedayphoto.R.id.llshapeview);
    doneFrameImage = findViewById(com.evtavia.independacedayphoto.R.id.imgdoneframe);
    doneCategoryImage = findViewById(com.evtavia.independacedayphoto.R.id.imgdonecategory);

    // These four views route to onClick: the favourites and new-frame close buttons, the category
    // close button, and shapePreview, whose tap asks whether to undo the current shape.
    findViewById(com.evtavia.independacedayphoto.R.id.imgclodefav).setOnClickListener(this);
    findViewById(com.evtavia.independacedayphoto.R.id.imgclodenewframe).setOnClickListener(this);
    findViewById(com.evtavia.independacedayphoto.R.id.shapeshowimage).setOnClickListener(this);
    findViewById(com.evtavia.independacedayphoto.R.id.imgclodenewframe_category).setOnClickListener(this);

    // Two columns of online items. The scroll listener added next pages this list using this same
    // manager.
    gridLayoutmanager = new GridLayoutManager(getApplicationContext(), 2, LinearLayoutManager.VERTICAL, false);
    onlineRecycler.setLayoutManager(gridLayoutmanager);
    onlineRecycler.addOnScrollListener(scrollListener);

    GridLayoutManager favLayoutManager = new GridLayoutManager(getApplicationContext(), 2, LinearLayoutManager.VERTICAL, false);
    favRecycler.setLayoutManager(favLayoutManager);

    // recycler view for category
    categoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
    categoryRecycler.setItemAnimator(new DefaultItemAnimator());
    categoryRecycler.setHasFixedSize(true);

    // The horizontal strip of backgrounds. BackgroundAdapter reports clicks through
    // ItemClickListener, which either loads an asset background or starts a gallery pick for a
    // custom one.
    controlRecycler.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false));
    controlRecycler.setHasFixedSize(true);
    BackgroundAdapter backgroundAdapter = new BackgroundAdapter(activityContext, greetingBackgrounds, new ItemClickListener());
    controlRecycler.setAdapter(backgroundAdapter);

    // When the activity is started with an "imageUri" extra, that image becomes the first layer.
    // loadCropImage only starts an asynchronous Glide request, so the layer appears once the image
    // has loaded.
    if (getIntent() != null && getIntent().getExtras() != null) {
      try {
        loadCropImage(getIntent().getStringExtra("imageUri"));
      } catch (NoSuchMethodError rte) {
        rte.printStackTrace();
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      } catch (IllegalStateException ise) {
        ise.printStackTrace();
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Gives the canvas the non-square size first. When the first background finishes loading,
    // loadFrame sizes it again from that image's shape.
    layoutFrameSize();

    // Index 0 of greetingBackgrounds is the background shown on start.
    loadFrame(AppConfig.assetBaseUrl + greetingBackgrounds[0]);

    blendLayout.setOnClickListener(this);
    backgroundLayout.setOnClickListener(this);
    addImageLayout.setOnClickListener(this);
    shapeLayout.setOnClickListener(this);
    deleteImage.setOnClickListener(this);
    doneFrameImage.setOnClickListener(this);
    doneCategoryImage.setOnClickListener(this);

    // The click goes through onClick, so it must come after the listener setup above. It
    // highlights the blend tab and slides opacityLayout up.
    blendLayout.performClick(); // default selected menu

    // Only stored. Other flags in this class are read and written through PrefsHelper instead.
    prefs = getSharedPreferences("PhotoBlender_potriat", MODE_PRIVATE);

    // The interstitial is requested only when AppSettings.isPro is true.
    if (AppSettings.isPro) {
      AppSettings.getInstance().loadInterstitial();
    }
  }

  /**
   * A false result sends requestImagePick straight to the FishBun album picker.
   */
  private boolean isPickerReady() {
    return pickerSession.canDeviceHandleGallery();
  }

  private void showBubbleTutorial() {
  }

  /**
   * Sets "IsBubbleOnceDONE" on the first call only. dismissBubble reads the same flag.
   */
  private void showFavBubble() {
    if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnceDONE")) {
      PrefsHelper.setBoolean(getApplicationContext(), "IsBubbleOnceDONE", true);

      findViewById(com.evtavia.independacedayphoto.R.id.view_selectedbackground_fav);
    }
  }

  /**
   * Clearing the field after dismissal means a second call, or a call with no dialog showing, does
   * nothing.
   */
  private void dismissProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  /**
   * Stores the multi-select choice as unlocked favourites, clears the selection, closes the item
   * panels and opens the background strip at its first cell.
   */
  private void saveSelected() {
    // Validation: ensure at least one is chosen
    if (selectedItems.size() == 0) {
      // The return sits inside the try. If showing the toast throws, execution falls through to
      // the loop, which then has no items to visit.
      try {
        Toast.makeText(getApplicationContext(), getString(com.evtavia.independacedayphoto.R.string.notselected_background), Toast.LENGTH_LONG).show();
        return;
      } catch (NoSuchMethodError rte) {
        rte.printStackTrace();
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      } catch (IllegalStateException ise) {
        ise.printStackTrace();
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Each chosen item's prefixed name becomes a true preference flag, the same key
    // getItemViewType checks. After a save, those items therefore bind as type 2 even for non-pro
    // users. Each item is also added to AppSettings.favorites.
    for (ImageItem item : selectedItems) {
      PrefsHelper.setBoolean(getApplicationContext(), item.getName(), true);
      AppSettings.favorites.add(item);
    }

    // resetSelection also sets AppSettings.refreshPending, so the next onResume clears Glide's
    // memory cache.
    resetSelection();

    hideView(newFrameLayout);
    hideView(categoryLayout);

    // The click goes through onClick, whose toggleSection opens backgroundOptionLayout when it is
    // hidden but closes it when it is already open.
    backgroundLayout.performClick(); //this selects the background section
    controlRecycler.scrollToPosition(0);

    showFavBubble();
  }

  /**
   * Renders saveLayout into a bitmap, scales it to the size rule below, stores it in
   * BlendState.sourceBitmap and opens MainActivity. Until a blend layer exists it only shows a
   * toast.
   */
  private void captureCollage() {
    try {

      // This local variable shadows the tab field of the same name. With no layer added, the
      // lookup returns null and only a toast is shown.
      RelativeLayout blendLayout = findViewById(this.blendLayoutId);

      if (blendLayout == null) {
        Toast.makeText(getApplicationContext(), getString(com.evtavia.independacedayphoto.R.string.please_try_again), Toast.LENGTH_SHORT).show();
        return;
      }

      // The cache must be switched on before getDrawingCache renders saveLayout, including the
      // frame and every layer it holds.
      saveLayout.setDrawingCacheEnabled(true);

      Bitmap img = saveLayout.getDrawingCache();

      float aspectRatio = img.getWidth() / (float) img.getHeight();

      // If the capture is at least 1000 px wide, it keeps its own size. Otherwise the longer side
      // is raised to 1000 with the ratio kept: 600x900 becomes 667x1000, 800x600 becomes 1000x750,
      // and 500x500 becomes 1000x1000.
      int width = 1000;
      int height = 1000;

      if (img.getWidth() >= width) {
        width = img.getWidth();
        height = img.getHeight();
      } else {

        if (img.getWidth() < img.getHeight()) {
          width = Math.round(height * aspectRatio);
        } else {
          height = Math.round(width / aspectRatio);
        }
      }

      Matrix matrix = new Matrix();
      // Each axis gets its own factor. For 600x900 scaled to 667x1000 these are about 1.1117 and
      // 1.1111; when the capture is already wide enough, both are 1.
      matrix.postScale(width / (float) img.getWidth(), height / (float) img.getHeight());

      // Passing true filters the scaled pixels, so enlarged captures are smoothed rather than
      // blocky.
      Bitmap resizedBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);

      // Switched off once the scaled copy has been made.
      saveLayout.setDrawingCacheEnabled(false);

      if (resizedBitmap != null) {

        // The static field is the only hand-off; openMainActivity puts no extras on its intent.
        BlendState.sourceBitmap = resizedBitmap;
        img.recycle();

        // go to the main activity with the captured image
        openMainActivity();
      } else {
        Toast.makeText(getApplicationContext(), getString(com.evtavia.independacedayphoto.R.string.please_try_again), Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {

      // Any failure here is only printed, and the user sees no message.
      e.printStackTrace();
    }
  }

  /**
   * Slides a view up into place from one parent height below, over 700 ms with acceleration.
   * toggleSection uses it to open a bottom panel.
   */
  private Animation slideUpAnimation() {
    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
        0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

    animation.setDuration(700);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }

  /**
   * Returns multi-select to its idle state and hides both done buttons. It also sets
   * refreshPending, so onResume clears Glide's memory cache, and resets the ad counter.
   */
  private void resetSelection() {
    selectedItems.clear();
    doneFrameImage.setVisibility(View.INVISIBLE);
    doneCategoryImage.setVisibility(View.INVISIBLE);
    selectedCount = 0;
    multiSelectMode = false;
    AppSettings.refreshPending = true;
    canSelectNew = true;
    AppSettings.getInstance().resetAdCounter();
  }

  /**
   * Enters from one parent width to the right over 500 ms; used by toggleView when showing a view.
   */
  private Animation slideInFromRight() {
    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
        0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

    animation.setDuration(500);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }

  /**
   * The shape tab is the only onClick case that shows this menu; every other case hides it.
   */
  private void showButtonMenu() {
    buttonMenuLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Builds a FishBun album picker that requires exactly one image, has no camera and uses four
   * thumbnails per row. It is the fallback whenever the EasyImage chooser cannot be used.
   */
  private void openImagePicker() {
    FishBunCreator builder = FishBun.with(Activity_Photo_Blend.this).setImageAdapter(new PickerImageAdapter());
    builder.setIsUseDetailView(Boolean.FALSE);
    builder.setMaxCount(1);
    builder.setMinCount(1);
    builder.setPickerSpanCount(4);
    builder.setActionBarColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.colorAccent),
        ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.colorAccent), false);
    builder.setActionBarTitleColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.white));
    builder.setAlbumSpanCount(2, 4);
    builder.setButtonInAlbumActivity(false);
    builder.setCamera(false);
    builder.setReachLimitAutomaticClose(false);
    builder.setReachLimitAutomaticClose(false);
    builder.setAllViewTitle(getResources().getString(com.evtavia.independacedayphoto.R.string.all));
    builder.setActionBarTitle(getResources().getString(com.evtavia.independacedayphoto.R.string.image_library));
    builder.textOnImagesSelectionLimitReached(getResources().getString(com.evtavia.independacedayphoto.R.string.more_than_one));
    builder.textOnNothingSelected(getResources().getString(com.evtavia.independacedayphoto.R.string.nothing_selected));

    // Starts the album screen; its result comes back through onActivityResult.
    builder.startAlbum(); // start image picker activity
  }

  /**
   * Leaves one parent width to the right over 500 ms. hideView starts it just before marking the
   * view INVISIBLE, and the slide is still drawn.
   */
  private Animation slideOutToRight() {
    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
        1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

    animation.setDuration(500);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }

  /**
   * Moves a view down by one parent height over 700 ms; used when a bottom panel closes.
   */
  private Animation slideDownAnimation() {
    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
        0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);

    animation.setDuration(700);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }

  /**
   * Opens MainActivity without finishing this activity, so going back returns to the same canvas.
   * A failure to start is only printed.
   */
  private void openMainActivity() {

    try {
      Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
      startActivity(resultIntent);

    } catch (ActivityNotFoundException exp) {
      exp.printStackTrace();
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    } catch (NoSuchFieldError nfe) {
      nfe.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The dialog cannot be cancelled, so only Yes or No closes it. Yes drops the whole multi-select
   * choice through onUnselectConfirmed.
   */
  private void showConfirmDialog(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);
    builder.setPositiveButton(com.evtavia.independacedayphoto.R.string.yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        onUnselectConfirmed(dialog, id);
      }
    });
    builder.setNegativeButton(com.evtavia.independacedayphoto.R.string.no, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });
    builder.setCancelable(false);
    builder.show();
  }

  /**
   * Asks for the next page when onlineRecycler is scrolled to its last loaded row.
   */
  class ScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);

      int visibleItemCount = gridLayoutmanager.getChildCount();
      int totalItemCount = gridLayoutmanager.getItemCount();
      int firstVisibleItemPosition = gridLayoutmanager.findFirstVisibleItemPosition();

      // Paging needs four things: no page pending, more items remaining, the last loaded item on
      // screen, and a laid-out list (first position not -1). The list must also hold more than 12
      // items. Example: 15 loaded, first visible 9 and 6 children gives 15 >= 15, so a load
      // starts.
      if ((!loadingMore && hasMore) && ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
          && firstVisibleItemPosition >= 0) && (totalItemCount > 12)) {

        final ScrollListener accessListener = this;

        // Posting moves loadMoreItems, and the notifyDataSetChanged it ends with, out of the
        // scroll callback. RecyclerView rejects adapter changes made during a scroll or layout
        // pass.
        recyclerView.post(new Runnable() {
          @Override
          public void run() {
            accessListener.loadNextPage();
          }
        });
      }
    }

    /**
     * loadingMore is set before loading, so further scroll events do nothing until the page is in.
     * The adapter's item count is the index of the first item still to load.
     */
    public void loadNextPage() {
      loadingMore = true;
      loadMoreItems(imageAdapter.getItemCount());
    }
  }

  /**
   * Restores one tab's unselected icon and white text; ids not listed here leave every tab
   * unchanged. toggleSection calls it when a panel closes, after highlightTab had marked that tab.
   */
  private void resetTabStyle(View view) {

    switch (view.getId()) {

      case com.evtavia.independacedayphoto.R.id.llblendimage:
        try {
          blendIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.opacity);
          blendText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.white));
        } catch (NoSuchMethodError rte) {
          rte.printStackTrace();
        } catch (NullPointerException npe) {
          npe.printStackTrace();
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;
      case com.evtavia.independacedayphoto.R.id.llbackground:
        try {
          backgroundIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.background);
          backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.white));
        } catch (NoSuchMethodError rte) {
          rte.printStackTrace();
        } catch (NullPointerException npe) {
          npe.printStackTrace();
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;
      case com.evtavia.independacedayphoto.R.id.lladdimage:
        try {
          addImageIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.addimage);
          addImageText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.white));
        } catch (NoSuchMethodError rte) {
          rte.printStackTrace();
        } catch (NullPointerException npe) {
          npe.printStackTrace();
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;
      case com.evtavia.independacedayphoto.R.id.llshape: {
        try {
          shapeIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.shape);
          shapeText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.white));
        } catch (NoSuchMethodError rte) {
          rte.printStackTrace();
        } catch (NullPointerException npe) {
          npe.printStackTrace();
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      break;

    }
  }

  /**
   * Loads a cropped image as the background frame without disk or memory caching. startCrop writes
   * every crop to the same cache file, so a cached entry for this uri could show an earlier crop.
   */
  @SuppressLint("CheckResult")
  private void loadFrameBitmap(String url) {
    mainProgress.setVisibility(View.VISIBLE);

    RequestBuilder glideRequest = Glide.with(getApplicationContext()).load(url)
        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));

    // Both callbacks return false, so Glide still shows the image in frameImage, or its error
    // state, itself.
    glideRequest.listener(new RequestListener() {

      @Override
      public boolean onLoadFailed(GlideException glideException, Object o, Target target, boolean b) {
        mainProgress.setVisibility(View.GONE);

        Toast.makeText(getApplicationContext(), com.evtavia.independacedayphoto.R.string.image_not_found, Toast.LENGTH_LONG).show();

        return false;
      }

      @Override
      public boolean onResourceReady(Object drawable, Object o, Target target, DataSource dataSource, boolean b) {

        try {
          mainProgress.setVisibility(View.GONE);

          BitmapDrawable bd = (BitmapDrawable) drawable;
          Bitmap bitmap = bd.getBitmap();

          // A square image gives a square canvas, any other shape the tall layout. Crops made for
          // the frame are fixed at 1:1 in startCrop, so they normally take the square branch.
          if (bitmap.getWidth() == bitmap.getHeight()) {

            setSquareFrameSize();
          } else {
            layoutFrameSize();
          }
        } catch (Exception e) {

          Toast.makeText(getApplicationContext(), getString(com.evtavia.independacedayphoto.R.string.image_not_found), Toast.LENGTH_SHORT).show();
        }

        return false;
      }
    });

    glideRequest.into(frameImage);
  }

  /**
   * Clears showBubble only while the "IsBubbleOnceDONE" flag is still unset.
   */
  public void dismissBubble() {
    if (!PrefsHelper.getBoolean(getApplicationContext(), "IsBubbleOnceDONE") && showBubble) {
      showBubble = false;
    }
  }

  /**
   * Sizes the canvas for a non-square frame. saveLayout is reset to fill its parent, aligned top
   * and centred, and frameImage and topLayout get a height derived from the screen width.
   */
  public void layoutFrameSize() {
    // A one-element array so that the posted Runnable can read, and adjustFrameSize can replace,
    // the computed value.
    final int[] gapWidth = {0};
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    saveLayout.setLayoutParams(layoutParams);

    // In landscape the height is half the width (1920 wide gives 960); in portrait it is 1.4 times
    // the width (1080 wide gives 1512). On a 1080x1920 screen, 1512 < 1920, so the frame is
    // 1080x1512.
    if (screenHeight < screenWidth) {
      gapWidth[0] = screenWidth * 3 / 6;
    } else {
      gapWidth[0] = screenWidth * 14 / 10;
    }

    if (gapWidth[0] < screenHeight) {

      frameImage.getLayoutParams().height = gapWidth[0];
      frameImage.getLayoutParams().width = screenWidth;
      frameImage.requestLayout();

      topLayout.getLayoutParams().height = gapWidth[0];
      topLayout.getLayoutParams().width = screenWidth;
      topLayout.requestLayout();
    } else {
      // When the height does not fit the screen (1080x1440 gives 1512), sizing waits until
      // bottomLayout has been laid out, because adjustFrameSize subtracts that layout's height.
      bottomLayout.post(new Runnable() {

        @Override
        public void run() {
          adjustFrameSize(gapWidth);
        }
      });
    }
  }

  /**
   * Drops the shared base bitmap before closing, so a later screen does not find this canvas's
   * layer bitmap in BlendState.
   */
  public void onExitConfirmed(DialogInterface dialog, int which) {
    BlendState.baseBitmap = null;
    finish();
  }

  /**
   * Adds a new layer to saveLayout for the given photo and makes it the current BlendState layer.
   */
  public void addBlendLayer(Bitmap source) {

    // the layer holds three image views: the hidden base image,
    // the visible bordered overlay and the hidden source image

    Bitmap blurSrc = BitmapUtils.scaleToFit(source, screenWidth, screenHeight);
    // bh takes the scaled width and bw the scaled height, and each is stored under the matching
    // setter below.
    int bh = blurSrc.getWidth();
    int bw = blurSrc.getHeight();

    ImageSize iSize = new ImageSize();
    iSize.setHeight(bw);
    iSize.setWidth(bh);
    imageSizes.add(iSize);

    RelativeLayout blendLayout = new RelativeLayout(getApplicationContext());
    // Every layer shares blendLayoutId; captureCollage relies only on some view with that id being
    // present.
    blendLayout.setId(this.blendLayoutId);


    // The hidden base view holds the scaled photo. Its tag is this layer's index in imageSizes,
    // which is the entry just added.
    ImageView baseView = new ImageView(getApplicationContext());
    baseView.setImageBitmap(blurSrc);
    baseView.setTag(imageSizes.size() - 1);
    baseView.setVisibility(View.INVISIBLE);
    blendLayout.addView(baseView);

    ImageView overlayView = new ImageView(getApplicationContext());
    FrameLayout.LayoutParams imgparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    imgparam.gravity = Gravity.CENTER;
    overlayView.setLayoutParams(imgparam);

    try {
      if (bw < bh) {
        // sampleSize is the shorter side divided by 6 with integer division. For a 1080x720 fit,
        // 720 / 3 = 240, then / 2 = 120; a square takes the same rule.
        this.sampleSize = bw / 3 / 2;
      } else if (bh < bw) {
        this.sampleSize = bh / 3 / 2;
      } else {
        this.sampleSize = bh / 3 / 2;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    // createOverlay receives the width before the height, the same order resetBlendImage uses.
    overlayView.setImageBitmap(BitmapUtils.createOverlay(blurSrc, this.sampleSize, bh, bw));
    // Tag "0" marks an unshaped overlay. applyShapeDrawable sets "1" and resetBlendImage sets it
    // back to "0".
    overlayView.setTag("0");
    overlayView.setContentDescription(this.sampleSize + "");
    // Starts at 230 of 255. The border seek bar later replaces this with its max minus progress.
    overlayView.setImageAlpha(230);
    blendLayout.addView(overlayView);

    // The hidden source view keeps the unmodified scaled photo. applyShapeDrawable and
    // resetBlendImage build their results from it.
    ImageView sourceView = new ImageView(getApplicationContext());
    sourceView.setImageBitmap(blurSrc);
    sourceView.setVisibility(View.INVISIBLE);
    blendLayout.addView(sourceView);

    // touch listener for the new layer added to the canvas
    blendLayout.setOnTouchListener(new BlendTouchListener(this, 0));

    // The layer is attached before BlendState is updated, so the views it publishes already have a
    // parent.
    saveLayout.addView(blendLayout);

    // These three become the current layer's views. BlendState.blendLayer itself is not assigned
    // here, and applyShapeDrawable and BlendTask depend on it.
    BlendState.overlayView = overlayView;
    BlendState.baseView = baseView;
    BlendState.sourceView = sourceView;

    // The synthetic ACTION_UP at (0, 0) goes to the new layer's touch listener as if the user had
    // just let go of it.
    blendLayout.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, touchX, touchY, metaState));
  }

  /**
   * Shows the target bitmap in deleteImage and the preview bitmap in shapePreview, the view whose
   * tap offers to undo the shape.
   */
  public void setPreviewBitmaps(Bitmap target, Bitmap preview) {

    deleteImage.setImageBitmap(target);
    shapePreview.setImageBitmap(preview);
  }

  /**
   * Masks the current source image with the tapped shape and shows the result in both the overlay
   * and base views. Returns silently if there is no current layer, or the source view or the shape
   * has no drawable. It only runs when the static targetWidth equals targetHeight; otherwise it
   * shows the square-images toast.
   */
  @SuppressLint("CheckResult")
  public void applyShapeDrawable(final Drawable shapeDrawable, final int index) {

    // blendLayer is checked before sourceView is read, and this check sits outside the try.
    if (BlendState.blendLayer == null || BlendState.sourceView.getDrawable() == null) {
      return;
    }

    if (shapeDrawable == null) {
      return;
    }

    try {
      BitmapDrawable bd = (BitmapDrawable) BlendState.sourceView.getDrawable();
      Bitmap sourceBitmap = bd.getBitmap();

      if (sourceBitmap == null) {
        return;
      }

      if (targetHeight == targetWidth) {

        mainProgress.setVisibility(View.VISIBLE);

        // Encodes the shape's origin as current pager page times 100 plus the position in its row,
        // e.g. page 1, index 3 gives 103. OverlayTransform receives it with the drawable.
        final int pagerRef = (shapePager.getCurrentItem() * 100) + index;

        // Skipping both caches makes every tap run the transform on the current source bitmap
        // instead of reusing an earlier masked result.
        RequestBuilder glideRequest = (RequestBuilder) ((RequestBuilder) Glide.with(Activity_Photo_Blend.this)
            .load(sourceBitmap)
            .diskCacheStrategy(DiskCacheStrategy.NONE))
            .skipMemoryCache(true);

        glideRequest.listener(new RequestListener() {
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

            Toast.makeText(Activity_Photo_Blend.this.getApplicationContext(), Activity_Photo_Blend.this.getResources().getString(com.evtavia.independacedayphoto.R.string.image_not_found), Toast.LENGTH_LONG).show();
            mainProgress.setVisibility(View.GONE);
            return false;
          }

          @Override
          public boolean onResourceReady(final Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

            // runOnUiThread keeps the view updates on the main thread, whichever thread delivers
            // the result.
            Activity_Photo_Blend.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {

                try {

                  BitmapDrawable resultbd = (BitmapDrawable) resource;
                  Bitmap resultBitmap = resultbd.getBitmap();

                  if (resultBitmap != null) {

                    if (BlendState.overlayView != null && BlendState.baseView != null) {
                      BlendState.overlayView.setImageBitmap(resultBitmap);
                      BlendState.baseView.setImageBitmap(resultBitmap);

                      // The base bitmap is read back from baseView, so later BlendTask width
                      // changes start from the masked image rather than the plain photo.
                      BlendState.baseBitmap = ((BitmapDrawable) BlendState.baseView.getDrawable()).getBitmap();

                      // Content description and tag both become "1" once a shape has been applied.
                      BlendState.overlayView.setContentDescription("1");
                      BlendState.overlayView.setTag("1");

                      // The synthetic release lets the layer's touch listener react to the new
                      // bitmaps.
                      BlendState.blendLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, touchX, touchY, metaState));
                      mainProgress.setVisibility(View.GONE);
                    }
                  }
                } catch (Exception ex) {
                  Toast.makeText(getApplicationContext(), getString(com.evtavia.independacedayphoto.R.string.image_not_found), Toast.LENGTH_SHORT).show();
                  mainProgress.setVisibility(View.GONE);
                }
              }

            });

            return false;
          }
        });

        OverlayTransform overlayTransform = new OverlayTransform(pagerRef, shapeDrawable);

        ((RequestBuilder) glideRequest.transform(overlayTransform)).submit();
      } else {
        Toast.makeText(getApplicationContext(), getString(com.evtavia.independacedayphoto.R.string.applyonsquareimages), Toast.LENGTH_LONG).show();
      }
    } catch (NoSuchMethodError rte) {
      rte.printStackTrace();
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    } catch (IllegalStateException ise) {
      ise.printStackTrace();
    } catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Enabling the opacity bar hides the shape-undo layout and shows the active icon. Disabling it
   * does the opposite, leaving the undo layout visible.
   */
  public void setOpacityEnabled(boolean enabled) {
    opacitySeekBar.setEnabled(enabled);

    if (enabled) {
      shapeDeleteLayout.setVisibility(View.INVISIBLE);
      opacityIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.contrast);
    } else {
      shapeDeleteLayout.setVisibility(View.VISIBLE);
      opacityIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.contrastdisabled);
    }
  }

  /**
   * Shrinks the canvas when the tall layout would overlap bottomLayout. Example: 1080x1440 with a
   * 300 px bottom bar gives 1512 > 1140, so width becomes 1080 * 10 / 14 = 771 and height 1140.
   */
  public void adjustFrameSize(final int[] gapwidth) {

    if (gapwidth[0] > (screenHeight - bottomLayout.getHeight())) {

      try {

        gapwidth[0] = screenWidth * 10 / 14;
        frameImage.getLayoutParams().height = (screenHeight - bottomLayout.getHeight());
        frameImage.getLayoutParams().width = gapwidth[0];
        frameImage.requestLayout();

        // In this branch saveLayout is given the same size as frameImage and topLayout, so the
        // captured area matches the visible frame.
        saveLayout.getLayoutParams().height = (screenHeight - bottomLayout.getHeight());
        saveLayout.getLayoutParams().width = gapwidth[0];
        saveLayout.requestLayout();

        topLayout.getLayoutParams().height = (screenHeight - bottomLayout.getHeight());
        topLayout.getLayoutParams().width = gapwidth[0];
        topLayout.requestLayout();

      } catch (NoSuchMethodError rte) {
        rte.printStackTrace();
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      } catch (IllegalStateException ise) {
        ise.printStackTrace();
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Removes only the current layer; earlier layers stay in saveLayout. BlendState.blendLayer, its
   * views and base bitmap stay null until another layer becomes current.
   */
  public void removeBlendLayer(DialogInterface d, int which) {

    d.dismiss();

    // Only the current layer is detached; deleteImage's bitmap and the shape-undo layout are
    // cleared with it.
    saveLayout.removeView(BlendState.blendLayer);
    deleteImage.setImageBitmap(null);
    BlendState.blendLayer = null;
    BlendState.overlayView = BlendState.baseView = BlendState.sourceView = null;
    BlendState.baseBitmap = null;
    shapeDeleteLayout.setVisibility(View.INVISIBLE);
  }

  /**
   * Reached from the shapePreview dialog; undoes the shape on the current layer.
   */
  public void onShapeDeleteConfirmed(DialogInterface dialog, int id) {
    dialog.dismiss();
    resetBlendImage();
  }

  /**
   * Discards the whole multi-select choice and closes the category panel without saving anything.
   */
  public void onUnselectConfirmed(DialogInterface dialog, int id) {

    dialog.dismiss();

    resetSelection();
    categoryOpen = false;
    hideView(categoryLayout);
  }

  /**
   * Empties only Glide's memory cache; disk entries are kept. onResume calls it on the main
   * thread, which clearMemory requires.
   */
  public void clearGlideCache() {

    Glide.get(this).clearMemory();
  }

  /**
   * Rebuilds the current layer's overlay from its hidden source, removing any shape.
   * BlendState.sourceView is read before the null checks and outside the try, so it must already
   * be set.
   */
  public void resetBlendImage() {

    BitmapDrawable bd = (BitmapDrawable) BlendState.sourceView.getDrawable();
    Bitmap sourceBitmap = bd.getBitmap();

    if (sourceBitmap == null) {

      return;
    }

    if (BlendState.overlayView == null || BlendState.baseView == null) {
      return;
    }

    try {

      // Tag "0" marks the overlay as unshaped again.
      BlendState.overlayView.setTag("0");
      int bw = sourceBitmap.getWidth();
      int bh = sourceBitmap.getHeight();

      // Same rule as addBlendLayer: the shorter side / 3 / 2. For example, 900x1200 gives 150.
      if (bh < bw) {
        this.sampleSize = bh / 3 / 2;
      } else if (bw < bh) {
        this.sampleSize = bw / 3 / 2;
      } else {
        this.sampleSize = bw / 3 / 2;
      }

      // Width is passed before height, as in addBlendLayer.
      Bitmap output_square = BitmapUtils.createOverlay(sourceBitmap, this.sampleSize, bw, bh);
      BlendState.overlayView.setContentDescription(this.sampleSize + "");
      BlendState.overlayView.setImageAlpha(230);
      BlendState.overlayView.setImageBitmap(output_square);

      // The base gets the unfaded source, as addBlendLayer gives it, so later width changes start
      // from the unshaped image.
      BlendState.baseView.setImageBitmap(sourceBitmap);

      // baseBitmap is taken from baseView after the reset, so BlendTask works from the unshaped
      // image.
      BlendState.baseBitmap = ((BitmapDrawable) BlendState.baseView.getDrawable()).getBitmap();

      // The synthetic release lets the layer refresh, after which the undo control is hidden.
      BlendState.blendLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, touchX, touchY, metaState));
      shapeDeleteLayout.setVisibility(View.INVISIBLE);

    } catch (NoSuchMethodError rte) {
      rte.printStackTrace();
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    } catch (IllegalStateException ise) {
      ise.printStackTrace();
    } catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Ten polygon shapes; a shape's list position is the index given to applyShapeDrawable.
   */
  public List<ShapeItem> buildPolygonShapes() {
    List<ShapeItem> polygonShapes = new ArrayList<>();
    polygonShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_43));
    polygonShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_44));
    polygonShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_45));
    polygonShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_46));
    polygonShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_47));
    polygonShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_48));
    polygonShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_49));
    polygonShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_50));
    polygonShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_51));
    polygonShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_52));
    return polygonShapes;
  }

  /**
   * Eight rectangle shapes, in the order their row shows them.
   */
  public List<ShapeItem> buildRectangleShapes() {
    List<ShapeItem> rectangleShapes = new ArrayList<>();
    rectangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_5));
    rectangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_6));
    rectangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_7));
    rectangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_8));
    rectangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_25));
    rectangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_26));
    rectangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_27));
    rectangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_28));
    return rectangleShapes;
  }

  /**
   * Four diagonal shapes.
   */
  public List<ShapeItem> buildDiagonalShapes() {
    List<ShapeItem> diagonalShapes = new ArrayList<>();
    diagonalShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_1));
    diagonalShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_2));
    diagonalShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_3));
    diagonalShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_4));
    return diagonalShapes;
  }

  /**
   * Fifteen circle shapes, from shape_9 to shape_23.
   */
  public List<ShapeItem> buildCircleShapes() {
    List<ShapeItem> circleShapes = new ArrayList<>();

    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_9));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_10));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_11));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_12));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_13));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_14));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_15));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_16));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_17));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_18));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_19));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_20));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_21));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_22));
    circleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_23));

    return circleShapes;
  }

  /**
   * Twelve triangle shapes in display order.
   */
  public List<ShapeItem> buildTriangleShapes() {
    List<ShapeItem> triangleShapes = new ArrayList<>();

    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_29));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_30));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_31));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_32));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_33));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_34));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_35));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_36));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_37));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_38));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_40));
    triangleShapes.add(new ShapeItem(com.evtavia.independacedayphoto.R.drawable.shape_41));

    return triangleShapes;
  }

  /**
   * Handles BackgroundAdapter clicks by the id of the tapped view.
   */
  class ItemClickListener implements BackgroundAdapter.ItemClickCallback {

    @Override
    public void onItemClick(View view, int position) {

      switch (view.getId()) {
        case com.evtavia.independacedayphoto.R.id.imageView:

          // The adapter position indexes greetingBackgrounds directly.
          loadFrame(AppConfig.assetBaseUrl + greetingBackgrounds[position]);

          break;
        case com.evtavia.independacedayphoto.R.id.llgalleryicon:
          // fromGallery is set before the pick, so the crop comes back square and becomes the
          // frame.
          fromGallery = true;
          requestImagePick();
          break;
      }
    }
  }

  /**
   * Binds loadedItems as thumbnails. Tapping a cell either loads that item as the frame or, in
   * multi-select mode, toggles its selection; its heart adds it to favourites.
   */
  public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int viewType = 1;
    private ArrayList<ImageItem> items;

    private ImageAdapter(ArrayList<ImageItem> Images) {
      this.items = Images;
    }

    /**
     * Stores a copy whose name carries the prefix, leaving the adapter's own item unchanged.
     */
    private void addSelection(String folderPrefix, ImageItem item) {
      ImageItem newItem = new ImageItem();
      newItem.setName(folderPrefix + item.getName());
      newItem.setTier(item.getTier());
      newItem.setFullUrl(item.getFullUrl());
      newItem.setThumbUrl(item.getThumbUrl());
      newItem.setExtra(item.getExtra());
      selectedItems.add(newItem);
    }

    /**
     * Linear scan comparing prefixed names. An empty selection returns false.
     */
    private boolean isSelected(String folderPrefix, ImageItem item) {
      for (ImageItem _item : selectedItems) {

        String key = folderPrefix + item.getName();

        if (key.equals(_item.getName())) {
          return true;
        }
      }

      return false;
    }

    /**
     * Removes the first entry with the prefixed name. The break stops the loop before index shifts
     * after remove could matter.
     */
    private void removeSelection(String folderPrefix, ImageItem item) {

      for (int i = 0; i < selectedItems.size(); i++) {
        String key = folderPrefix + item.getName();

        if (key.equals(selectedItems.get(i).getName())) {

          selectedItems.remove(i);
          break;
        }
      }
    }

    /**
     * Only a bound holder whose heart tag is "0" (not yet a favourite) is toggled, then rebound to
     * show the new state.
     */
    public void onGalleryFavClick(RecyclerView.ViewHolder holder, GalleryViewHolder galleryHolder, View view) {
      if (holder.getAdapterPosition() != -1 && galleryHolder.favButton.getTag().toString().equals("0")) {
        AppSettings.favorites.toggle(items.get(galleryHolder.getAdapterPosition()), fileNamePrefix);
        imageAdapter.notifyItemChanged(galleryHolder.getAdapterPosition());
      }
    }

    /**
     * Loads the full image into the tapped cell. Only after that succeeds does it become the
     * frame, through loadFrame, and the item panels close. A stale position or empty list shows
     * dataloadfailed.
     */
    public void onImageClick(RecyclerView.ViewHolder holder, final ImageViewHolder imageViewHolder, View view) {
      int pos = holder.getAdapterPosition();

      if (pos != -1 && items.size() > 0) {

        final String url = items.get(pos).getFullUrl();

        imageViewHolder.progressBar.setVisibility(View.VISIBLE);

        RequestBuilder glideRequest = Glide.with(Activity_Photo_Blend.this).load(url);

        glideRequest.listener(new RequestListener() {

          @Override
          public boolean onResourceReady(Object drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

            imageViewHolder.progressBar.setVisibility(View.GONE);
            loadFrame(url);

            hideView(newFrameLayout);
            hideView(categoryLayout);

            return false;
          }

          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            imageViewHolder.progressBar.setVisibility(View.GONE);
            Toast.makeText(Activity_Photo_Blend.this.getApplicationContext(), com.evtavia.independacedayphoto.R.string.image_not_found, Toast.LENGTH_LONG).show();
            return false;
          }
        });

        glideRequest.into(imageViewHolder.imageView);
      } else {
        Toast.makeText(getApplicationContext(), com.evtavia.independacedayphoto.R.string.dataloadfailed, Toast.LENGTH_LONG).show();
      }
    }

    /**
     * In multi-select mode a tap follows four branches. An empty selection adds and shows the done
     * buttons; a selected item is removed; otherwise at the limit a toast shows; otherwise the
     * item is added. Example: with maxSelection 3 and 3 chosen, tapping a chosen item drops the
     * count to 2.
     */
    public void onGalleryItemClick(RecyclerView.ViewHolder holder, ImageItem item, GalleryViewHolder gvh, View view) {

      selectedPosition = holder.getAdapterPosition(); // record the selected image

      if (selectedPosition == -1) {
        Toast.makeText(getApplicationContext(), com.evtavia.independacedayphoto.R.string.dataloadfailed, Toast.LENGTH_LONG).show();
      } else if (multiSelectMode) {

        // if the selectedItems list is empty, add the current selection in the list
        if (selectedItems.size() <= 0) {
          // notify first added item
          doneFrameImage.setVisibility(View.VISIBLE);
          doneCategoryImage.setVisibility(View.VISIBLE);

          addSelection(fileNamePrefix, items.get(selectedPosition));
          selectedCount = selectedCount + 1;
          imageAdapter.notifyItemChanged(gvh.getAdapterPosition());
        } else if (isSelected(fileNamePrefix, item)) {
          removeSelection(fileNamePrefix, items.get(selectedPosition));
          selectedCount--;
          imageAdapter.notifyItemChanged(gvh.getAdapterPosition());
        } else if (selectedCount == maxSelection) {
          String alert = String.format(getResources().getString(com.evtavia.independacedayphoto.R.string.msg_already_selected), maxSelection);
          Toast.makeText(getApplicationContext(), alert, Toast.LENGTH_LONG).show();
        } else {
          addSelection(fileNamePrefix, items.get(selectedPosition));
          selectedCount = selectedCount + 1;
          imageAdapter.notifyItemChanged(gvh.getAdapterPosition());
        }

        // Reaching the limit dismisses the tutorial bubble.
        if (selectedCount == maxSelection) {
          dismissBubble();
        }
      } else {
        // Outside multi-select mode, the tap only records the item.
        selectedItem = items.get(selectedPosition);
      }
    }

    /**
     * Same rule as onGalleryFavClick, for the ImageViewHolder cells.
     */
    public void onImageFavClick(RecyclerView.ViewHolder holder, ImageViewHolder imageViewHolder, View view) {
      if (holder.getAdapterPosition() != -1 && imageViewHolder.favButton.getTag().toString().equals("0")) {
        AppSettings.favorites.toggle(items.get(imageViewHolder.getAdapterPosition()), fileNamePrefix);
        imageAdapter.notifyItemChanged(imageViewHolder.getAdapterPosition()); // refresh to display correct icons
      }
    }

    @Override
    public int getItemCount() {

      return items.size();
    }

    /**
     * Returns 2 for pro users, for items whose tier is not 1, and for tier-1 items already
     * unlocked by saveSelected's preference flag. Only locked tier-1 items return viewType, which
     * is 1.
     */
    @Override
    public int getItemViewType(int position) {

      if (!AppSettings.isPro && items.get(position).getTier().longValue() == 1L) {

        String key = fileNamePrefix + items.get(position).getName();

        if (PrefsHelper.getBoolean(getApplicationContext(), key)) {
          return 2;
        } else {
          return viewType;
        }
      } else {
        return 2;
      }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

      // onCreateViewHolder builds an ImageViewHolder for every view type, so binding takes the
      // branch after the instanceof test.
      final ImageItem item = items.get(position);

      if (holder instanceof GalleryViewHolder) {

        final GalleryViewHolder gvh = (GalleryViewHolder) holder;

        RequestBuilder glideRequest = Glide.with(Activity_Photo_Blend.this).load(item.getThumbUrl())
            .apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));

        glideRequest.listener(new RequestListener() {
          @Override
          public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            gvh.progressBar.setVisibility(View.GONE);
            return false;
          }

          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            gvh.progressBar.setVisibility(View.GONE);
            return false;
          }
        });

        glideRequest.into(gvh.imageView);

        gvh.imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onGalleryItemClick(holder, item, gvh, view);
          }
        });

        // check if the item has been faved earlier
        if (multiSelectMode) {
          gvh.favButton.setVisibility(View.INVISIBLE);
          return;
        }

        // The heart tag records favourite state: "1" if favourites hold the prefixed key, "0"
        // otherwise. The click handlers read it back.
        String key = fileNamePrefix + items.get(position).getName();
        if (AppSettings.favorites.contains(key)) {
          gvh.favButton.setTag("1");
        } else {
          gvh.favButton.setTag("0");
        }

        gvh.favButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onGalleryFavClick(holder, gvh, view);
          }
        });
      } else {

        final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

        // Thumbnails use 25 px rounded corners. The progress bar is hidden on success and on
        // failure alike.
        RequestBuilder glideRequest = Glide.with(Activity_Photo_Blend.this).load(item.getThumbUrl())
            .apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));

        glideRequest.listener(new RequestListener() {
          @Override
          public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            imageViewHolder.progressBar.setVisibility(View.GONE);
            return false;
          }

          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            imageViewHolder.progressBar.setVisibility(View.GONE);
            return false;
          }
        });

        glideRequest.into(imageViewHolder.imageView);

        imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onImageClick(holder, imageViewHolder, view);
          }
        });

        // check if the item has been faved earlier
        if (multiSelectMode) {
          // In multi-select mode the heart is hidden and binding stops before its tag and listener
          // are set.
          imageViewHolder.favButton.setVisibility(View.INVISIBLE);
          return;
        }

        // Key format is fileNamePrefix + name, the same key onImageFavClick toggles.
        String key = fileNamePrefix + items.get(position).getName();

        if (AppSettings.favorites.contains(key)) {
          imageViewHolder.favButton.setTag("1");
        } else {
          imageViewHolder.favButton.setTag("0");
        }

        imageViewHolder.favButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onImageFavClick(holder, imageViewHolder, view);
          }
        });
      }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.evtavia.independacedayphoto.R.layout.image_item, parent, false));
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

      public ProgressBar progressBar;
      public ImageView imageView;
      public ImageView favButton;

      protected GalleryViewHolder() {
        super(null);
      }
    }

    /**
     * Holds the thumbnail, heart button and progress bar of one image_item cell.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

      ImageView imageView, favButton;
      ProgressBar progressBar;


      public ImageViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(com.evtavia.independacedayphoto.R.id.ivImage);
        favButton = itemView.findViewById(com.evtavia.independacedayphoto.R.id.imgfav);
        progressBar = itemView.findViewById(com.evtavia.independacedayphoto.R.id.progressbar);
      }


    }
  }

  /**
   * Rebuilds the current overlay for a new width off the main thread, then swaps it in. A
   * cancelled task never reaches onPostExecute, so only the latest uncancelled run updates the
   * view.
   */
  private class BlendTask extends AsyncTask<Integer, Void, Void> {

    Bitmap resultBitmap;
    Integer opacityValue;

    @Override
    public void onPreExecute() {
      super.onPreExecute();

    }

    @Override
    public Void doInBackground(Integer... args) {

      opacityValue = args[0];

      int sw = 0;
      Bitmap bitmap = null;

      // Progress 0 maps to width 1. Without a baseBitmap every value returns with no result.
      if (opacityValue == 0 && BlendState.baseBitmap != null) {
        sw = 1;
        bitmap = BlendState.baseBitmap;
      } else if (BlendState.baseBitmap == null) {

        return null;
      } else {
        bitmap = BlendState.baseBitmap;
        sw = opacityValue;
      }

      // Example: progress 40 calls createOverlay(baseBitmap, 40, targetWidth, targetHeight).
      resultBitmap = BitmapUtils.createOverlay(bitmap, sw, targetWidth, targetHeight);

      return null;
    }

    /**
     * Runs on the main thread. It applies the result, or, without a base bitmap, shows touch_image
     * and disables the opacity bar until a layer is ready.
     */
    @Override
    public void onPostExecute(Void result) {
      super.onPostExecute(result);

      try {

        if (opacityValue == 0 && BlendState.baseBitmap != null) {
          sampleSize = 1;
          BlendState.overlayView.setImageBitmap(resultBitmap);
          BlendState.overlayView.setContentDescription(1 + "");
          sampleSize = 1;
        } else if (BlendState.baseBitmap == null) {
          Toast.makeText(getApplicationContext(), com.evtavia.independacedayphoto.R.string.touch_image, Toast.LENGTH_LONG).show();
          opacitySeekBar.setEnabled(false);
        } else {

          opacitySeekBar.setEnabled(true);
          BlendState.overlayView.setImageBitmap(resultBitmap);
          BlendState.overlayView.setContentDescription(opacityValue + "");
          // sampleSize and the content description follow the bar, so they match the overlay on
          // screen.
          sampleSize = opacityValue;
        }
      } catch (Exception exp) {
        exp.printStackTrace();
      }
    }

  }

  /**
   * Back closes one thing at a time, in a fixed order. First the new-frame panel, then the
   * category panel (saving or confirming in multi-select mode), then favourites, the shape panel,
   * the opacity panel and the background strip. Only when all are closed does it ask whether to
   * leave.
   */
  @Override
  public void onBackPressed() {

    try {
      if (newFrameLayout.getVisibility() == View.VISIBLE) {

        hideView(newFrameLayout);

      } else if (categoryLayout.getVisibility() == View.VISIBLE) {

        if (multiSelectMode) {
          if (selectedItems.size() != 0) {
            saveSelected();
          } else {
            showConfirmDialog(getString(com.evtavia.independacedayphoto.R.string.without_select_background_msg));
          }
        } else {
          hideView(categoryLayout);
        }
      } else if (favFrameLayout.getVisibility() == View.VISIBLE) {

        hideView(favFrameLayout);

      } else if (shapeViewLayout.getVisibility() == View.VISIBLE) {
        hideWithAnimation(shapeViewLayout);
      } else if (opacityLayout.getVisibility() == View.VISIBLE) {
        hideWithAnimation(opacityLayout);
      } else {

        if (backgroundOptionLayout.getVisibility() == View.VISIBLE) {
          hideWithAnimation(backgroundOptionLayout);
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage(com.evtavia.independacedayphoto.R.string.alert_changes_dialog);
          builder.setPositiveButton(com.evtavia.independacedayphoto.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              onExitConfirmed(dialog, id);
            }
          });
          builder.setNegativeButton(com.evtavia.independacedayphoto.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              // user cancelled
              dialog.dismiss();
            }
          });
          builder.setCancelable(false);
          builder.show();
        }
      }

    } catch (NoSuchMethodError rte) {
      rte.printStackTrace();
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    } catch (IllegalStateException ise) {
      ise.printStackTrace();
    } catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Every case except the shape tab hides buttonMenuLayout first.
   */
  @Override
  public void onClick(View view) {

    switch (view.getId()) {
      case com.evtavia.independacedayphoto.R.id.imgclodefav:
        buttonMenuLayout.setVisibility(View.GONE);
        hideView(favFrameLayout);
        break;
      case com.evtavia.independacedayphoto.R.id.imgclodenewframe:
        buttonMenuLayout.setVisibility(View.GONE);
        hideView(newFrameLayout);
        break;
      // Outside multi-select mode the panel just closes. With an empty selection the user must
      // confirm dropping it; otherwise the choice is saved.
      case com.evtavia.independacedayphoto.R.id.imgclodenewframe_category:
        buttonMenuLayout.setVisibility(View.GONE);
        if (!multiSelectMode) {
          categoryOpen = false;
          hideView(categoryLayout);
          break;
        }
        if (selectedItems.size() == 0) {
          showConfirmDialog(getString(com.evtavia.independacedayphoto.R.string.without_select_background_msg));
          break;
        }
        saveSelected();
        break;
      case com.evtavia.independacedayphoto.R.id.imgdonecategory:
        buttonMenuLayout.setVisibility(View.GONE);
        saveSelected();
        break;
      case com.evtavia.independacedayphoto.R.id.imgdoneframe:
        buttonMenuLayout.setVisibility(View.GONE);
        saveSelected();
        break;
      case com.evtavia.independacedayphoto.R.id.imgimagedelete:
        buttonMenuLayout.setVisibility(View.GONE);
        // A layer can only be removed after the user confirms. With no current layer the user is
        // told to touch an image.
        if (BlendState.blendLayer != null) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage(com.evtavia.independacedayphoto.R.string.delete_alert);
          builder.setPositiveButton(com.evtavia.independacedayphoto.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              removeBlendLayer(dialog, id);
            }
          });
          builder.setNegativeButton(com.evtavia.independacedayphoto.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();
            }
          });
          builder.setCancelable(false);
          builder.show();
          break;
        }
        Toast.makeText(getApplicationContext(), com.evtavia.independacedayphoto.R.string.touch_image, Toast.LENGTH_LONG).show();
        break;
      case com.evtavia.independacedayphoto.R.id.lladdimage:
        buttonMenuLayout.setVisibility(View.GONE);
        hideWithAnimation(opacityLayout);
        hideWithAnimation(backgroundOptionLayout);
        hideWithAnimation(shapeViewLayout);
        highlightTab(addImageLayout);
        // fromGallery is cleared, so this pick is cropped freely and added as a new layer.
        fromGallery = false;
        requestImagePick();
        break;
      case com.evtavia.independacedayphoto.R.id.llbackground:
        buttonMenuLayout.setVisibility(View.GONE);
        highlightTab(backgroundLayout);
        hideWithAnimation(shapeViewLayout);
        hideWithAnimation(opacityLayout);
        // highlightTab runs first. If the strip was already open, toggleSection closes it and
        // restores the tab's unselected look.
        toggleSection(backgroundOptionLayout, backgroundLayout);
        break;
      case com.evtavia.independacedayphoto.R.id.llblendimage:
        buttonMenuLayout.setVisibility(View.GONE);
        highlightTab(blendLayout);
        hideWithAnimation(backgroundOptionLayout);
        hideWithAnimation(shapeViewLayout);
        toggleSection(opacityLayout, blendLayout);
        break;
      case com.evtavia.independacedayphoto.R.id.llshape:
        highlightTab(shapeLayout);
        hideWithAnimation(opacityLayout);
        hideWithAnimation(backgroundOptionLayout);
        toggleSection(shapeViewLayout, shapeLayout);
        // The only case that shows buttonMenuLayout.
        showButtonMenu();
        break;
      case com.evtavia.independacedayphoto.R.id.shapeshowimage: {
        buttonMenuLayout.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(com.evtavia.independacedayphoto.R.string.shape_delete_alert);
        builder.setPositiveButton(com.evtavia.independacedayphoto.R.string.yes, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            onShapeDeleteConfirmed(dialog, id);
          }
        });
        builder.setNegativeButton(com.evtavia.independacedayphoto.R.string.no, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
        builder.setCancelable(false);
        builder.show();
        break;
      }
    }
  }

  /**
   * Acts only on a visible view. Visibility becomes INVISIBLE at once, so the view keeps its
   * layout space while the slide-out plays.
   */
  public void hideView(View view) {

    if (view.getVisibility() == View.VISIBLE) {
      try {

        view.startAnimation(slideOutToRight());
        view.setVisibility(View.INVISIBLE);

      } catch (NoSuchMethodError rte) {
        rte.printStackTrace();
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      } catch (IllegalStateException ise) {
        ise.printStackTrace();
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A visible view slides out and returns. Any other view slides in from the right and becomes
   * VISIBLE.
   */
  public void toggleView(View view) {

    if (view.getVisibility() == View.VISIBLE) {
      try {
        view.startAnimation(slideOutToRight());
        view.setVisibility(View.INVISIBLE);
        return;
      } catch (NoSuchMethodError rte) {
        rte.printStackTrace();
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      } catch (IllegalStateException ise) {
        ise.printStackTrace();
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    view.startAnimation(slideInFromRight());
    view.setVisibility(View.VISIBLE);
  }

  /**
   * Shows the shape row for the tapped category button and hides the other four. The tapped button
   * gets toast_shape and the others toast_shape_one.
   */
  public void mainMenuButtons(View v) {

    RelativeLayout prevOne;
    RelativeLayout prevTwo;
    RelativeLayout prevThree;

    switch (v.getId()) {
      case com.evtavia.independacedayphoto.R.id.circle_button:
        circleRecycler.setVisibility(View.VISIBLE);
        triangleRecycler.setVisibility(View.GONE);
        polygonRecycler.setVisibility(View.GONE);
        rectangleRecycler.setVisibility(View.GONE);
        diagonalRecycler.setVisibility(View.GONE);
        circleButtonLayout.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape);

        prevOne = diagonalButtonLayout;
        prevOne.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevOne = polygonButtonLayout;
        prevOne.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevTwo = rectangleButtonLayout;
        prevTwo.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevThree = triangleButtonLayout;
        prevThree.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        break;
      case com.evtavia.independacedayphoto.R.id.triangle_button:
        triangleRecycler.setVisibility(View.VISIBLE);
        circleRecycler.setVisibility(View.GONE);
        polygonRecycler.setVisibility(View.GONE);
        rectangleRecycler.setVisibility(View.GONE);
        diagonalRecycler.setVisibility(View.GONE);
        triangleButtonLayout.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape);

        prevOne = rectangleButtonLayout;
        prevOne.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevOne = polygonButtonLayout;
        prevOne.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevTwo = diagonalButtonLayout;
        prevTwo.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevThree = circleButtonLayout;
        prevThree.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        break;
      case com.evtavia.independacedayphoto.R.id.rectangle_button:
        rectangleRecycler.setVisibility(View.VISIBLE);
        circleRecycler.setVisibility(View.GONE);
        polygonRecycler.setVisibility(View.GONE);
        triangleRecycler.setVisibility(View.GONE);
        diagonalRecycler.setVisibility(View.GONE);
        rectangleButtonLayout.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape);

        prevOne = polygonButtonLayout;
        prevOne.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevOne = diagonalButtonLayout;
        prevOne.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevTwo = circleButtonLayout;
        prevTwo.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevThree = triangleButtonLayout;
        prevThree.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        break;
      case com.evtavia.independacedayphoto.R.id.polygon_button:
        polygonRecycler.setVisibility(View.VISIBLE);
        triangleRecycler.setVisibility(View.GONE);
        circleRecycler.setVisibility(View.GONE);
        rectangleRecycler.setVisibility(View.GONE);
        diagonalRecycler.setVisibility(View.GONE);
        polygonButtonLayout.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape);

        prevOne = diagonalButtonLayout;
        prevOne.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevOne = circleButtonLayout;
        prevOne.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevTwo = rectangleButtonLayout;
        prevTwo.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevThree = triangleButtonLayout;
        prevThree.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        break;
      case com.evtavia.independacedayphoto.R.id.diagonal_button:
        diagonalRecycler.setVisibility(View.VISIBLE);
        circleRecycler.setVisibility(View.GONE);
        polygonRecycler.setVisibility(View.GONE);
        rectangleRecycler.setVisibility(View.GONE);
        triangleRecycler.setVisibility(View.GONE);
        diagonalButtonLayout.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape);

        prevOne = circleButtonLayout;
        prevOne.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevOne = polygonButtonLayout;
        prevOne.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevTwo = rectangleButtonLayout;
        prevTwo.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        prevThree = triangleButtonLayout;
        prevThree.setBackgroundResource(com.evtavia.independacedayphoto.R.drawable.toast_shape_one);
        break;
    }
  }

  /**
   * Like hideView, but slides downward; a hidden view is left alone.
   */
  private void hideWithAnimation(View view) {

    if (view.getVisibility() == View.VISIBLE) {
      try {
        view.startAnimation(slideDownAnimation());
        view.setVisibility(View.INVISIBLE);
      } catch (NoSuchMethodError rte) {
        rte.printStackTrace();
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      } catch (IllegalStateException ise) {
        ise.printStackTrace();
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Opens or closes a bottom panel. On closing, the tab's style is also reset, undoing the
   * highlight that onClick applied just before.
   */
  private void toggleSection(View section, View tab) {

    if (section.getVisibility() == View.VISIBLE) {
      try {
        section.startAnimation(slideDownAnimation());
        section.setVisibility(View.INVISIBLE);
        resetTabStyle(tab);
        return;
      } catch (NoSuchMethodError rte) {
        rte.printStackTrace();
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      } catch (IllegalStateException ise) {
        ise.printStackTrace();
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    section.startAnimation(slideUpAnimation());
    section.setVisibility(View.VISIBLE);
  }

  /**
   * openImagePicker is the fallback whenever isPickerReady is false or pickerSession.openChooser(this)
   * returns false.
   */
  public void requestImagePick() {

    // Both fallbacks open the same FishBun picker, and fromGallery keeps whatever the caller set.
    if (!isPickerReady()) {
      try {
        openImagePicker();
      } catch (NoSuchMethodError rte) {
        rte.printStackTrace();
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      } catch (IllegalStateException ise) {
        ise.printStackTrace();
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }

      return;
    }

    if (!pickerSession.openChooser(this)) {

      try {
        openImagePicker();
      } catch (NoSuchMethodError rte) {
        rte.printStackTrace();
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      } catch (IllegalStateException ise) {
        ise.printStackTrace();
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // Loads the image at the given uri and adds it as a new blend layer
  @SuppressLint("CheckResult")
  private void loadCropImage(String uri) {

    // Without caching, a crop written to the same file path as a previous one is read fresh. A
    // failed load is silent: no toast and no layer.
    RequestBuilder glideRequest = Glide.with(getApplicationContext())
        .load(uri)
        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));

    glideRequest.listener(new RequestListener() {
      @Override
      public boolean onLoadFailed(GlideException glideException, Object o, Target target, boolean b) {

        return false;
      }

      @Override
      public boolean onResourceReady(final Object drawable, Object o, Target target, DataSource dataSource, boolean b) {

        // addBlendLayer creates views, so it is run on the main thread.
        Activity_Photo_Blend.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {

            try {
              BitmapDrawable bd = (BitmapDrawable) drawable;
              Bitmap bitmap = bd.getBitmap();

              if (bitmap != null) {
                addBlendLayer(bitmap);
              }
            } catch (Exception ex) {
              Toast.makeText(getApplicationContext(), getString(com.evtavia.independacedayphoto.R.string.image_not_found), Toast.LENGTH_SHORT).show();
            }
          }
        });
        return false;
      }
    });

    glideRequest.submit();
  }

  /**
   * Resets all four tabs to white and unselected, then marks only the given one with its selected
   * icon and light yellow text.
   */
  private void highlightTab(View view) {

    blendIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.opacity);
    blendText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.white));
    backgroundIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.background);
    backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.white));
    addImageIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.addimage);
    addImageText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.white));
    shapeIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.shape);
    shapeText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.white));

    switch (view.getId()) {

      case com.evtavia.independacedayphoto.R.id.llblendimage:
        try {
          blendIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.opacityselected);
          blendText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.light_yellow));
        } catch (NoSuchMethodError rte) {
          rte.printStackTrace();
        } catch (NullPointerException npe) {
          npe.printStackTrace();
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;
      case com.evtavia.independacedayphoto.R.id.llbackground:

        try {
          backgroundIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.backgroundselected);
          backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.light_yellow));
        } catch (NoSuchMethodError rte) {
          rte.printStackTrace();
        } catch (NullPointerException npe) {
          npe.printStackTrace();
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case com.evtavia.independacedayphoto.R.id.lladdimage:
        try {
          addImageIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.addimageselected);
          addImageText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.light_yellow));
        } catch (NoSuchMethodError rte) {
          rte.printStackTrace();
        } catch (NullPointerException npe) {
          npe.printStackTrace();
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;
      case com.evtavia.independacedayphoto.R.id.llshape:
        try {
          shapeIcon.setImageResource(com.evtavia.independacedayphoto.R.drawable.shapeselected);
          shapeText.setTextColor(ContextCompat.getColor(getApplicationContext(), com.evtavia.independacedayphoto.R.color.light_yellow));
        } catch (NoSuchMethodError rte) {
          rte.printStackTrace();
        } catch (NullPointerException npe) {
          npe.printStackTrace();
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;

    }
  }

  /**
   * Loads a background into frameImage with Glide's default caching, then sizes the canvas from
   * the loaded image's shape.
   */
  @SuppressLint("CheckResult")
  public void loadFrame(String url) {

    mainProgress.setVisibility(View.VISIBLE);

    RequestBuilder glideRequest = Glide.with(getApplicationContext()).load(url);

    glideRequest.listener(new RequestListener() {

      @Override
      public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
        mainProgress.setVisibility(View.GONE);

        Toast.makeText(getApplicationContext(), com.evtavia.independacedayphoto.R.string.image_not_found, Toast.LENGTH_LONG).show();
        return false;
      }

      @Override
      public boolean onResourceReady(Object drawable, Object o, Target target, DataSource dataSource, boolean b) {

        try {
          mainProgress.setVisibility(View.GONE);

          BitmapDrawable bd = (BitmapDrawable) drawable;
          Bitmap bitmap = bd.getBitmap();

          if (bitmap.getWidth() == bitmap.getHeight()) {

            setSquareFrameSize();
          } else {
            layoutFrameSize();
          }
        } catch (Exception e) {

          Toast.makeText(getApplicationContext(), getString(com.evtavia.independacedayphoto.R.string.image_not_found), Toast.LENGTH_SHORT).show();
        }

        return false;
      }
    });

    glideRequest.into(frameImage);
  }

  /**
   * A square canvas: screen width in portrait, two thirds of the height in landscape (1920x1080
   * gives 720). topLayout is not resized here.
   */
  public void setSquareFrameSize() {
    int size = screenWidth;
    if (screenHeight < screenWidth) {
      size = screenHeight * 2 / 3;
    }
    frameImage.getLayoutParams().height = size;
    frameImage.getLayoutParams().width = size;
    frameImage.requestLayout();

    saveLayout.getLayoutParams().height = size;
    saveLayout.getLayoutParams().width = size;
    saveLayout.requestLayout();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    super.onActivityResult(requestCode, resultCode, intent);

    // Every result is offered to the EasyImage session first; the switch below then handles its
    // own request codes.
    pickerSession.handleActivityResult(requestCode, resultCode, intent, this, new PickerCallback());

    switch (requestCode) {

      // Crops the first uri of the "intent_path" list, using the current fromGallery.
      case 27:
        if (resultCode == Activity.RESULT_OK) {

          ArrayList<Uri> imagePathsUris = intent.getParcelableArrayListExtra("intent_path");

          if (imagePathsUris.size() > 0) {

            startCrop(imagePathsUris.get(0), fromGallery);
          }
        }
        break;
      // On RESULT_OK the activity is recreated, which rebuilds every view and resets imageSizes.
      case 30:
        if (resultCode != RESULT_OK) {
          return;
        }
        try {
          recreate();
        } catch (Exception exp) {
          exp.printStackTrace();
        }
        break;
      case 69: // crop result

        try {

          if (resultCode == RESULT_OK) {
            handleCropResult(intent);
          } else {

            Toast.makeText(this, com.evtavia.independacedayphoto.R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
          }

        } catch (Resources.NotFoundException ex) {
          ex.printStackTrace();
        } catch (NoSuchMethodError rte) {
          rte.printStackTrace();
        } catch (NullPointerException npe) {
          npe.printStackTrace();
        } catch (IllegalStateException ise) {
          ise.printStackTrace();
        } catch (NumberFormatException nfe) {
          nfe.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;
    }
  }

  /**
   * Sends a finished crop to the frame when fromGallery is set. Otherwise it resets the add-image
   * tab and loads the crop as a new layer.
   */
  private void handleCropResult(Intent result) {

    final Uri resultUri = UCrop.getOutput(result);

    try {
      if (resultUri != null) {

        if (fromGallery) {

          loadFrameBitmap(resultUri.toString());
        } else {
          resetTabStyle(addImageLayout);
          loadCropImage(resultUri.toString());
        }
      } else {

        Toast.makeText(this, com.evtavia.independacedayphoto.R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
      }
    } catch (NoSuchMethodError rte) {
      rte.printStackTrace();
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    } catch (IllegalStateException ise) {
      ise.printStackTrace();
    } catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each crop overwrites BlendCropImage.jpg in the cache directory. Frame crops are fixed at 1:1;
   * layer crops are free-style with five presets, the third (1:1) selected by default. Quality is
   * 100 with the "IsResolution" flag set and 80 without it.
   */
  public void startCrop(Uri uri, boolean fromGallery) {

    String destinationFileName = "BlendCropImage";
    destinationFileName += ".jpg";

    UCrop cropBuilder = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

    UCrop.Options options = new UCrop.Options();

    try {
      if (fromGallery) {
        options.withAspectRatio(1.0f, 1.0f);
      } else {
        options.setFreeStyleCropEnabled(true);
        options.setAspectRatioOptions(2,
            new AspectRatio(getString(com.evtavia.independacedayphoto.R.string.ucrop_label_original).toUpperCase(), 0.0f, 0.0f),
            new AspectRatio(null, 3.0f, 2.0f),
            new AspectRatio(getResources().getString(com.evtavia.independacedayphoto.R.string.popular).toUpperCase(), 1.0f, 1.0f),
            new AspectRatio(null, 3.0f, 4.0f),
            new AspectRatio(null, 16.0f, 9.0f));
      }
    } catch (NoSuchMethodError rte) {
      rte.printStackTrace();
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    } catch (IllegalStateException ise) {
      ise.printStackTrace();
    } catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    boolean highRes = PrefsHelper.getBoolean(getApplicationContext(), "IsResolution");

    try {
      if (highRes) {
        options.setCompressionQuality(100);
      } else {
        options.setCompressionQuality(80);
      }
    } catch (NoSuchMethodError rte) {
      rte.printStackTrace();
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    } catch (IllegalStateException ise) {
      ise.printStackTrace();
    } catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    cropBuilder.withOptions(options);

    // UCrop returns its result to onActivityResult under case 69.
    cropBuilder.start(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(com.evtavia.independacedayphoto.R.menu.activity_blend, menu);
    return true;
  }

  /**
   * The home button runs the same staged back handling as the system back key.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    if (id == android.R.id.home) {

      try {
        onBackPressed();
      } catch (NoSuchMethodError rte) {
        rte.printStackTrace();
      } catch (NullPointerException npe) {
        npe.printStackTrace();
      } catch (IllegalStateException ise) {
        ise.printStackTrace();
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Clearing the static reference while paused keeps it from pointing at an activity that is not
   * in front.
   */
  @Override
  public void onPause() {

    if (instance != null)
      instance = null;

    super.onPause();
  }

  /**
   * Opacity changes only start tasks during a user drag; each change cancels a task still running
   * and starts another. Border changes set alpha to max minus progress; for example, with a max of
   * 255, progress 55 gives 200.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    switch (seekBar.getId()) {
      case com.evtavia.independacedayphoto.R.id.opacitySeekbar:

        try {

          if (opacityTracking) {

            if (blendTask != null && blendTask.getStatus() == AsyncTask.Status.RUNNING) {
              blendTask.cancel(true);
            }

            blendTask = new BlendTask();
            blendTask.execute(progress);
          }

        } catch (NoSuchMethodError rte) {
          rte.printStackTrace();
        } catch (Exception exp) {
          exp.printStackTrace();
        }

        break;
      case com.evtavia.independacedayphoto.R.id.borderSeekbar:
        try {
          BlendState.overlayView.setImageAlpha(borderSeekBar.getMax() - progress); // change the overlay alpha level
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }

  }

  /**
   * A progress dialog still showing is dismissed before the window goes away.
   */
  @Override
  public void onDestroy() {
    dismissProgress();
    super.onDestroy();
  }

  /**
   * Clears Glide's memory cache when resetSelection asked for it, then restores the static
   * reference if onPause cleared it.
   */
  @Override
  public void onResume() {

    if (AppSettings.refreshPending) {
      clearGlideCache();
    }

    if (instance == null)
      instance = this;

    super.onResume();
  }

  /**
   * Marks the start of a user drag on the opacity bar only.
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    if (seekBar.getId() == com.evtavia.independacedayphoto.R.id.opacitySeekbar) {
      opacityTracking = true;
    }

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (seekBar.getId() == com.evtavia.independacedayphoto.R.id.opacitySeekbar) {
      opacityTracking = false;
    }
  }

  /**
   * requestCode is the index of the first item to add. With 40 items: 0 adds 0..14 and creates the
   * adapter; 15 adds 15..29; 30 adds 30..39; 40 sets hasMore false and shows nomoreitemsavailable.
   * An empty allItems at 0 shows that toast and creates no adapter.
   */
  public void loadMoreItems(int requestCode) {

    if (requestCode != 0) {
      moreProgress.setVisibility(View.VISIBLE);
    }

    if (allItems.size() > requestCode) {

      int loadCount = 15;

      int first = requestCode;
      int last = requestCode + loadCount;

      if (allItems.size() < last) {
        last = allItems.size();
      }

      for (int i = first; i < last; i++) {
        loadedItems.add(allItems.get(i));
      }

      if (requestCode == 0) {

        showImageList();
      } else {

        moreProgress.setVisibility(View.GONE);
        loadingMore = false;
        refreshAdapter();
      }
    } else {

      moreProgress.setVisibility(View.GONE);
      hasMore = false; // disable load more once max has been reached
      refreshAdapter();

      Toast.makeText(this, com.evtavia.independacedayphoto.R.string.nomoreitemsavailable, Toast.LENGTH_LONG).show();
    }

  }

  /**
   * Creates the adapter over loadedItems, so later pages only need refreshAdapter.
   */
  private void showImageList() {

    loadDataProgress.setVisibility(View.GONE);

    imageAdapter = new ImageAdapter(loadedItems);
    onlineRecycler.setAdapter(imageAdapter);
  }

  /**
   * Does nothing until showImageList has created the adapter.
   */
  private void refreshAdapter() {
    if (imageAdapter != null)
      imageAdapter.notifyDataSetChanged();
  }

  /**
   * Binds the polygon drawables; each cell's listener captures the position it was bound at and
   * passes it to applyShapeDrawable.
   */
  public class PolygonAdapter extends RecyclerView.Adapter<PolygonAdapter.PolygonViewHolder> {

    List<ShapeItem> items = Collections.emptyList();
    Context context;

    public PolygonAdapter(List<ShapeItem> items, Context context) {
      this.items = items;
      this.context = context;
    }

    @Override
    public PolygonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(com.evtavia.independacedayphoto.R.layout.circlerecycleritem, parent, false);
      PolygonViewHolder viewHolder = new PolygonViewHolder(view);
      return viewHolder;
    }

    @Override
    public void onBindViewHolder(PolygonViewHolder holder, int position) {
      holder.imageView.setImageResource(items.get(position).drawableRes);
      holder.imageView.setOnClickListener(new ItemImageClickListener(this, position));

    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    public class PolygonViewHolder extends RecyclerView.ViewHolder {
      ImageView imageView;

      public PolygonViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(com.evtavia.independacedayphoto.R.id.imageview);
      }
    }
  }

  /**
   * Same binding as PolygonAdapter, for the rectangle list.
   */
  public class RectangleAdapter extends RecyclerView.Adapter<RectangleAdapter.RectangleViewHolder> {

    List<ShapeItem> items = Collections.emptyList();
    Context context;

    public RectangleAdapter(List<ShapeItem> items, Context context) {
      this.items = items;
      this.context = context;
    }

    @Override
    public RectangleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(com.evtavia.independacedayphoto.R.layout.circlerecycleritem, parent, false);
      RectangleViewHolder viewHolder = new RectangleViewHolder(view);
      return viewHolder;
    }

    @Override
    public void onBindViewHolder(RectangleViewHolder holder, @SuppressLint("RecyclerView") int position) {
      holder.imageView.setImageResource(items.get(position).drawableRes);
      holder.imageView.setOnClickListener(new ItemImageClickListener(this ,position));
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    public class RectangleViewHolder extends RecyclerView.ViewHolder {
      ImageView imageView;
      public RectangleViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(com.evtavia.independacedayphoto.R.id.imageview);
      }
    }
  }

  /**
   * Same binding, for the four diagonal shapes.
   */
  public class DiagonalAdapter extends RecyclerView.Adapter<DiagonalAdapter.DiagonalViewHolder> {
    List<ShapeItem> items = Collections.emptyList();
    Context context;

    public DiagonalAdapter(List<ShapeItem> items, Context context) {
      this.items = items;
      this.context = context;
    }

    @Override
    public DiagonalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(com.evtavia.independacedayphoto.R.layout.circlerecycleritem, parent, false);
      DiagonalViewHolder viewHolder = new DiagonalViewHolder(view);
      return viewHolder;
    }

    @Override
    public void onBindViewHolder(DiagonalViewHolder holder, int position) {
      holder.imageView.setImageResource(items.get(position).drawableRes);
      holder.imageView.setOnClickListener(new ItemImageClickListener(this, position));

    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    public class DiagonalViewHolder extends RecyclerView.ViewHolder {
      ImageView imageView;

      public DiagonalViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(com.evtavia.independacedayphoto.R.id.imageview);
      }
    }
  }

  /**
   * Same binding, for the circle list.
   */
  public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleViewHolder> {

    List<ShapeItem> shapeItems = Collections.emptyList();
    Context context;

    public CircleAdapter(List<ShapeItem> shapeItems, Context context) {
      this.shapeItems = shapeItems;
      this.context = context;
    }

    @Override
    public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflate = LayoutInflater.from(parent.getContext());
      View view = inflate.inflate(com.evtavia.independacedayphoto.R.layout.circlerecycleritem, parent, false);
      CircleViewHolder viewHolder = new CircleViewHolder(view);
      return viewHolder;
    }

    @Override
    public void onBindViewHolder(CircleViewHolder holder, @SuppressLint("RecyclerView") int position) {
      holder.imageView.setImageResource(shapeItems.get(position).drawableRes);
      holder.imageView.setOnClickListener(new ItemImageClickListener(this ,position));
    }

    @Override
    public int getItemCount() {
      return shapeItems.size();
    }

    public class CircleViewHolder extends RecyclerView.ViewHolder {
      ImageView imageView;
      public CircleViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(com.evtavia.independacedayphoto.R.id.imageview);
      }
    }
  }

  /**
   * Receives EasyImage results. Errors are printed, a cancel does nothing, and only the first
   * picked file is cropped.
   */
  class PickerCallback extends DefaultCallback {
    @Override
    public void onImagePickerError(Throwable t, MediaSource source) {
      t.printStackTrace();
    }

    @Override
    public void onCanceled(MediaSource source) {
    }

    @Override
    public void onMediaFilesPicked(MediaFile[] files, MediaSource source) {

      if (files.length > 0) {

        // The crop follows the current fromGallery, set by whichever tab or strip cell started the
        // pick.
        startCrop(Uri.fromFile(files[0].getFile()), fromGallery);
      } else {

        Toast.makeText(Activity_Photo_Blend.this, com.evtavia.independacedayphoto.R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Cleared by dismissBubble.
   */
  private boolean showBubble = true;

  private EasyImage pickerSession;

  public TextView catNameText;

  /**
   * Shown when the first multi-select item is added and hidden again by resetSelection.
   */
  public ImageView doneFrameImage;

  public ImageView doneCategoryImage;

  private List<ShapeItem> circleShapes;

  private List<ShapeItem> triangleShapes;

  private List<ShapeItem> rectangleShapes;

  private List<ShapeItem> diagonalShapes;

  private List<ShapeItem> polygonShapes;

  RelativeLayout polygonButtonLayout;

  RelativeLayout circleButtonLayout;

  RelativeLayout triangleButtonLayout;

  RelativeLayout rectangleButtonLayout;

  RelativeLayout diagonalButtonLayout;

  RecyclerView circleRecycler;

  RecyclerView triangleRecycler;

  RecyclerView rectangleRecycler;

  RecyclerView diagonalRecycler;

  RecyclerView polygonRecycler;

  CircleAdapter circleAdapter;

  TriangleAdapter triangleAdapter;

  RectangleAdapter rectangleAdapter;

  DiagonalAdapter diagonalAdapter;

  PolygonAdapter polygonAdapter;

  /**
   * Same binding, for the triangle list.
   */
  public class TriangleAdapter extends RecyclerView.Adapter<TriangleAdapter.TriangleViewHolder> {

    List<ShapeItem> items = Collections.emptyList();
    Context context;

    public TriangleAdapter(List<ShapeItem> items, Context context) {
      this.items = items;
      this.context = context;
    }

    @Override
    public TriangleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      LayoutInflater inflater = LayoutInflater.from(parent.getContext());

      View view = inflater.inflate(com.evtavia.independacedayphoto.R.layout.circlerecycleritem, parent, false);

      TriangleViewHolder viewHolder = new TriangleViewHolder(view);

      return viewHolder;
    }

    @Override
    public void onBindViewHolder(TriangleViewHolder holder, @SuppressLint("RecyclerView") int position) {

      holder.imageView.setImageResource(items.get(position).drawableRes);
      holder.imageView.setOnClickListener(new ItemImageClickListener(this, position));
    }

    @Override
    public int getItemCount() {

      return items.size();
    }

    public class TriangleViewHolder extends RecyclerView.ViewHolder {

      ImageView imageView;

      public TriangleViewHolder(View itemView) {

        super(itemView);

        imageView = itemView.findViewById(com.evtavia.independacedayphoto.R.id.imageview);
      }
    }
  }

  /**
   * Passes the tapped cell's drawable, which is the shape image, and its bound position to
   * applyShapeDrawable.
   */
  public class ItemImageClickListener implements View.OnClickListener {

    int pos;
    RecyclerView.Adapter adapter;

    public ItemImageClickListener(RecyclerView.Adapter adapter, int pos) {
      this.adapter = adapter;
      this.pos = pos;
    }

    @Override
    public void onClick(View v) {
      applyShapeDrawable(((ImageView) v).getDrawable(), pos);
    }
  }
}
