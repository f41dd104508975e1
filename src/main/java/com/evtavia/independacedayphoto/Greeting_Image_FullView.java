/*
 * Shows one greeting image in full view, chosen by the shared index AppConfig.selectedGreeting,
 * and lets the user save or share it. Save and share each reload the drawable at that index from
 * AppConfig.greetingFrames and take its bitmap. They then write it as a PNG under a
 * millisecond-stamped name in the public DCIM folder and broadcast a media scan for the new file.
 * Sharing wraps that file in a FileProvider content URI with the share message and store URL, and
 * the tapped icon's view id decides which app or chooser receives it.
 */
package com.evtavia.independacedayphoto;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The activity itself is the click listener for the four share icons; the save icon gets its own
 * anonymous listener in onCreate.
 */
public class Greeting_Image_FullView extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Views from greeting_image_preview: pagerImage shows the selected greeting and the others are
     * tap targets.
     */
    private ImageView pagerImage, saveButton, moreButton, facebookButton, instaButton, whatsappButton;
    /**
     * Only its drawing-cache flag is switched here; every saved or shared file comes from the
     * drawable's bitmap, not from this layout.
     */
    RelativeLayout saveLayout;
    /**
     * These three hold the drawable most recently loaded by share, the ivMore branch and save, and
     * are overwritten on each tap.
     */
    Drawable shareDrawable;
    Drawable moreDrawable;
    Drawable saveDrawable;
    private FrameLayout adContainer;
    private AdView adView;

    /**
     * Returns the banner size for the screen width in density-independent units. If reading the
     * display fails, the width stays 0 and is still passed to AdSize.
     */
    private AdSize getAdSize() {
        int adWidthPixels = 0;
        try {
            Display display = this.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Dividing by density gives the width in dp, truncated by the cast; for example 1080
            // px at density 2.75 gives 392.7, stored as 392.
            adWidthPixels = (int) (widthPixels / density);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthPixels);
    }

    /**
     * The ad size has to be set before loadAd; any exception is only logged, leaving the container
     * empty.
     */
    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the selected greeting as a quality-100 PNG into DCIM/<appName>/Greeting Card and tells
     * the user by toast whether Bitmap.compress reported success.
     */
    private void saveImage() {
        try {
            // AppConfig.selectedGreeting indexes greetingFrames directly. An out-of-range index, or a
            // drawable that is not a BitmapDrawable, ends in the outer catch and nothing is saved.
            saveDrawable = getDrawable(AppConfig.greetingFrames[AppConfig.selectedGreeting]);
            Bitmap bm = ((BitmapDrawable) saveDrawable).getBitmap();
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), AppConfig.appName + File.separator + "Greeting Card");
            // mkdirs returns false when the folder already exists; the result is ignored, and a
            // folder that cannot be made surfaces later as a write exception.
            file.mkdirs();
            // The millisecond timestamp makes each save a new file, so earlier saves are kept
            // rather than replaced.
            java.io.File file2 = new File(file, "flaflatter" + System.currentTimeMillis() + ".png");
            String path = file2.getPath();

            // Only true if a file with the same timestamp already exists, in which case that file
            // is replaced.
            if (file2.exists()) {
                file2.delete();
            }
            try {
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                FileOutputStream ostream = new FileOutputStream(file2);
                boolean saved = bm.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                ostream.close();
                saveLayout.setDrawingCacheEnabled(false);
                Toast.makeText(getApplicationContext(),
                        saved ? "Save Successfully" : getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.please_try_again, Toast.LENGTH_SHORT).show();
            }

            // The scan request is sent even when writing failed, because the inner catch does not
            // return.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            // The scan request lets gallery apps list the new file.
            sendBroadcast(intent);
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (RuntimeException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * After the default back handling, the grid screen is started explicitly and this one
     * finished, so back opens GridView_Frame_Activity; a failure to start it is only logged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            startActivity(new Intent(getApplicationContext(), GridView_Frame_Activity.class));
            finish();
        } catch (ActivityNotFoundException anf) {
            anf.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the selected greeting to a temp PNG, requests a media scan, builds an ACTION_SEND
     * intent with the image URI and share text, then picks the target by view id. If writing fails
     * it shows a toast and sends nothing.
     */
    @Override
    public void onClick(View v) {
        shareDrawable = getDrawable(AppConfig.greetingFrames[AppConfig.selectedGreeting]);
        Bitmap bm = ((BitmapDrawable) shareDrawable).getBitmap();
        saveLayout.setDrawingCacheEnabled(true);
        String mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        // The folder name is AppConfig.shareMessage itself, so any slash in that text would
        // produce nested folders.
        File file = new File(mPath + "/" + AppConfig.shareMessage);
        file.mkdirs();
        // Each tap makes a new file, named by a fixed prefix plus the current milliseconds.
        java.io.File tempFile = new File(file, "Flag_Temp" + System.currentTimeMillis() + ".png");
        String tempImagePath = tempFile.getPath();
        if (tempFile.exists()) {
            tempFile.delete();
        }

        try {
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            FileOutputStream ostream = new FileOutputStream(tempFile);
            bm.compress(Bitmap.CompressFormat.PNG, 10, ostream);
            ostream.close();
            saveLayout.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            // Returning here keeps a share intent from pointing at a file that was not written.
            return;
        }
        Intent scannerIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scannerIntent.setData(Uri.fromFile(new File(tempImagePath)));
        sendBroadcast(scannerIntent);


        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // A FileProvider content URI is used because file: URIs passed to other apps are rejected
        // on newer Android versions. The authority must match the provider this app declares, and
        // its paths must cover this DCIM folder.
        share.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this, "com.evtavia.independacedayphoto.provider",
                        new File(tempImagePath)));
        share.putExtra(android.content.Intent.EXTRA_TEXT, AppConfig.shareMessage + " " + AppConfig.appStoreUrl);
        // Each named branch limits the intent to one package; if that app is absent, startActivity
        // throws ActivityNotFoundException, which the catch turns into a toast.
        switch (v.getId()) {
            case R.id.ivWhatsapp:
                try {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e1) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivInsta:
                try {
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception e1) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivFacebook:
                try {
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e1) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;
            // Rewrites the same temp path with the same bitmap, then offers a system chooser with
            // no package set. A failure in this rewrite is only logged and the share still goes
            // ahead.
            case R.id.ivMore:

                moreDrawable = getDrawable(AppConfig.greetingFrames[AppConfig.selectedGreeting]);
                Bitmap mbm = ((BitmapDrawable) moreDrawable).getBitmap();
                saveLayout.setDrawingCacheEnabled(true);
                file.mkdirs();
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                try {
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                    FileOutputStream ostream = new FileOutputStream(tempFile);
                    mbm.compress(Bitmap.CompressFormat.PNG, 10, ostream);
                    ostream.close();
                    saveLayout.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent scannerintent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerintent.setData(Uri.fromFile(new File(tempImagePath)));
                sendBroadcast(scannerintent);

                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("image/*");
                shareintent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(getApplicationContext(), "com.evtavia.independacedayphoto.provider",
                                new File(tempImagePath)));
                shareintent.putExtra(android.content.Intent.EXTRA_TEXT, AppConfig.shareMessage + " " + AppConfig.appStoreUrl);
                startActivity(Intent.createChooser(shareintent, "Share"));
                break;
        }
    }

    /**
     * The preview, save and share all read greetingFrames at AppConfig.selectedGreeting, so they always
     * act on the same picture.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.greeting_image_preview);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The default action bar title is turned off below, so only this text shows.
        mTitle.setText("Flag Latter Wallpaper");
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ab.setElevation((float) 25.0);
        }
        pagerImage = (ImageView) findViewById(R.id.pager);
        saveLayout = (RelativeLayout) findViewById(R.id.save);
        saveButton = (ImageView) findViewById(R.id.saveimage);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);
        facebookButton = (ImageView) findViewById(R.id.ivFacebook);
        facebookButton.setOnClickListener(this);
        instaButton = (ImageView) findViewById(R.id.ivInsta);
        instaButton.setOnClickListener(this);
        whatsappButton = (ImageView) findViewById(R.id.ivWhatsapp);
        whatsappButton.setOnClickListener(this);
        // With no try around it, an index outside greetingFrames throws here while the screen is
        // being created.
        pagerImage.setImageResource(AppConfig.greetingFrames[AppConfig.selectedGreeting]);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });

        adContainer = findViewById(R.id.ad_view_container);
        // The ad unit id is set before the view joins the container and before loadBannerAd
        // requests an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_id_banner));
        adContainer.addView(adView);

        loadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.share_app) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(android.content.Intent.EXTRA_TEXT, AppConfig.shareMessage + " Create By : " + AppConfig.appStoreUrl);
            startActivity(Intent.createChooser(share, "Share App"));
        } else if (id == R.id.rate_us) {
            Uri uri = Uri.parse(AppConfig.appStoreUrl);
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(urlIntent);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        // The share and rate branches do not return early, so their result is whatever the
        // superclass returns.
        return super.onOptionsItemSelected(item);
    }
}
