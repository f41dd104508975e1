/*
 * Robolectric tests drive both blend screens through clicks, touches, seek bar changes and faked
 * activity results, then check their views and the static fields of BlendState. Each test loops
 * over SCREENS and builds a fresh activity with open. The helpers fake the picker and crop
 * results, make solid-colour bitmaps and PNG files, and pump the main looper. BlendState is static
 * and shared by both screens and by every test, so clearState resets sourceBitmap before each test
 * and some tests null other fields themselves. Results that arrive later, from Glide or the blend
 * task, are awaited with waitFor, which idles the main looper while it polls.
 */
package com.evtavia.independacedayphoto.photo_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtavia.independacedayphoto.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.styleable.BlendState;
import common.PrefsHelper;

/** The jobs of the photo blend screens, each run on the portrait and the landscape screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBlendTest {
    /**
     * Every looping test runs its checks on each class in this order, and both classes must pass
     * the same assertions.
     */
    private static final Class<?>[] SCREENS = {Activity_Photo_Blend.class, BlendLandscapeActivity.class};

    @Before
    public void clearState() {
        // sourceBitmap receives the capture made by next. Clearing it keeps one test's capture
        // from standing in for another's.
        BlendState.sourceBitmap = null;
    }

    @After
    public void tearDownGlide() {
        // Drops Glide's singleton so that the next test builds a new one for its own application.
        Glide.tearDown();
    }

    @Test
    public void backgroundComesFromTheStripOrACroppedGalleryPhoto() throws Exception {
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen);
            a.findViewById(R.id.llbackground).performClick();
            // Takes the fourth background path of the screen's own list and reads its top-left
            // pixel. The frame's centre must later come within near's tolerance of that colour.
            String path = a instanceof Activity_Photo_Blend ? ((Activity_Photo_Blend) a).greetingBackgrounds[3]
                    : ((BlendLandscapeActivity) a).backgroundFiles[3];
            int asset = BitmapFactory.decodeStream(a.getAssets().open(path)).getPixel(0, 0);
            cell(a, R.id.rvControl, 3, R.id.imageView).performClick();
            waitFor(() -> near(centre(a, R.id.frameImage), asset));

            // Position 0 is the gallery cell. Clicking it starts the fallback picker, which
            // pickAndCrop answers.
            cell(a, R.id.rvControl, 0, R.id.llgalleryicon).performClick();
            // With byUCrop false, the test writes the crop output itself as a blue 300x150 PNG, so
            // the frame can be compared to exact blue.
            Intent crop = pickAndCrop(a, Color.BLUE, 300, 150, false);
            float ratio = a instanceof Activity_Photo_Blend ? 1f : 2f;
            // The crop intent's X/Y aspect ratio must be 1 on the portrait screen and 2 on the
            // landscape one. Y defaults to 1, so a missing extra gives a mismatch instead of a
            // division by zero.
            assertEquals(ratio, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1), 0f);
            waitFor(() -> centre(a, R.id.frameImage) == Color.BLUE);
        }
    }

    @Test
    public void addedImageIsCroppedAndBlendsWithSoftEdges() throws Exception {
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen);
            // The portrait run stores IsResolution as true and expects compression quality 100.
            // The landscape run stores false and expects 80.
            PrefsHelper.setBoolean(a, "IsResolution", a instanceof Activity_Photo_Blend);
            a.findViewById(R.id.lladdimage).performClick();
            // Only the portrait run goes through uCrop's real screen. The landscape run fakes the
            // crop output file.
            Intent crop = pickAndCrop(a, Color.GREEN, 300, 200, a instanceof Activity_Photo_Blend);
            assertEquals(a instanceof Activity_Photo_Blend ? 100 : 80, crop.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 0));
            // The crop offers five aspect ratio options, and the one at index 2 is preselected.
            assertEquals(5, crop.getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS).size());
            assertEquals(2, crop.getIntExtra(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, -1));
            ViewGroup canvas = a.findViewById(R.id.relSave);
            // The canvas holds one child without layers (see the delete test), so a second child
            // means the cropped image became a layer.
            waitFor(() -> canvas.getChildCount() == 2);

            Bitmap overlay = bitmap(BlendState.overlayView);
            if (a instanceof Activity_Photo_Blend) {
                // uCrop itself cropped the 300x200 pick to its default 1:1 and wrote a JPEG
                assertEquals(overlay.getWidth(), overlay.getHeight());
            }
            // The middle keeps the picked green, while the left edge fades. Column 0 is nearly
            // transparent, and column width/20 (15 for a 300 px wide overlay) is still not fully
            // opaque.
            int middle = overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2);
            assertTrue(near(middle, Color.GREEN));
            assertTrue(Color.alpha(overlay.getPixel(0, overlay.getHeight() / 2)) < 10);
            assertTrue(Color.alpha(overlay.getPixel(overlay.getWidth() / 20, overlay.getHeight() / 2)) < 255);
        }
    }

    @Test
    public void touchingALayerMovesScalesAndSelectsIt() {
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen);
            addLayer(a, Color.RED, 100, 60);
            ViewGroup first = (ViewGroup) BlendState.blendLayer;
            // Each addLayer makes a new layer, and the newest one becomes current.
            addLayer(a, Color.GREEN, 80, 80);
            assertNotEquals(first, BlendState.blendLayer);

            // A drag from (10,10) to (40,30) moves the first layer by (30,20) from its start at
            // (0,0). It also makes that layer current again.
            touch(first, MotionEvent.ACTION_DOWN, 10, 10);
            touch(first, MotionEvent.ACTION_MOVE, 40, 30);
            touch(first, MotionEvent.ACTION_UP, 40, 30);
            assertEquals(30f, first.getX(), 0f);
            assertEquals(20f, first.getY(), 0f);
            assertSame(first, BlendState.blendLayer);
            // Selecting a layer points baseView at its child 0 and sourceView at its child 2.
            // baseBitmap must be the bitmap that baseView shows.
            assertSame(first.getChildAt(0), BlendState.baseView);
            assertSame(first.getChildAt(2), BlendState.sourceView);
            assertSame(bitmap(BlendState.baseView), BlendState.baseBitmap);
            // Each screen class keeps its own static target size, and the base bitmap must match
            // it.
            int width = a instanceof Activity_Photo_Blend ? Activity_Photo_Blend.targetWidth : BlendLandscapeActivity.targetWidth;
            int height = a instanceof Activity_Photo_Blend ? Activity_Photo_Blend.targetHeight : BlendLandscapeActivity.targetHeight;
            assertEquals(BlendState.baseBitmap.getWidth(), width);
            assertEquals(BlendState.baseBitmap.getHeight(), height);
            SeekBar blend = a.findViewById(R.id.opacitySeekbar);
            // The overlay's content description carries the blend seek bar progress as a decimal
            // string. Tests use it to know when a re-blend has landed.
            assertEquals(BlendState.overlayView.getContentDescription().toString(), "" + blend.getProgress());
            // The delete icon only gets a drawable here, once a layer is selected.
            assertNotNull(((ImageView) a.findViewById(R.id.imgimagedelete)).getDrawable());

            // The pinch spreads the fingers from 10 px to 20 px apart, so the layer's scale must
            // double to 2.
            pinch(first, 10, 20);
            assertEquals(2f, first.getScaleX(), 0.01f);
        }
    }

    @Test
    public void slidersSetTheBlendWidthAndTheTransparency() {
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen);
            addLayer(a, Color.RED, 200, 200);
            Bitmap before = bitmap(BlendState.overlayView);
            int y = before.getHeight() / 2;
            // At the default blend width, column 3 of the 200x200 red layer is still partly faded.
            assertTrue(Color.alpha(before.getPixel(3, y)) < 255);

            // The screen itself is the seek bar's listener. The test calls onStartTrackingTouch
            // before setProgress, as a real drag would.
            SeekBar blend = a.findViewById(R.id.opacitySeekbar);
            ((SeekBar.OnSeekBarChangeListener) a).onStartTrackingTouch(blend);
            blend.setProgress(1);
            // Re-blending happens asynchronously. A description of "1" shows the width-1 result is
            // in place.
            waitFor(() -> "1".contentEquals(BlendState.overlayView.getContentDescription()));
            Bitmap after = bitmap(BlendState.overlayView);
            // With a width of 1, column 3 is fully opaque and only the outermost column still
            // fades.
            assertEquals(255, Color.alpha(after.getPixel(3, y)));
            assertTrue(Color.alpha(after.getPixel(0, y)) < 255);

            SeekBar transparency = a.findViewById(R.id.borderSeekbar);
            // Transparency is inverted. A progress of p gives an image alpha of getMax() - p, so
            // more progress means a more see-through layer.
            transparency.setProgress(55);
            assertEquals(transparency.getMax() - 55, BlendState.overlayView.getImageAlpha());
        }
    }

    @Test
    public void shapeCategoriesSwitchAndAShapeMasksASquareLayerAndItsPreviewRemovesIt() {
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen);
            addLayer(a, Color.RED, 200, 200);
            a.findViewById(R.id.llshape).performClick();
            // Each shape category button shows its own list and hides the other lists.
            a.findViewById(R.id.triangle_button).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.triangle_button_recycler_view).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.circle_button_recycler_view).getVisibility());
            a.findViewById(R.id.diagonal_button).performClick();
            assertEquals(View.GONE, a.findViewById(R.id.triangle_button_recycler_view).getVisibility());
            a.findViewById(R.id.circle_button).performClick();
            assertEquals(View.GONE, a.findViewById(R.id.diagonal_button_recycler_view).getVisibility());
            cell(a, R.id.circle_button_recycler_view, 0, R.id.imageview).performClick();
            waitFor(() -> "1".equals(BlendState.overlayView.getTag()));

            Bitmap shaped = bitmap(BlendState.overlayView);
            // The mask clears the corner to alpha 0 but leaves the centre exactly red.
            assertEquals(0, Color.alpha(shaped.getPixel(2, 2)));
            assertEquals(Color.RED, shaped.getPixel(shaped.getWidth() / 2, shaped.getHeight() / 2));
            // The shape delete control appears only while a shape is applied.
            assertEquals(View.VISIBLE, a.findViewById(R.id.rlshapedelete).getVisibility());

            // Tapping the preview asks in a dialog. Answering yes removes the shape, resets the
            // tag to "0" and gives the corner area alpha again.
            a.findViewById(R.id.shapeshowimage).performClick();
            answerDialog(true);
            assertEquals("0", BlendState.overlayView.getTag());
            assertTrue(Color.alpha(bitmap(BlendState.overlayView).getPixel(shaped.getWidth() / 6, shaped.getWidth() / 6)) > 0);
            // The blend width then fades from the unfaded photo again: 24 px, opaque beyond.
            SeekBar width = a.findViewById(R.id.opacitySeekbar);
            ((SeekBar.OnSeekBarChangeListener) a).onStartTrackingTouch(width);
            width.setProgress(24);
            waitFor(() -> "24".contentEquals(BlendState.overlayView.getContentDescription()));
            // Column 27 lies 3 px beyond the 24 px fade, so it must be opaque.
            assertEquals(255, Color.alpha(bitmap(BlendState.overlayView).getPixel(27, shaped.getHeight() / 2)));
        }
    }

    @Test
    public void beforeAnyLayerAShapeDoesNothingAndTheBlendWidthAsksToTouchAnImage() {
        for (Class<?> screen : SCREENS) {
            // As on a fresh start: no layer was made on any screen yet.
            BlendState.sourceView = null;
            BlendState.baseBitmap = null;
            Activity a = open(screen);
            a.findViewById(R.id.llshape).performClick();
            cell(a, R.id.circle_button_recycler_view, 0, R.id.imageview).performClick();

            SeekBar width = a.findViewById(R.id.opacitySeekbar);
            ((SeekBar.OnSeekBarChangeListener) a).onStartTrackingTouch(width);
            // Both a nonzero and a zero width ask the user to touch an image. The toast is reset
            // in between so the second wait cannot pass on the first toast.
            width.setProgress(1);
            waitFor(() -> a.getString(R.string.touch_image).equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            width.setProgress(0);
            waitFor(() -> a.getString(R.string.touch_image).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void deleteAsksThenRemovesTheCurrentLayer() {
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen);
            // Without a layer, delete only shows a toast and opens no dialog.
            a.findViewById(R.id.imgimagedelete).performClick();
            assertEquals(a.getString(R.string.touch_image), ShadowToast.getTextOfLatestToast());

            addLayer(a, Color.RED, 100, 100);
            a.findViewById(R.id.imgimagedelete).performClick();
            // After yes, the canvas is back to its single child and no layer is current.
            answerDialog(true);
            assertEquals(1, ((ViewGroup) a.findViewById(R.id.relSave)).getChildCount());
            assertNull(BlendState.blendLayer);
        }
    }

    @Test
    public void nextHandsTheCaptureToTheEditorAndBackAsksBeforeLeaving() {
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen);
            // Right after opening, next shows please_try_again and starts no activity.
            next(a);
            assertEquals(a.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());

            // Waits until the background has a bitmap, because centre returns 0 before then.
            waitFor(() -> centre(a, R.id.frameImage) != 0);
            addLayer(a, Color.BLUE, 100, 100);
            next(a);
            // A later next starts MainActivity and leaves the capture in BlendState.sourceBitmap.
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            View canvas = a.findViewById(R.id.relSave);
            Bitmap capture = BlendState.sourceBitmap;
            // A canvas smaller than 1000 px is scaled so that its longer side becomes 1000 and the
            // ratio stays within 0.01. For example, 480x800 becomes 600x1000.
            assertEquals(1000, Math.max(capture.getWidth(), capture.getHeight()));
            assertEquals(canvas.getWidth() / (float) canvas.getHeight(), capture.getWidth() / (float) capture.getHeight(), 0.01f);
            int asset = centre(a, R.id.frameImage);
            // Near the bottom middle the capture shows the background. The point a quarter of the
            // width in from the top-left must show the blue layer.
            assertTrue(near(capture.getPixel(capture.getWidth() / 2, capture.getHeight() - 2), asset));
            int layer = capture.getPixel(capture.getWidth() / 4, capture.getWidth() / 4);
            assertTrue(Color.blue(layer) > 200 && Color.red(layer) < 60);

            View blendPanel = a.findViewById(R.id.seekbarDisplay);
            assertEquals(View.VISIBLE, blendPanel.getVisibility());
            // The first back press only hides the blend panel and opens no dialog. The second
            // asks, and yes finishes the activity.
            a.onBackPressed();
            assertEquals(View.INVISIBLE, blendPanel.getVisibility());
            assertNull(ShadowDialog.getLatestDialog());
            a.onBackPressed();
            answerDialog(true);
            assertTrue(a.isFinishing());
            // Clears the dialog record so the next screen's null check and answerDialog see only
            // their own dialogs.
            ShadowDialog.reset();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxxhdpi")
    public void captureOfAtLeast1000PixelsKeepsItsSize() {
        Activity a = open(Activity_Photo_Blend.class);
        addLayer(a, Color.RED, 100, 100);
        next(a);
        View canvas = a.findViewById(R.id.relSave);
        assertTrue(canvas.getWidth() >= 1000);
        assertEquals(canvas.getWidth(), BlendState.sourceBitmap.getWidth());
        assertEquals(canvas.getHeight(), BlendState.sourceBitmap.getHeight());
    }

    @Test
    public void shapeOnANonSquareLayerIsRefused() {
        Activity a = open(Activity_Photo_Blend.class);
        // A 200x100 layer is not square, so the shape is refused with a toast and the tag stays
        // "0".
        addLayer(a, Color.RED, 200, 100);
        a.findViewById(R.id.llshape).performClick();
        cell(a, R.id.circle_button_recycler_view, 0, R.id.imageview).performClick();
        assertEquals(a.getString(R.string.applyonsquareimages), ShadowToast.getTextOfLatestToast());
        assertEquals("0", BlendState.overlayView.getTag());
    }

    @Test
    public void galleryAppIsUsedWhenThereIsOneElseTheFallbackPicker() throws Exception {
        // Registers an app for this exact GET_CONTENT image intent. With such an app, add image
        // opens a system chooser instead of the fallback picker.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "gallery.app";
        app.activityInfo.name = "gallery.app.Pick";
        for (Class<?> screen : SCREENS) {
            Activity a = open(screen);
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(gallery, app);
            a.findViewById(R.id.lladdimage).performClick();
            ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            File photo = png(new File(a.getCacheDir(), "picked.png"), Color.BLUE, 50, 50);
            // A plain data URI in the chooser result is enough to start the crop request.
            shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // The crop request starts only after asynchronous work, so the test polls for it.
            waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
            assertEquals(UCrop.REQUEST_CROP, shadowOf(a).getNextStartedActivityForResult().requestCode);
        }
    }

    // --- helpers ---

    private static Activity open(Class<?> screen) {
        // setup runs the activity through create, start, resume and visible. asSubclass throws if
        // the class is not an Activity.
        return (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
    }

    private static void addLayer(Activity a, int color, int width, int height) {
        // Builds a solid-colour bitmap of the given size and passes it straight to the screen's
        // addBlendLayer. The idle then runs the work that addBlendLayer posted.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        if (a instanceof Activity_Photo_Blend) {
            ((Activity_Photo_Blend) a).addBlendLayer(photo);
        } else {
            ((BlendLandscapeActivity) a).addBlendLayer(photo);
        }
        idle();
    }

    private static void next(Activity a) {
        // The portrait screen has a done view. The landscape screen uses its txtNext menu item.
        if (a instanceof Activity_Photo_Blend) {
            a.findViewById(R.id.done).performClick();
        } else {
            shadowOf(a).clickMenuItem(R.id.txtNext);
        }
    }

    /** Answers the fallback picker (request 27), then the crop request as uCrop does, or by uCrop's own screen. */
    private static Intent pickAndCrop(Activity a, int color, int width, int height, boolean byUCrop) throws Exception {
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Request code 27 marks the fallback picker.
        assertEquals(27, pick.requestCode);
        ArrayList<Uri> picked = new ArrayList<>();
        // When uCrop crops, the picked file already carries the final colour. When the crop is
        // faked, the picked file is gray and only the output is coloured, so the screen must show
        // the output.
        picked.add(Uri.fromFile(png(new File(a.getCacheDir(), "picked.png"), byUCrop ? color : Color.GRAY, width, height)));
        // The fallback picker returns its URIs as a list under "intent_path".
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", picked));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked.get(0), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        if (byUCrop) {
            // Runs uCrop's real screen on the same intent: it waits for the image to load, taps
            // crop, waits for the screen to finish, and passes its result back to the blend
            // screen.
            UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
            ImageView image = screen.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
            waitFor(() -> image.getDrawable() != null);
            shadowOf(screen).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
            waitFor(screen::isFinishing);
            shadow.receiveResult(crop.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            return crop.intent;
        }
        // Writes the coloured PNG at the output URI the crop intent asked for and returns
        // RESULT_OK with that URI, as uCrop does.
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        png(new File(output.getPath()), color, width, height);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        return crop.intent;
    }

    private static File png(File file, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so pixels read back exactly. The quality argument of 100 does not
            // change a PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static View cell(Activity a, int list, int position, int id) {
        RecyclerView recycler = a.findViewById(list);
        // The list binds its rows only after layout, so the test waits for a holder at that
        // adapter position before looking inside it.
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int centre(Activity a, int id) {
        ImageView view = a.findViewById(id);
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = bitmap(view);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Lossy assets decode to nearly, not exactly, their colour. */
    private static boolean near(int colour, int expected) {
        // Sums the absolute red, green and blue differences, ignores alpha, and requires a total
        // below 24. For example, (250,5,3) against pure red gives 5+5+3=13, which counts as near.
        return Math.abs(Color.red(colour) - Color.red(expected)) + Math.abs(Color.green(colour) - Color.green(expected))
                + Math.abs(Color.blue(colour) - Color.blue(expected)) < 24;
    }

    private static void answerDialog(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the latest dialog's button, then idles so the work posted by the click runs.
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with identical down and event times and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** Two fingers spread from spacing to twice it: a scale by two. */
    private static void pinch(View v, float spacing, float centre) {
        // With spacing 10 and centre 20, finger 0 lands at (15,20). The pair then sits at x 15 and
        // 25, then moves to 10 and 30, so the gap grows from 10 to 20.
        touch(v, MotionEvent.ACTION_DOWN, centre - spacing / 2, centre);
        // The pointer index 1 is packed into the action bits so that the view sees the second
        // finger going down.
        fingers(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spacing, centre);
        fingers(v, MotionEvent.ACTION_MOVE, spacing * 2, centre);
    }

    private static void fingers(View v, int action, float spacing, float centre) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The two pointers, ids 0 and 1, sit symmetrically about centre on the line y =
            // centre.
            coords[i].x = centre + (i == 0 ? -spacing / 2 : spacing / 2);
            coords[i].y = centre;
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers, with no meta or button state, precision 1 and zero for device, edge flags,
        // source and flags.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void idle() {
        // Runs every task queued on Robolectric's main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Glide and the blend task work on background threads; their results land on the main thread. */
    private static void waitFor(BooleanSupplier done) {
        // Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper after
        // each sleep. An interrupt is turned into an assertion failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // Fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }
}
