/*
 * Shows the blended bitmap from `BlendState.bitmap` and writes it to external storage after a
 * one-second delay, then lets the user share, zoom, delete or leave. `onCreate` loads the bitmap
 * into the preview with Glide, wires every button to `onClick` and posts `SaveImageRunnable`. That
 * runnable starts `SaveImageTask`, which writes the file on a background thread and hands the
 * result to `onImageSaved`, which sets `savedFile`. The delete path depends on `savedFile`, so
 * deleting before the save finishes only shows a not-found toast. In parallel a native ad is
 * requested; a shimmer placeholder is shown until the ad loads or fails.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evtavia.independacedayphoto.AppConfig;
import com.evtavia.independacedayphoto.Launch_Activity;
import com.evtavia.independacedayphoto.photo_blend.codetail.widget.RevealFrameLayout;

import common.BaseActivity;
import common.PrefsHelper;

import app.styleable.BlendState;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * `bitmap` and `savedFile` are the shared state between the UI thread and the save task: `bitmap`
 * is read by the task and the reveal views, and `savedFile` is written only by `onImageSaved` on
 * the UI thread.
 */
@SuppressLint("WrongConstant")
public class SaveActivity extends BaseActivity implements View.OnClickListener {
    AlertDialog dialog;
    /**
     * Set once in `onCreate` from the static `BlendState.bitmap`; when it is null, `saveImage`
     * shows an image-not-found toast instead of saving.
     */
    public Bitmap bitmap;
    private ImageView imageView;
    private ShimmerFrameLayout shimmerLayout;
    private ImageView zoomImageView;
    private ProgressBar progressBar;
    /**
     * Its visibility is the flag that `onBackPressed` checks to decide between closing the
     * full-screen view and finishing the activity.
     */
    public RevealFrameLayout revealFrame;
    private ImageView fullImageView;
    private RelativeLayout revealTop;
    /**
     * Stays null until a save succeeds; `deleteSavedImage` treats null the same as a missing file.
     */
    private File savedFile;
    RelativeLayout adShimmerContainer;
    /**
     * Overwritten by every share click with the target package, so it only reflects the most
     * recent share button.
     */
    String packageName;
    FrameLayout adPlaceholder;
    /**
     * Holds the ad currently shown, so it can be destroyed when a newer ad replaces it and again
     * in `onDestroy`.
     */
    private NativeAd nativeAd;

