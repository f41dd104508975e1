/*
 * Composes an edited photo on a square frame area sized to the screen width. The picture comes
 * from AppConfig.croppedBitmap or from a newly picked image, with a frame chosen in
 * FrameGalleryAdapter and stickers from StickerGalleryAdapter layered over it through the
 * StickerLayout. Mirroring and every filter start again from AppConfig.croppedBitmap, while the
 * seek bar only changes the picture view's alpha. onclickhandler toggles the sticker, effect,
 * frame and opacity panels through int state fields that each button rewrites, and each branch
 * that shows a panel hides the others. The done action snapshots the frame layout into
 * BlendState.sourceBitmap, starts the blend MainActivity, then shows the interstitial if one has
 * loaded.
 */
package com.evtavia.independacedayphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import filter.ImageFilterProcessor;
import touch.PictureTouchListener;

import app.styleable.BlendState;
import app.styleable.FilterItem;
import app.styleable.FilterUtils;

import java.io.IOException;
import java.util.ArrayList;

import sticker.StickerLayout;

/**
 * Photo editing screen. It shows AppConfig.croppedBitmap inside a selectable frame, adds
 * stickers, filters, mirroring and opacity, and stores the composed result in
 * BlendState.sourceBitmap, the input of the editor (MainActivity).
 */
public class Edit_Photo_Activity extends Activity implements FilterAdapter.OnFilterSelectedListener {

