/*
 * Robolectric tests for SaveActivity: each puts a picture in the static BlendState.bitmap, builds
 * the screen, advances the main looper one second so the delayed save runs, then checks the
 * AppConfig.appName folder under external storage, toasts, view visibility and started intents.
 * setUp makes the save task run inline, so after idle(1000) its result has already come back and
 * every check can follow at once. Static state the screen reads (BlendState.bitmap,
 * AppConfig.currentImageName, the IsResolution preference) must be set before start.
 */
package com.evtavia.independacedayphoto.photo_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.evtavia.independacedayphoto.AppConfig;
import com.evtavia.independacedayphoto.FileProviderRoots;
import com.evtavia.independacedayphoto.Launch_Activity;
import com.evtavia.independacedayphoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import app.styleable.BlendState;
import common.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Bitmap image;

    @Before
    public void setUp() throws Exception {
        FileProviderRoots.forget();
        // The save task runs where it is started; its result still comes back through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // One flat colour on a 40 by 30 picture, so a lossless copy must match at any pixel; the
        // PNG check reads (20, 15), the middle.
        image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(255, 153, 51));
    }

    /** As MainActivity starts it: the edited picture in BlendState, then the screen. */
    private SaveActivity start(Bitmap edited) {
        // The field is static and read when the screen starts, so it must be set before
        // buildActivity; passing null gives the no-picture case.
        BlendState.bitmap = edited;
        return Robolectric.buildActivity(SaveActivity.class).setup().get();
    }

    /** The save runs one second after the screen opens. */
    private SaveActivity startAndSave(Bitmap edited) {
        SaveActivity activity = start(edited);
        // idleFor runs every looper task due within the next 1000 ms; with less the save would not
        // have run and the file checks would fail.
        idle(1000);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * On a device the render thread runs the circular reveal to its end; here the reveal's render
     * node ends it, and its end listener runs on the looper.
     */
    private static void endReveal(SaveActivity activity) {
        activity.findViewById(R.id.revealtop).updateDisplayListIfDirty().endAllAnimators();
        // Zero millis runs only what is already due, here the reveal's end listener, without
        // letting later timed work run.
        idle(0);
    }

    /** Decodes a picture from its bytes, as a gallery would read the file. */
    private static Bitmap decode(InputStream in) throws Exception {
        // Reads the whole stream and closes it, so callers may pass a fresh FileInputStream
        // inline; bytes that are not an image decode to null, and the caller's next getWidth
        // throws.
        byte[] bytes = in.readAllBytes();
        in.close();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), AppConfig.appName);
    }

    private static File saved(String extension) {
        // listFiles gives null when the folder is missing or is a plain file, so this is only
        // called after a save that should have worked; BlendMePhoto123.png matches,
        // BlendMePhoto.png does not.
        for (File file : folder().listFiles()) {
            if (file.getName().matches("BlendMePhoto\\d+\\." + extension)) {
                return file;
            }
        }
        return null;
    }

    @Test
    public void savesThePictureAsPngOrJpegInTheAppFolderAndShowsIt() throws Exception {
        // With IsResolution true the save must write a PNG; the second half expects a JPEG with
        // false, and both files then share the folder, hence the lookup by extension.
        PrefsHelper.setBoolean(app, "IsResolution", true);
        SaveActivity activity = startAndSave(image);
        Bitmap png = decode(new FileInputStream(saved("png")));
        assertEquals(40, png.getWidth());
        assertEquals(30, png.getHeight());
        // An exact pixel match holds only because PNG is lossless; the JPEG below is checked for
        // size alone, as its colours may shift.
        assertEquals(image.getPixel(20, 15), png.getPixel(20, 15));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivImage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zoom_imageview).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());

        PrefsHelper.setBoolean(app, "IsResolution", false);
        startAndSave(image);
        Bitmap jpeg = decode(new FileInputStream(saved("jpg")));
        assertEquals(40, jpeg.getWidth());
        assertEquals(30, jpeg.getHeight());
    }

    @Test
    public void withoutAPictureItSavesNothingAndSaysImageNotFound() {
        SaveActivity activity = startAndSave(null);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.image_not_found)));
        // No folder at all shows the null picture stops the save before the directory is made.
        assertFalse(folder().exists());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void whereTheFolderCannotBeWrittenNothingIsShownAsSaved() throws Exception {
        // A plain file takes the folder's name so the save cannot create its directory; asserting
        // createNewFile proves the block is in place.
        folder().getParentFile().mkdirs();
        assertTrue(folder().createNewFile());
        SaveActivity activity = startAndSave(image);
        assertEquals(activity.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        // Checked as not VISIBLE, so either INVISIBLE or GONE passes.
        assertFalse(activity.findViewById(R.id.ivImage).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tapOnThePreviewRevealsTheFullImageAndCloseHidesIt() {
        SaveActivity activity = startAndSave(image);
        View reveal = activity.findViewById(R.id.revealframeview);
        activity.findViewById(R.id.zoom_imageview).performClick();
        assertEquals(View.VISIBLE, reveal.getVisibility());
        ImageView full = activity.findViewById(R.id.ivImageFullImage);
        // assertSame demands the very bitmap from BlendState, not a decoded or scaled copy.
        assertSame(image, ((BitmapDrawable) full.getDrawable()).getBitmap());
        activity.findViewById(R.id.imgclodimage).performClick();
        // The frame turns INVISIBLE only when the reveal's end listener runs, so the animation is
        // ended first.
        endReveal(activity);
        assertEquals(View.INVISIBLE, reveal.getVisibility());
    }

    @Test
    public void shareButtonsSendTheLastSavedPictureOrSayTheAppIsMissing() throws Exception {
        // The file must lie under the provider's paths for getUriForFile to give a Uri; its PNG
        // bytes under a .jpg name are never checked.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Photo_Blend.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppConfig.currentImageName = picture.getPath();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Only this package is installed, so the first button sends straight to it while the next
        // two find their apps missing.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        SaveActivity activity = startAndSave(image);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.ivWhats).performClick();
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(AppConfig.shareMessage, sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // getUriForFile throws IllegalArgumentException for a file outside the provider's roots,
        // so this also pins the authority string the screen must use.
        assertEquals(FileProvider.getUriForFile(app, "com.evtavia.independacedayphoto.provider", picture), stream);

        activity.findViewById(R.id.ivInsta).performClick();
        assertEquals("Instagram app is not installed", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity pops the queue of started intents, so null means this tap started
        // nothing.
        assertNull(shadow.getNextStartedActivity());

        // Without Skype the picture goes to the chooser instead.
        activity.findViewById(R.id.ivSave).performClick();
        assertEquals("Skype app is not installed", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT; it must carry the same picture
        // Uri as the direct share.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(stream, inner.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.ivShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
    }

    /** Taps delete and answers yes. */
    private static void confirmDelete(SaveActivity activity) {
        activity.findViewById(R.id.ivhomedelete).performClick();
        // The cast needs the screen to build the androidx AlertDialog; a platform dialog fails it
        // with ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void deleteAsksThenRemovesTheSavedFileAndGoesHomeOrSaysFileNotFound() {
        SaveActivity activity = startAndSave(image);
        // No IsResolution is set in this test, so the save is expected as a JPEG, as with false in
        // the first test.
        File file = saved("jpg");
        confirmDelete(activity);
        assertFalse(file.exists());
        assertEquals(Launch_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The file is gone now: a second delete only says so.
        confirmDelete(activity);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.file_not_found)));
        // The first delete's intent was already taken from the queue, so null means the second
        // delete started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeOpensLaunchAndBackClosesTheRevealBeforeTheScreen() {
        SaveActivity activity = startAndSave(image);
        activity.findViewById(R.id.ivhome).performClick();
        assertEquals(Launch_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.zoom_imageview).performClick();
        // With the reveal open, back closes it instead of finishing the screen.
        activity.onBackPressed();
        endReveal(activity);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.revealframeview).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ivback).performClick();
        assertTrue(activity.isFinishing());
    }
}