    /**
     * Returns true when the package manager has info for the package; a `NameNotFoundException` is
     * the only way it returns false.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Grows a circle over `revealTop` from the centre of the zoom thumbnail out to a radius that
     * covers the thumbnail's far corner, over 300 ms, after first putting the full bitmap into the
     * full-size image view.
     */
    @SuppressLint("NewApi")
    private void showRevealAnimation() {
        this.fullImageView.setImageBitmap(this.bitmap);
        int left = (this.zoomImageView.getLeft() + this.zoomImageView.getRight()) / 2;
        int top = (this.zoomImageView.getTop() + this.zoomImageView.getBottom()) / 2;
        // Worked example: thumbnail left 100, right 500, top 50, bottom 450 gives a centre of
        // (300, 250); with width and height 400, max(300, 100) = 300 and max(250, 150) = 250, so
        // the end radius is hypot(300, 250) ≈ 390.5.
        Animator animator = ViewAnimationUtils.createCircularReveal(this.revealTop, left, top, 0.0f, (float) Math.hypot((double) Math.max(left, this.zoomImageView.getWidth() - left), (double) Math.max(top, this.zoomImageView.getHeight() - top)));
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(300);
        animator.addListener(new ShowRevealListener(this));
        animator.start();
        // Made visible right after `start()` so the growing circle is drawn on the first frame.
        this.revealFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the same circle in reverse, from the full radius down to 0. The frame is only hidden by
     * `HideRevealListener` at the end, so the shrinking circle stays visible while it runs.
     */
    @SuppressLint("NewApi")
    private void hideRevealAnimation() {
        this.fullImageView.setImageBitmap(this.bitmap);
        int left = (this.zoomImageView.getLeft() + this.zoomImageView.getRight()) / 2;
        int top = (this.zoomImageView.getTop() + this.zoomImageView.getBottom()) / 2;
        Animator animator = ViewAnimationUtils.createCircularReveal(this.revealTop, left, top, (float) Math.hypot((double) Math.max(left, this.zoomImageView.getWidth() - left), (double) Math.max(top, this.zoomImageView.getHeight() - top)), 0.0f);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(300);
        animator.addListener(new HideRevealListener());
        animator.start();
    }

    /**
     * Starts the launch activity over this one without finishing it; any exception from the start
     * is printed and ignored.
     */
    private void goHome() {
        try {
            startActivity(new Intent(SaveActivity.this, Launch_Activity.class));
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
     * Hides the reveal frame once the closing animation ends, which flips `onBackPressed` back to
     * finishing the activity.
     */
    class HideRevealListener extends AnimatorListenerAdapter {
        HideRevealListener() {
        }

        @Override 
        public void onAnimationEnd(Animator animator) {
            SaveActivity.this.revealFrame.setVisibility(View.INVISIBLE);
        }
    }

    class ShowRevealListener extends AnimatorListenerAdapter {
        ShowRevealListener(SaveActivity activity) {
        }

        @Override 
        public void onAnimationEnd(Animator animator) {
        }
    }

    /**
     * Posted from `onCreate` with a 1000 ms delay on the main thread; it only calls `saveImage`,
     * which starts the background task.
     */
    class SaveImageRunnable implements Runnable {
        SaveImageRunnable() {
        }

        @Override 
        public void run() {
            SaveActivity.this.saveImage();
        }
    }

    /**
     * Shown before the delayed save; `onImageSaved` and the null-bitmap branch of `saveImage` both
     * hide it again.
     */
    private void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Registers each asset view with the `NativeAdView`, then fills or hides it from the field
     * `this.nativeAd`. `onNativeAdLoaded` assigns that field before calling, so it is the same
     * object as the `ad` parameter.
     */
    private void populateNativeAdView(NativeAd ad, NativeAdView nativeAdView) {
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(com.evtavia.independacedayphoto.R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(com.evtavia.independacedayphoto.R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(com.evtavia.independacedayphoto.R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(com.evtavia.independacedayphoto.R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(com.evtavia.independacedayphoto.R.id.ad_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(com.evtavia.independacedayphoto.R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(com.evtavia.independacedayphoto.R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(com.evtavia.independacedayphoto.R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(com.evtavia.independacedayphoto.R.id.ad_advertiser));
        ((TextView) nativeAdView.getHeadlineView()).setText(this.nativeAd.getHeadline());
        // Missing optional text assets use INVISIBLE, which keeps their layout space; the icon
        // below uses GONE and collapses instead.
        if (this.nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(this.nativeAd.getBody());
        }
        if (this.nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(this.nativeAd.getCallToAction());
        }
        if (this.nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(this.nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (this.nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(this.nativeAd.getPrice());
        }
        if (this.nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(this.nativeAd.getStore());
        }
        if (this.nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(this.nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (this.nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(this.nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last, after all asset views are registered and filled, so the ad view binds to
        // the finished layout.
        nativeAdView.setNativeAd(this.nativeAd);
    }

    /**
     * False when there is no active network (`getActiveNetworkInfo` returns null) or when it is
     * not connected; used only to decide whether to show the ad shimmer.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Writes the activity's bitmap to a new file off the main thread. It holds the activity
     * through a `WeakReference` so a pending task does not keep a closed activity in memory.
     */
    private static class SaveImageTask extends AsyncTask<Void, Void, String> {
        private WeakReference<SaveActivity> activityRef;
        File outputFile;
        private boolean png;

        SaveImageTask(SaveActivity activity, Boolean png) {
            this.activityRef = new WeakReference<>(activity);
            this.png = png;
        }

        @Override
        public String doInBackground(Void... params) {
            // The folder is named by `AppConfig.appName` under the external storage root; `mkdirs`
            // returns false when the folder already exists, and that result is not checked.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConfig.appName);
            file.mkdirs();
            if (this.png) {
                // The name carries the current time in milliseconds, e.g. 1234567 becomes a prefix
                // followed by 1234567 and ".png". Two saves in the same millisecond would get the
                // same name, and the exists check below removes the older file.
                this.outputFile = new File(file, "BlendMePhoto" + System.currentTimeMillis() + ".png");
            } else {
                this.outputFile = new File(file, "BlendMePhoto" + System.currentTimeMillis() + ".jpg");
            }
            // Any file already at this path is removed so that `createNewFile` below starts from
            // an empty file.
            if (this.outputFile.exists()) {
                this.outputFile.delete();
            }
            try {
                if (!this.outputFile.exists()) {
                    this.outputFile.createNewFile();
                }
                // Try-with-resources closes the stream even when compression throws. Quality 100
                // gives the highest JPEG quality; Android ignores the quality value for PNG.
                try (FileOutputStream fileOutputStream = new FileOutputStream(this.outputFile)) {
                    if (this.png) {
                        this.activityRef.get().bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    } else {
                        this.activityRef.get().bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was saved: the partial file goes, and onImageSaved gets null.
                this.outputFile.delete();
                this.outputFile = null;
            }
            // The string result is unused; the outcome travels in `outputFile`, which is null
            // after a failure.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The result is delivered only if the activity still exists and is not finishing, so
            // its views are not touched after the user leaves.
            if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
                this.activityRef.get().onImageSaved(this.outputFile);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Null means the save failed: a retry toast is shown and the spinner hidden. Otherwise the
     * file is announced to the media scanner, remembered for delete, and the preview and zoom
     * views are shown.
     */
    public void onImageSaved(File file) {
        if (file == null) {
            Toast.makeText(getApplicationContext(), com.evtavia.independacedayphoto.R.string.please_try_again, Toast.LENGTH_SHORT).show();
            this.progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        try {
            // Broadcasting the scan request with the file URI lets gallery apps index the new
            // image without waiting for a full media scan.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
            this.savedFile = file;
            this.progressBar.setVisibility(View.INVISIBLE);
            this.imageView.setVisibility(View.VISIBLE);
            this.zoomImageView.setVisibility(View.VISIBLE);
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
     * Must run on the main thread, because `AsyncTask.execute` and the toast require it; the
     * `Runnable` posted from `onCreate` makes sure of this.
     */
    public void saveImage() {
        if (this.bitmap != null) {
            // The stored boolean under "IsResolution" picks the format: true saves as PNG, false
            // as JPEG.
            new SaveImageTask(this, PrefsHelper.getBoolean(getApplicationContext(), "IsResolution")).execute();
        } else {
            Toast.makeText(getApplicationContext(), com.evtavia.independacedayphoto.R.string.image_not_found, Toast.LENGTH_LONG).show();
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * While the full-size view is open, back closes it with the shrinking animation instead of
     * leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.revealFrame.getVisibility() == View.VISIBLE) {
            hideRevealAnimation();
        } else {
            finish();
        }
    }

    /**
     * Dispatches every button registered in `onCreate` by view id. Each app-specific share sends
     * an `ACTION_SEND` image intent restricted to that app's package, and the generic share opens
     * a chooser.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.evtavia.independacedayphoto.R.id.ivInsta:
                this.packageName = "com.instagram.android";
                // The install check comes before building the intent. If the app is missing, or
                // any caught error is thrown while launching, control drops out of the if to the
                // not-installed toast.
                if (isAppInstalled(getApplicationContext(), this.packageName)) {
                    try {
                        Intent instagramIntent = new Intent("android.intent.action.SEND");
                        instagramIntent.setType("image/*");
                        instagramIntent.putExtra("android.intent.extra.TEXT", AppConfig.shareMessage);

                        // The stream URI comes from `FileProvider` for the file path in
                        // `AppConfig.currentImageName`, not from `savedFile`; the authority string
                        // must match a provider declared in the manifest or `getUriForFile` throws
                        // `IllegalArgumentException`, which is caught below.
                        instagramIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.independacedayphoto.provider", new File(AppConfig.currentImageName)));

                        instagramIntent.setPackage(this.packageName);
                        startActivity(instagramIntent);
                        // Returning here skips the toast; it is only reached when `startActivity`
                        // did not throw.
                        return;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // Shown both when the app is missing and when one of the caught errors happened
                // during sharing.
                Toast.makeText(getApplicationContext(), "Instagram app is not installed", Toast.LENGTH_SHORT).show();
                return;
            // Same pattern as above for a different hard-coded package; its failure path has no
            // return and continues into the generic share case.
            case com.evtavia.independacedayphoto.R.id.ivSave:
                this.packageName = "com.skype.raider";
                if (isAppInstalled(getApplicationContext(), this.packageName)) {
                    try {
                        Intent skypeIntent = new Intent("android.intent.action.SEND");
                        skypeIntent.setType("image/*");
                        skypeIntent.putExtra("android.intent.extra.TEXT", AppConfig.shareMessage);

                        skypeIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.independacedayphoto.provider", new File(AppConfig.currentImageName)));

                        skypeIntent.setPackage(this.packageName);
                        startActivity(skypeIntent);
                        return;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(getApplicationContext(), "Skype app is not installed", Toast.LENGTH_SHORT).show();
                // Without Skype, falls through to the generic share chooser
            case com.evtavia.independacedayphoto.R.id.ivShare:
                // No package is set, so the system chooser lists every app that accepts an image
                // send; no exceptions are caught here, unlike the app-specific cases.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.TEXT", AppConfig.shareMessage);

                shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.independacedayphoto.provider", new File(AppConfig.currentImageName)));

                startActivity(Intent.createChooser(shareIntent, "Share Image"));
                return;
            // Same install check, URI and fallback toast as the other app-specific shares, with
            // its own package.
            case com.evtavia.independacedayphoto.R.id.ivWhats:
                this.packageName = "com.whatsapp";
                if (isAppInstalled(getApplicationContext(), this.packageName)) {
                    try {
                        Intent whatsappIntent = new Intent("android.intent.action.SEND");
                        whatsappIntent.setType("image/*");
                        whatsappIntent.putExtra("android.intent.extra.TEXT", AppConfig.shareMessage);

                        whatsappIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.independacedayphoto.provider", new File(AppConfig.currentImageName)));

                        whatsappIntent.setPackage(this.packageName);
                        startActivity(whatsappIntent);
                        return;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(getApplicationContext(), "WhatsApp app is not installed", Toast.LENGTH_SHORT).show();
                return;
            // Same app-specific share pattern with another package; success returns before the
            // toast.
            case com.evtavia.independacedayphoto.R.id.ivfacebook:
                this.packageName = "com.facebook.katana";
                if (isAppInstalled(getApplicationContext(), this.packageName)) {
                    try {
                        Intent facebookIntent = new Intent("android.intent.action.SEND");
                        facebookIntent.setType("image/*");
                        facebookIntent.putExtra("android.intent.extra.TEXT", AppConfig.shareMessage);

                        facebookIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.independacedayphoto.provider", new File(AppConfig.currentImageName)));

                        facebookIntent.setPackage(this.packageName);
                        startActivity(facebookIntent);
                        return;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(getApplicationContext(), "Facebook app is not installed", Toast.LENGTH_SHORT).show();
                return;
            // `goHome` already catches its own exceptions, so these outer handlers only print and
            // return.
            case com.evtavia.independacedayphoto.R.id.ivhome:
                try {
                    goHome();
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
            // Routed through `onBackPressed` so the button also closes the full-size view first
            // when it is open.
            case com.evtavia.independacedayphoto.R.id.ivback:
                onBackPressed();
                return;
            // The dialog is kept in a field so that the negative button's handler can dismiss it;
            // the positive button goes straight to `deleteSavedImage`.
            case com.evtavia.independacedayphoto.R.id.ivhomedelete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(com.evtavia.independacedayphoto.R.string.delete_alert);
                builder.setPositiveButton(com.evtavia.independacedayphoto.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onDeleteConfirmed(dialogInterface, i);
                    }

                });
                builder.setNegativeButton(com.evtavia.independacedayphoto.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SaveActivity.this.onDeleteCancelled(dialogInterface, i);
                    }
                });
                this.dialog = builder.create();
                this.dialog.show();
                return;
            // Both the close icon and a tap on the revealed area run the closing animation.
            case com.evtavia.independacedayphoto.R.id.imgclodimage:
                hideRevealAnimation();
                return;
            case com.evtavia.independacedayphoto.R.id.revealtop:
                hideRevealAnimation();
                return;
            // Opening the full-size view; exceptions during the reveal are printed and ignored, so
            // a failure leaves the frame as it was.
            case com.evtavia.independacedayphoto.R.id.zoom_imageview:
                try {
                    showRevealAnimation();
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
     * Wires the UI, then starts two independent async flows: the delayed save of the bitmap and
     * the native ad load. Either may finish first.
     */
    @Override 
    public void onCreate(Bundle bundle) {
        RelativeLayout container;
        int i;
        super.onCreate(bundle);
        setContentView(com.evtavia.independacedayphoto.R.layout.saveactivity);
        System.gc();
        // Reads the bitmap from static state, so whatever screen leads here must set
        // `BlendState.bitmap` before starting this activity; a null value still reaches
        // `saveImage`'s not-found toast.
        this.bitmap = BlendState.bitmap;
        this.imageView = (ImageView) findViewById(com.evtavia.independacedayphoto.R.id.ivImage);
        LinearLayout whatsButton = (LinearLayout) findViewById(com.evtavia.independacedayphoto.R.id.ivWhats);
        LinearLayout shareButton = (LinearLayout) findViewById(com.evtavia.independacedayphoto.R.id.ivShare);
        LinearLayout instaButton = (LinearLayout) findViewById(com.evtavia.independacedayphoto.R.id.ivInsta);
        this.zoomImageView = (ImageView) findViewById(com.evtavia.independacedayphoto.R.id.zoom_imageview);
        this.progressBar = (ProgressBar) findViewById(com.evtavia.independacedayphoto.R.id.progressbar);
        this.fullImageView = (ImageView) findViewById(com.evtavia.independacedayphoto.R.id.ivImageFullImage);
        this.revealFrame = (RevealFrameLayout) findViewById(com.evtavia.independacedayphoto.R.id.revealframeview);
        ImageView closeButton = (ImageView) findViewById(com.evtavia.independacedayphoto.R.id.imgclodimage);
        this.revealTop = (RelativeLayout) findViewById(com.evtavia.independacedayphoto.R.id.revealtop);
        ImageView deleteButton = (ImageView) findViewById(com.evtavia.independacedayphoto.R.id.ivhomedelete);
        LinearLayout skypeButton = (LinearLayout) findViewById(com.evtavia.independacedayphoto.R.id.ivSave);
        ImageView backButton = (ImageView) findViewById(com.evtavia.independacedayphoto.R.id.ivback);
        ImageView homeButton = (ImageView) findViewById(com.evtavia.independacedayphoto.R.id.ivhome);
        LinearLayout facebookButton = (LinearLayout) findViewById(com.evtavia.independacedayphoto.R.id.ivfacebook);
        // Glide scales the in-memory bitmap with `fitCenter` into the preview. The listener only
        // adds a toast on failure; both callbacks return false, so Glide still updates the target
        // itself.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(this.bitmap).apply(new RequestOptions().fitCenter());
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(SaveActivity.this.getApplicationContext(), SaveActivity.this.getString(com.evtavia.independacedayphoto.R.string.file_not_found), Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        requestBuilder.into(this.imageView);
        shareButton.setOnClickListener(this);
        whatsButton.setOnClickListener(this);
        instaButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        skypeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        this.revealTop.setOnClickListener(this);
        this.zoomImageView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The spinner appears at once, while the actual save starts 1000 ms later through the
        // main-thread `Handler`, so the activity finishes drawing before the write begins.
        showProgress();
        new Handler().postDelayed(new SaveImageRunnable(), 1000);
        this.adShimmerContainer = findViewById(com.evtavia.independacedayphoto.R.id.ad_view_shimer_main);
        this.shimmerLayout = findViewById(com.evtavia.independacedayphoto.R.id.shimmerLayout);
        // The ad shimmer is shown only when a connected network exists; offline it is GONE from
        // the start, though the ad request below is still made.
        if (isNetworkAvailable()) {
            container = this.adShimmerContainer;
            i = View.VISIBLE;
        } else {
            container = this.adShimmerContainer;
            i = View.GONE;
        }
        container.setVisibility(i);
        // Shimmering starts regardless of visibility; the container is hidden once the ad loads or
        // fails.
        this.shimmerLayout.startShimmer();
        this.adPlaceholder = (FrameLayout) findViewById(com.evtavia.independacedayphoto.R.id.fl_adplaceholder);
        // The native ad unit id comes from a string resource; `forNativeAd` handles a successful
        // load and `withAdListener` handles failure.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(com.evtavia.independacedayphoto.R.string.ad_id_native));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override 
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Destroying the previous ad before replacing it releases that ad's resources when
                // the loader delivers another one.
                if (SaveActivity.this.nativeAd != null) {
                    SaveActivity.this.nativeAd.destroy();
                }
                SaveActivity.this.nativeAd = nativeAd;
                // Inflated with no parent; it is attached to the placeholder only after
                // `populateNativeAdView` has filled it.
                NativeAdView nativeAdView = (NativeAdView) SaveActivity.this.getLayoutInflater().inflate(com.evtavia.independacedayphoto.R.layout.ad_unified_saved, null);
                SaveActivity.this.populateNativeAdView(nativeAd, nativeAdView);
                // Clearing first keeps at most one ad view in the placeholder.
                SaveActivity.this.adPlaceholder.removeAllViews();
                SaveActivity.this.adPlaceholder.addView(nativeAdView);
                SaveActivity.this.adPlaceholder.setVisibility(View.VISIBLE);
                SaveActivity.this.adShimmerContainer.setVisibility(View.GONE);
            }
        });
        // The failure callback runs on the main thread, so it may change view visibility directly.
        builder.withAdListener(new AdListener() {
            @Override 
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the placeholder and the loading shimmer are hidden.
                SaveActivity.this.adPlaceholder.setVisibility(View.GONE);
                SaveActivity.this.adShimmerContainer.setVisibility(View.GONE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Inflates the delete menu; returning true makes the menu show.
     */
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.evtavia.independacedayphoto.R.menu.menu_delete, menu);
        return true;
    }
    @Override 
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the last loaded ad before the activity goes away; no ad may have loaded, hence the
     * null check.
     */
    @Override
    public void onDestroy() {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override 
    public void onResume() {
        super.onResume();
    }

    /**
     * Positive-button handler of the delete dialog; the dialog closes itself after a button click,
     * so no dismiss is needed here.
     */
    public void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        deleteSavedImage();
    }

    /**
     * With no saved file (the save has not finished, or failed) or a file that no longer exists,
     * it shows a not-found toast. Otherwise it deletes the file and goes home only if `delete`
     * returned true; a false result takes neither branch.
     */
    public void deleteSavedImage() {
        File file = this.savedFile;
        if (file == null || !file.exists()) {
            try {
                Toast.makeText(getApplicationContext(), com.evtavia.independacedayphoto.R.string.file_not_found, Toast.LENGTH_LONG).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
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
        } else if (this.savedFile.delete()) {
            try {
                goHome();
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
     * Dismisses the dialog stored in `onClick`; this only works because the dialog is created and
     * stored before any button can be pressed.
     */
    public void onDeleteCancelled(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
    }
}