    /**
     * Static field, so it holds the picture view of whichever instance ran onCreate last.
     */
    public static ImageView pictureView;
    int stickerState;
    /**
     * Opacity panel toggle: 0 means the next opacity press shows the panel, 1 means it hides it.
     */
    int opacityMode;
    int opacityState;
    int effectState;
    /**
     * Sticker resource ids in gallery order. StickerGalleryAdapter reports this array's length as
     * its count, so a clicked gallery position is always a valid index here.
     */
    Integer[] stickerIds = new Integer[]{R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7,
            R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10,
            R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15,
            R.drawable.sticker_16, R.drawable.sticker_17, R.drawable.sticker_18, R.drawable.sticker_19,
            R.drawable.sticker_20,
            R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23, R.drawable.sticker_24, R.drawable.sticker_25,
            R.drawable.sticker_26, R.drawable.sticker_27, R.drawable.sticker_28, R.drawable.sticker_29,
            R.drawable.sticker_30, R.drawable.sticker_31, R.drawable.sticker_32, R.drawable.sticker_33, R.drawable.sticker_34,
            R.drawable.sticker_35, R.drawable.sticker_36, R.drawable.sticker_37, R.drawable.sticker_38, R.drawable.sticker_39,
            R.drawable.sticker_40, R.drawable.sticker_41, R.drawable.sticker_42, R.drawable.sticker_43, R.drawable.sticker_44,
            R.drawable.sticker_45, R.drawable.sticker_46, R.drawable.sticker_47, R.drawable.sticker_48, R.drawable.sticker_49,
            R.drawable.sticker_50, R.drawable.sticker_51, R.drawable.sticker_52, R.drawable.sticker_53, R.drawable.sticker_54,
            R.drawable.sticker_55, R.drawable.sticker_56, R.drawable.sticker_57, R.drawable.sticker_58};
    /**
     * effect related declarations
     */
    Animation fadeInAnimation;
    /**
     * fadeOutAnimation plays when the opacity panel is shown and fadeInAnimation plays when it is
     * hidden.
     */
    Animation fadeOutAnimation;
    /**
     * Created once in onCreate and reused by every filter selection.
     */
    ImageFilterProcessor imageProcessor;                //set filter on image pixels
    /**
     * sticker related declarations
     */
    private StickerLayout stickerLayout;
    /**
     * Returns to Frame_Activity, the same path as the system back key.
     */
    ImageView backButton;
    /**
     * slideInAnimation plays when a panel opens and slideOutAnimation plays when one closes.
     */
    Animation slideInAnimation;                        //slide animation
    Animation slideOutAnimation;
    /**
     * Sticker gallery toggle: 0 means the next sticker press hides the gallery, 1 means it shows
     * it. The effect and frame buttons also rewrite it.
     */
    int galleryState;
    Gallery stickerGallery;
    /**
     * Effect panel toggle: 1 means the next effect press shows the panel, 0 means it hides it.
     * Starting at 1 makes the first press open the panel.
     */
    int stickerSelectState = 1;
    /**
     * other declarations
     */
    LinearLayout effectLayout;
    /**
     * Request code for the image picker, checked in onActivityResult. It differs from the 200 used
     * for sticker results.
     */
    private int pickImageRequestCode = 1;
    /**
     * frame related declarations
     */
    private FrameLayout mainFrameLayout;                                                //framelayout for main frame
    ImageView effectImage;
    ImageView frameImage;
    /**
     * Frame gallery toggle: 1 means the next frame press shows the gallery, 0 means it hides it.
     */
    int frameGalleryState;
    Gallery frameGallery;
    private Context context;
    private Context appContext;
    private Display display;
    private Resources resources;
    /**
     * Screen width in pixels, used for both sides of the frame layout.
     */
    private int displayWidth;
    /**
     * filter related declarations
     */
    SeekBar opacitySeekBar;
    LinearLayout opacityLayout;
    /**
     * Assigned in loadFilters and replaces the adapter first set in onCreate.
     */
    private FilterAdapter filterAdapter;
    ImageView flipButton, galleryButton;
    private FrameLayout adContainer;
    private AdView bannerAdView;
    /**
     * 0 while the picture is shown as cropped, 1 while it is mirrored.
     */
    int flipState = 0;
    /**
     * Null until the load callback delivers an ad, and null again after that ad is dismissed.
     */
    private InterstitialAd interstitialAd;
    private Bitmap originalBitmap = null;
    RecyclerView filterRecyclerView;
    private Bitmap flippedBitmap = null;
    /**
     * Stays empty. It only backs the first FilterAdapter, which loadFilters replaces.
     */
    ArrayList<FilterItem> filterItems = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_photo_activity);

        /**
         * effect related declarations
         */

        frameImage = (ImageView) findViewById(R.id.mainfram);

        effectImage = (ImageView) findViewById(R.id.imageeffect);

        galleryButton = (ImageView) findViewById(R.id.gallery);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.in);

        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.out);

        opacityLayout = (LinearLayout) findViewById(R.id.ll123);

        opacitySeekBar = (SeekBar) findViewById(R.id.seekBar1);

        backButton = (ImageView) findViewById(R.id.btnback);

        flipButton = (ImageView) findViewById(R.id.flip);

        AppConfig.screen_width = 0;

        // The processor needs this activity as its context and keeps the filter set on it between
        // calls.
        imageProcessor = new ImageFilterProcessor(this);

        pictureView = (ImageView) findViewById(R.id.piciv);

        stickerLayout = (StickerLayout) findViewById(R.id.sticker_layout);

        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_left);

        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_right);

        stickerLayout.setZoomRes(R.mipmap.ic_resize);
        stickerLayout.setRemoveRes(R.mipmap.ic_remove);
        stickerLayout.setRotateRes(R.mipmap.ic_rotate);

        // AppConfig.selectedTab must be a valid index into republicDayFrames. An
        // out-of-range value throws here, outside any try, and stops onCreate.
        frameImage.setImageResource(AppConfig.republicDayFrames[AppConfig.selectedTab]);


        // Errors while showing the crop are printed and ignored, so the screen still opens without
        // a picture.
        try { pictureView.setImageBitmap(AppConfig.croppedBitmap); } catch(NullPointerException NullPtrExp){ NullPtrExp.printStackTrace(); } catch(OutOfMemoryError OutOfMemErr){ OutOfMemErr.printStackTrace(); } catch(Exception Exp){ Exp.printStackTrace(); }


        pictureView.setOnTouchListener(new PictureTouchListener());

        appContext = this;

        context = this;

        resources = getResources();

        display = getWindowManager().getDefaultDisplay();                         //get default screen information

        // Pixel width of the default display. Example: on a 1080 px wide screen the frame layout
        // becomes 1080 x 1080, and the bitmap captured on done has that size.
        displayWidth = display.getWidth();                                          //get width of the screen


        mainFrameLayout = (FrameLayout) findViewById(R.id.mainframelayout);       //framelayout for main frame

        // The cast assumes mainFrameLayout sits in a RelativeLayout. Any other parent throws
        // ClassCastException here, outside any try.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();       //get layout parameter of the specified framelayout

        layoutParams.width = displayWidth;     //set width of the framelayout
        layoutParams.height = displayWidth;    //set height of the framelayout

        mainFrameLayout.setLayoutParams(layoutParams);      //set framelayout layout parameter


        frameGallery = (Gallery) findViewById(R.id.framegallery);         //gallery for displaying frame list

        // Each gallery item is a thumbnail of one entry in AppConfig.republicDayFrames, at the
        // same index.
        frameGallery.setAdapter(new FrameGalleryAdapter(this));       //inflate the gallery from adapter, for gallery frame item

        frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {       //apply a listener to framelist gallery for on selection of the frame from the list

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The gallery position is a valid index because
                    // FrameGalleryAdapter's count is republicDayFrames.length.
                    frameImage.setImageResource(AppConfig.republicDayFrames[position]);       //show the selected frame
                } catch (NumberFormatException NumberFormatExp) {
                    NumberFormatExp.printStackTrace();
                } catch (NoSuchMethodError NoSuchMethodExp) {
                    NoSuchMethodExp.printStackTrace();
                } catch (IllegalArgumentException illegalArgumentExp) {
                    illegalArgumentExp.printStackTrace();
                } catch (NullPointerException NullPtrExp) {
                    NullPtrExp.printStackTrace();
                } catch(Exception Exp) {
                    Exp.printStackTrace();
                }

            }
        });


        stickerGallery = (Gallery)findViewById(R.id.stickergallery);
        stickerGallery.setAdapter(new StickerGalleryAdapter(this));

        stickerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Adds the sticker at the clicked index to the sticker layout, on top of the
                    // picture and frame.
                    stickerLayout.addSticker(stickerIds[position]);
                } catch (NumberFormatException NumberFormatExp) {
                    NumberFormatExp.printStackTrace();
                } catch (NoSuchMethodError NoSuchMethodExp) {
                    NoSuchMethodExp.printStackTrace();
                } catch (IllegalArgumentException illegalArgumentExp) {
                    illegalArgumentExp.printStackTrace();
                } catch (NullPointerException NullPtrExp) {
                    NullPtrExp.printStackTrace();
                } catch(Exception Exp) {
                    Exp.printStackTrace();
                }

            }
        });


        filterRecyclerView = (RecyclerView) findViewById(R.id.rvselect);
        effectLayout =  (LinearLayout)findViewById(R.id.effectll);

        filterRecyclerView.setAdapter(new FilterAdapter(this, filterItems));
        // Must run after filterRecyclerView is found, because it sets the horizontal layout
        // manager and the populated adapter on that view.
        loadFilters(); // Load filters into RecyclerView

        /**
         * back button
         */
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Starts Frame_Activity and finishes this one, so the editor does not stay on
                    // the back stack. Any exception is dropped silently.
                    Intent in = new Intent(getApplicationContext(), Frame_Activity.class);          //creating intent for Frame_Activity
                    startActivity(in);                                                              //start the activity
                    finish();                                                                       //destroy current activity
                } catch (Exception Exp) {
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ShowToast")
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser accepts any image type. The result arrives in onActivityResult
                    // under pickImageRequestCode.
                    startActivityForResult(Intent.createChooser(intent, "Select File"), pickImageRequestCode);
                } catch (Exception exp) {
                }

            }
        });

        // Both calls run before the listener below is attached, so neither changes the picture's
        // alpha. With the default max of 100 the bar ends at 50 while the picture stays fully
        // opaque until the user drags it.
        opacitySeekBar.setProgress(opacitySeekBar.getMax());
        opacitySeekBar.setProgress(50);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SuppressLint("NewApi") @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                try{
                    // Float division maps progress to an alpha from 0 to 1. Example: progress 30
                    // with max 100 gives alpha 0.3, where integer division would give 0 for every
                    // value below max.
                    pictureView.setAlpha((float)progress / (float)seekBar.getMax());
                }catch(Exception Exp){

                }
            }
        });


        flipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flip always starts from AppConfig.croppedBitmap, not from what
                // pictureView shows, so a filtered picture reverts to the unfiltered crop when
                // mirrored or un-mirrored. croppedBitmap must be non-null here, since this handler
                // has no try.
                if (flipState == 0) {


                    Matrix m = new Matrix();
                    // mirror horizontally
                    m.preScale(-1, 1);

                    Bitmap scrBitmap = AppConfig.croppedBitmap;

                    // Builds a new mirrored bitmap the size of the crop on every press. The true
                    // flag filters the pixels during the transform.
                    Bitmap dest = Bitmap.createBitmap(scrBitmap, 0, 0, scrBitmap.getWidth(),
                            AppConfig.croppedBitmap.getHeight(), m, true);

                    pictureView.setImageBitmap(dest);
                    flipState = 1;


                } else if (flipState == 1) {


                    // Showing the stored crop again undoes the mirror without a second transform.
                    pictureView.setImageBitmap(AppConfig.croppedBitmap);
                    flipState = 0;


                }

            }

        });


        // The banner is created in code and added to the container before loadBannerAd sets its
        // size and requests an ad. Failures are printed so the screen works without a banner.
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            bannerAdView = new AdView(this);
            bannerAdView.setAdUnitId(getString(R.string.ad_id_banner));
            adContainer.addView(bannerAdView);
            loadBannerAd();
        } catch (NullPointerException NullPointExp) {
            NullPointExp.printStackTrace();
        } catch (IllegalStateException IllegalStateExp) {
            IllegalStateExp.printStackTrace();
        } catch (Exception Exp) {
            Exp.printStackTrace();
        }

        // Load interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // Requests one interstitial per onCreate. With no failure callback, a failed load leaves
        // interstitialAd null and showInterstitialAd goes straight to onInterstitialDismissed.
        InterstitialAd.load(
                this,
                getString(R.string.ad_id_interstitial),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clears the reference once the ad closes, so the same ad is not
                                // shown a second time.
                                interstitialAd = null;
                                onInterstitialDismissed();
                            }
                        });
                    }
                }
        );

    }


    /**
     * Feeds the frame gallery: one thumbnail per frame in AppConfig.republicDayFrames.
     */
    public class FrameGalleryAdapter extends BaseAdapter {
        private int styleResId;
        private Context context;

        public FrameGalleryAdapter(Context c) {
            context = c;

            // Reads the first attribute of the Gallery1 styleable into styleResId, then recycles
            // the TypedArray at once, as TypedArray requires.
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            styleResId = a.getResourceId(0, 0);
            a.recycle();
        }

        @Override
        public int getCount() {
            // Ties gallery positions to republicDayFrames indices, which keeps the frame click
            // handler's lookup in range.
            return AppConfig.republicDayFrames.length;
        }

        @Override
        public Object getItem(int position) {
            // The position serves as both the item and its id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Builds a new ImageView on every call and does not reuse convertView.
            ImageView imageview_layout = new ImageView(context);

            imageview_layout.setImageResource(AppConfig.republicDayFrames[position]);

            // Thumbnail size is 210 x 150 pixels with 25 px side padding, and FIT_XY stretches
            // each frame to fill it.
            imageview_layout.setLayoutParams(new Gallery.LayoutParams(210, 150));

            imageview_layout.setPadding(25, 0, 25, 0);

            imageview_layout.setScaleType(ImageView.ScaleType.FIT_XY);


            return imageview_layout;
        }
    }

    /**
     * Adapter supplying sticker thumbnails for the sticker gallery.
     */

    public class StickerGalleryAdapter extends BaseAdapter {

        /**
         * Inflates sticker thumbnails the same way FrameGalleryAdapter does frames, indexed by
         * stickerIds.
         */
        private Context context;

        private int styleResId;


        public StickerGalleryAdapter(Context c) {

            context = c;

            // Reads the Gallery1 style id and recycles the TypedArray immediately.
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            styleResId = a.getResourceId(0, 0);
            a.recycle();
        }

        @Override
        public int getCount() {

            // 58 stickers, one per entry in stickerIds.
            return stickerIds.length;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh 180 x 140 px view per position, with convertView ignored.
            ImageView imageview_layout = new ImageView(context);

            imageview_layout.setImageResource(stickerIds[position]);

            imageview_layout.setLayoutParams(new Gallery.LayoutParams(180, 140));

            imageview_layout.setPadding(30, 0, 30, 0);

            imageview_layout.setScaleType(ImageView.ScaleType.FIT_XY);


            return imageview_layout;
        }
    }


    /**
     * Handles the done, sticker, effect, frame and opacity buttons by view id. Each panel branch
     * that opens its own panel hides the others, and it rewrites the three toggle fields so the
     * other buttons' next presses open their panels.
     */
    @SuppressLint("WrongConstant")
    public void onclickhandler(View v) {


        switch (v.getId()) {

            case R.id.framedone:

                try {

                    // Runs on the sticker layout before the frame layout's drawing cache is read.
                    stickerLayout.getPreview();                     //set stickerlayout preview
                    // With the drawing cache enabled, getDrawingCache returns the frame layout as
                    // currently drawn: picture, frame and stickers at the layout's pixel size. If
                    // it returns null, the copy throws NullPointerException, which is caught below
                    // and ends the method.
                    mainFrameLayout.setDrawingCacheEnabled(true);               //enables the cache for the specified framelayout for main frame;
                    // Any exception here returns before the next activity starts, so
                    // MainActivity is only opened after BlendState.sourceBitmap has been
                    // assigned.
                    BlendState.sourceBitmap = mainFrameLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);   //copy of the framelayout's drawing cache, which MainActivity may recycle


                } catch (NullPointerException NullpointExp) {
                    NullpointExp.printStackTrace();
                    return;
                } catch (ClassCastException ClassCastExp) {
                    ClassCastExp.printStackTrace();
                    return;
                } catch (Exception Exp) {
                    Exp.printStackTrace();
                    return;
                }


                // The blend screen starts before the interstitial is shown. This activity is not
                // finished, so going back returns here.
                try {

                    Intent intent = new Intent(this, com.evtavia.independacedayphoto.photo_blend.MainActivity.class);                           //creating intent for the text art activity
                    startActivity(intent);                                                //start the activity
                    showInterstitialAd();
                } catch (Exception Exp) {
                    try {

                        Exp.printStackTrace();
                    } catch (NullPointerException NullpointExp) {
                        NullpointExp.printStackTrace();
                    } catch (ClassCastException ClassCastExp) {
                        ClassCastExp.printStackTrace();
                    } catch (Exception Exp1) {
                        Exp1.printStackTrace();
                    }

                }

                break;


            // Toggles the sticker gallery. Closing it also hides the effect, opacity and frame
            // panels, and opening it hides them.
            case R.id.bsticker:

                try {

                    if (galleryState == 0) {

                        stickerGallery.startAnimation(slideOutAnimation);

                        stickerGallery.setVisibility(View.GONE);

                        effectLayout.setVisibility(View.GONE);

                        opacityLayout.setVisibility(View.GONE);

                        frameGallery.setVisibility(View.GONE);

                        // Example: after this close, stickerSelectState is 0, so the next effect
                        // press takes its hide branch.
                        galleryState = 1;
                        stickerSelectState = 0;
                        frameGalleryState = 0;


                    } else if (galleryState == 1) {

                        stickerGallery.startAnimation(slideInAnimation);

                        stickerGallery.setVisibility(View.VISIBLE);


                        effectLayout.setVisibility(View.GONE);

                        frameGallery.setVisibility(View.GONE);

                        opacityLayout.setVisibility(View.GONE);

                        galleryState = 0;
                        stickerSelectState = 1;
                        frameGalleryState = 1;


                    }


                } catch (NumberFormatException NumberFormatExp) {
                    NumberFormatExp.printStackTrace();
                } catch (NoSuchMethodError NoSuchMethodExp) {
                    NoSuchMethodExp.printStackTrace();
                } catch (IllegalArgumentException illegalArgumentExp) {
                    illegalArgumentExp.printStackTrace();
                } catch (NullPointerException NullPtrExp) {
                    NullPtrExp.printStackTrace();
                } catch(Exception Exp) {
                    Exp.printStackTrace();
                }

                break;

            // Toggles the effect panel, hiding the sticker gallery, frame gallery and opacity
            // panel in both branches.
            case R.id.iveffectallery:

                try {
                    if (stickerSelectState == 0) {
                        effectLayout.startAnimation(slideOutAnimation);
                        effectLayout.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        stickerGallery.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        frameGallery.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        galleryState = 0;
                        stickerSelectState = 1;
                        frameGalleryState = 0;

                    } else if (stickerSelectState == 1) {

                        effectLayout.startAnimation(slideInAnimation);
                        effectLayout.setVisibility(View.VISIBLE);
                        stickerGallery.setVisibility(View.GONE);
                        frameGallery.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        // Example: after opening the effect panel, galleryState 1 makes the next
                        // sticker press show stickers, and frameGalleryState 1 makes the next
                        // frame press show frames.
                        galleryState = 1;
                        stickerSelectState = 0;
                        frameGalleryState = 1;

                    }
                } catch (NumberFormatException NumberFormatExp) {
                    NumberFormatExp.printStackTrace();
                } catch (NoSuchMethodError NoSuchMethodExp) {
                    NoSuchMethodExp.printStackTrace();
                } catch (IllegalArgumentException illegalArgumentExp) {
                    illegalArgumentExp.printStackTrace();
                } catch (NullPointerException NullPtrExp) {
                    NullPtrExp.printStackTrace();
                } catch(Exception Exp) {
                    Exp.printStackTrace();
                }

                break;

            // Toggles the frame gallery, hiding the effect, sticker and opacity panels in both
            // branches.
            case R.id.ivframegallery1:


                try {
                    if (frameGalleryState == 0) {
                        frameGallery.startAnimation(slideOutAnimation);
                        opacityLayout.setVisibility(View.GONE);
                        effectLayout.setVisibility(View.GONE);
                        stickerGallery.setVisibility(View.GONE);
                        frameGallery.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        galleryState = 0;
                        stickerSelectState = 0;
                        frameGalleryState = 1;

                    } else if (frameGalleryState == 1) {
                        frameGallery.startAnimation(slideInAnimation);
                        opacityLayout.setVisibility(View.GONE);
                        frameGallery.setVisibility(View.VISIBLE);
                        stickerGallery.setVisibility(View.GONE);
                        effectLayout.setVisibility(View.GONE);
                        opacityLayout.setVisibility(View.GONE);
                        // After opening frames, the sticker and effect buttons are set so their
                        // next press opens their own panel.
                        galleryState = 1;
                        stickerSelectState = 1;
                        frameGalleryState = 0;

                    }
                } catch (NumberFormatException NumberFormatExp) {
                    NumberFormatExp.printStackTrace();
                } catch (NoSuchMethodError NoSuchMethodExp) {
                    NoSuchMethodExp.printStackTrace();
                } catch (IllegalArgumentException illegalArgumentExp) {
                    illegalArgumentExp.printStackTrace();
                } catch (NullPointerException NullPtrExp) {
                    NullPtrExp.printStackTrace();
                } catch(Exception Exp) {
                    Exp.printStackTrace();
                }


                break;

            // Toggles the opacity panel with opacityMode. It leaves the sticker, effect and frame
            // toggle fields untouched.
            case R.id.ivopacity:
                if (opacityMode == 0) {
                    opacityMode = 1;
                    opacityState = 0;
                    stickerState = 0;
                    effectState = 0;

                    opacityLayout.startAnimation(fadeOutAnimation);
                    opacityLayout.setVisibility(View.VISIBLE);
                    effectLayout.setVisibility(View.GONE);
                } else {
                    opacityMode = 0;
                    opacityLayout.startAnimation(fadeInAnimation);
                    effectLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                }

                // Both galleries are hidden whichever way the opacity panel toggled.
                stickerGallery.setVisibility(View.GONE);
                frameGallery.setVisibility(View.GONE);
                break;

        }

    }


    /**
     * Handles two results: code 200 adds a sticker whose resource id arrives in the "res" extra,
     * defaulting to 0 when absent, and pickImageRequestCode replaces the photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            if (resultCode == RESULT_OK) {
                if (requestCode == 200) {
                    int id = data.getIntExtra("res", 0);
                    stickerLayout.addSticker(id);
                }
            }
        }


        // When an image is picked
        if (resultCode == RESULT_OK && requestCode == pickImageRequestCode) {

            // With RESULT_OK but no data, bitmap stays null, so both croppedBitmap and the picture
            // are set to null.
            Bitmap bitmap = null;

            if (data != null) {
                try {
                    // Decodes the picked image at full size from its content URI. An IOException
                    // shows a toast and returns before anything is replaced.
                    bitmap = MediaStore.Images.Media.
                            getBitmap(getApplicationContext().getContentResolver(), data.getData());
                } catch (IOException e) {



                    e.printStackTrace();
                    // The picture and croppedBitmap keep the last photo that loaded.
                    Toast.makeText(getApplicationContext(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    return;
                }
            }


            // The picked image becomes the new base for later flips and filters. flipState is not
            // reset, so if the picture was mirrored, the next flip press shows the new image
            // unmirrored and sets flipState to 0.
            AppConfig.croppedBitmap = bitmap;

            pictureView.setImageBitmap(bitmap);

        }

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed finishes the activity before Frame_Activity is started. Errors,
        // including out-of-memory, are dropped silently.
        super.onBackPressed();
        try {
            Intent in = new Intent(getApplicationContext(), Frame_Activity.class);          //creating intent for Frame_Activity
            startActivity(in);                                                              //start the activity
            finish();                                                                       //destroy current activity
        } catch (OutOfMemoryError OutOfMemErr) { } catch (Exception Exp) { }
    }

    /**
     * Sizes an anchored adaptive banner for the current orientation from the screen width in dp.
     */
    private AdSize getAdSize() {
        // Compute adaptive banner size from the screen width in dp
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixel width divided by density gives dp, truncated by the cast. Example: 1080 px at
        // density 2.75 gives 392.7, stored as 392.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The size is set before loadAd, since an AdView needs its size before its first load.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();

        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * If an ad is loaded, sets AppOpenManager.isShowingAd to false and drops
     * AppOpenManager.appOpenAd, then shows it over this activity. Otherwise it calls
     * onInterstitialDismissed directly, so both paths end in the same place.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            AppOpenManager.isShowingAd = false;
            AppOpenManager.appOpenAd = null;
            interstitialAd.show(this);
        } else {
            onInterstitialDismissed();
        }
    }

    // Called when no interstitial is shown or after it is dismissed; nothing to do here.
    private void onInterstitialDismissed() {
    }

    /**
     * Builds the 21 filter thumbnails in display order. onFilterSelected passes its position
     * unchanged to FilterUtils.createFilter, so the order here decides which filter each thumbnail
     * applies.
     */
    private void loadFilters() {


        ArrayList<FilterItem> filters = new ArrayList<>();

        filters.add(new FilterItem(R.drawable.filter_thumb_1, "Original"));
        filters.add(new FilterItem(R.drawable.filter_thumb_2, "Tropic"));
        filters.add(new FilterItem(R.drawable.filter_thumb_3, "Valencia"));
        filters.add(new FilterItem(R.drawable.filter_thumb_4, "Nashville"));
        filters.add(new FilterItem(R.drawable.filter_thumb_5, "B&W"));
        filters.add(new FilterItem(R.drawable.filter_thumb_6, "Lomo"));
        filters.add(new FilterItem(R.drawable.filter_thumb_7, "Autumn"));
        filters.add(new FilterItem(R.drawable.filter_thumb_8, "Fresh"));
        filters.add(new FilterItem(R.drawable.filter_thumb_9, "Elegance"));
        filters.add(new FilterItem(R.drawable.filter_thumb_10, "Mellow"));
        filters.add(new FilterItem(R.drawable.filter_thumb_11, "Time"));
        filters.add(new FilterItem(R.drawable.filter_thumb_12, "Earlybird"));
        filters.add(new FilterItem(R.drawable.filter_thumb_13, "Dark"));
        filters.add(new FilterItem(R.drawable.filter_thumb_14, "Retro"));
        filters.add(new FilterItem(R.drawable.filter_thumb_15, "Twilight"));
        filters.add(new FilterItem(R.drawable.filter_thumb_16, "Inkwell"));
        filters.add(new FilterItem(R.drawable.filter_thumb_17, "Rise"));
        filters.add(new FilterItem(R.drawable.filter_thumb_18, "Myth"));
        filters.add(new FilterItem(R.drawable.filter_thumb_19, "Soft"));
        filters.add(new FilterItem(R.drawable.filter_thumb_20, "Sweet"));
        filters.add(new FilterItem(R.drawable.filter_thumb_21, "Forest"));


        // Replaces the adapter set in onCreate. The list scrolls horizontally and is not reversed.
        filterAdapter = new FilterAdapter(this, filters);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterRecyclerView.setAdapter(filterAdapter);
    }
    @Override
    public void onFilterSelected(int position) {


        // The filter is always applied to AppConfig.croppedBitmap, so filters never stack
        // and a mirrored picture is replaced by an unmirrored one. flipState is left as it was, so
        // the next flip press may restore the plain crop.
        imageProcessor.setFilter(FilterUtils.createFilter(this, position));

        // Set just before this call, so this selection's filter is the one in place. The result
        // replaces the picture shown, with any earlier filter or mirror discarded.
        Bitmap bitmap = imageProcessor.applyFilter(AppConfig.croppedBitmap);
        pictureView.setImageBitmap(bitmap);


    }


}
