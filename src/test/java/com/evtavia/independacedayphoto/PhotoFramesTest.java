/*
 * Drives the frame editor flow under Robolectric: home to the frame list, the list to
 * Edit_Photo_Activity, and from there to MainActivity. Tests share static state through
 * AppConfig.selectedTab, AppConfig.croppedBitmap and BlendState.sourceBitmap, which reset clears
 * before each test so one test's photo or tab cannot leak into the next. Checks work on pixels: a
 * frame is known by its corner colour, the photo by its plain left half and red right half, and
 * the sticker's remove handle by its exact colour. The touch helper builds multi-pointer
 * MotionEvents, so drags and pinches can be replayed on real views.
 */
package com.evtavia.independacedayphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavia.independacedayphoto.photo_blend.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BiPredicate;

import app.styleable.BlendState;

@RunWith(RobolectricTestRunner.class)
public class PhotoFramesTest {

    /**
     * Colour of the photo's left half; its channels differ (r 100, g 130, b 160), which gives the
     * filter predicates a base to measure from.
     */
    private static final int PHOTO = Color.rgb(100, 130, 160);
    /**
     * Expected corner pixel of each frame, indexed by frame position; frameColour reads pixel
     * (2,2) to compare against these.
     */
    private static final int[] FRAME_COLOURS = {0xFFFF9933, 0xFF138808, 0xFF000080, 0xFF800000, 0xFFD4AF37, 0xFF6A1B9A};
    /**
     * Exact colour of a sticker's remove handle; counting pixels of this colour finds the handle
     * and proves it is absent from the capture.
     */
    private static final int REMOVE_HANDLE = 0xFFE53935;

    @Before
    public void reset() {
        // Each test sets its own tab and photo before starting the editor, and these static fields
        // must start empty for that to hold.
        AppConfig.selectedTab = 0;
        AppConfig.croppedBitmap = null;
        BlendState.sourceBitmap = null;
    }

    /**
     * Builds the activity through create, start, resume and layout, then idles the main looper so
     * that posted work such as list layout has run before the test looks.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Edit_Photo_Activity editor() {
        return start(Edit_Photo_Activity.class, null);
    }

    /** A photo with a plain left half and a red right half. */
    private static Bitmap photo() {
        // The picture is 40x30 and split at x = 20, so pixel (5,5) is PHOTO and (35,5) is red; a
        // horizontal flip swaps them, and every flip check relies on this.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        return photo;
    }

    /**
     * Draws the laid-out view into a bitmap of its own size; a view with zero width or height
     * would make createBitmap throw.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Renders the frame drawable at 100x100, requires its centre to be fully transparent, and
     * returns the corner colour at (2,2) as the frame's identity.
     */
    private static int frameColour(ImageView frame) {
        Drawable drawable = frame.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 100, 100);
        drawable.draw(new Canvas(bitmap));
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 50)));     // the photo shows through the middle
        return bitmap.getPixel(2, 2);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += bitmap.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Builds one MotionEvent with a pointer for each point, with ids 0, 1 and so on in order, and
     * dispatches it to the view; for ACTION_POINTER_DOWN the caller puts the pointer index in the
     * action bits.
     */
    private static void touch(View view, int action, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void homeOpensFrameListAndTappedFrameOpensInEditor() {
        Activity home = start(Launch_Activity.class, null);
        home.findViewById(R.id.btn_frames).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(Frame_Activity.class.getName(), toList.getComponent().getClassName());

        Frame_Activity list = start(Frame_Activity.class, toList);
        RecyclerView grid = list.findViewById(R.id.frame_list);
        // The grid has one item for each entry in AppConfig.republicDayFrames.
        assertEquals(AppConfig.republicDayFrames.length, grid.getAdapter().getItemCount());
        CountryPhotoHolder third = (CountryPhotoHolder) grid.findViewHolderForAdapterPosition(2);
        // The third frame, at position 2, must show FRAME_COLOURS[2] in the list and again in the
        // editor opened by its click, so the choice reaches the editor.
        assertEquals(FRAME_COLOURS[2], frameColour(third.photoView));
        third.itemView.performClick();

        Intent toEditor = shadowOf(list).getNextStartedActivity();
        assertEquals(Edit_Photo_Activity.class.getName(), toEditor.getComponent().getClassName());
        Edit_Photo_Activity editor = start(Edit_Photo_Activity.class, toEditor);
        assertEquals(FRAME_COLOURS[2], frameColour(editor.findViewById(R.id.mainfram)));
    }

    @Test
    @Config(shadows = PickedImageShadow.class)
    public void galleryPhotoShowsInFrameMovesZoomsAndBackReturnsToList() throws Exception {
        Edit_Photo_Activity editor = editor();
        editor.findViewById(R.id.gallery).performClick();
        // The gallery button starts a chooser for ACTION_GET_CONTENT with request code 1, and
        // results are later fed back against that same intent.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Intent getContent = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());

        // The picked photo is a real PNG in the cache dir; PickedImageShadow makes MediaStore
        // decode it rather than return a blank bitmap, so its pixels can be checked.
        File picked = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageView picture = editor.findViewById(R.id.piciv);
        // The decoded photo is kept in AppConfig.croppedBitmap, and the picture view shows that
        // very object.
        assertSame(AppConfig.croppedBitmap, shown(picture));
        assertEquals(PHOTO, shown(picture).getPixel(5, 5));
        assertEquals(Color.RED, shown(picture).getPixel(35, 5));
        // A pick that cannot be read keeps the photo, so flip still has one to mirror.
        Bitmap photo = AppConfig.croppedBitmap;
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(editor.getCacheDir(), "missing.png"))));
        assertSame(photo, AppConfig.croppedBitmap);
        assertSame(photo, shown(picture));
        editor.findViewById(R.id.flip).performClick();
        assertEquals(Color.RED, shown(picture).getPixel(5, 5));
        editor.findViewById(R.id.flip).performClick();

        // A one-finger drag from (50,50) to (80,60) must move the picture by exactly the finger's
        // travel: 30 across and 10 down.
        touch(picture, MotionEvent.ACTION_DOWN, new float[]{50, 50});
        touch(picture, MotionEvent.ACTION_MOVE, new float[]{80, 60});
        assertEquals(30, picture.getTranslationX(), 0.01);
        assertEquals(10, picture.getTranslationY(), 0.01);
        // Fingers 20, 30, then 40 px apart on the frame zoom the picture by two.
        View frame = editor.findViewById(R.id.mainframelayout);
        touch(frame, MotionEvent.ACTION_DOWN, new float[]{80, 60});
        // The second finger goes down with pointer index 1 shifted into the action; the final
        // spread of 40 px over the starting 20 px gives the expected scale of 2.
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{80, 60}, new float[]{100, 60});
        touch(frame, MotionEvent.ACTION_MOVE, new float[]{75, 60}, new float[]{105, 60});
        touch(frame, MotionEvent.ACTION_MOVE, new float[]{70, 60}, new float[]{110, 60});
        assertEquals(2, picture.getScaleX(), 0.01);

        // Back starts Frame_Activity again and also finishes the editor.
        editor.findViewById(R.id.btnback).performClick();
        assertEquals(Frame_Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void framesStickersTheirDragAndRemoveOpacityAndFlip() {
        // The photo is put in AppConfig.croppedBitmap before the editor starts, so the editor
        // opens with it already loaded.
        AppConfig.croppedBitmap = photo();
        Edit_Photo_Activity editor = editor();
        Gallery frames = editor.findViewById(R.id.framegallery);
        // performItemClick at position 4 selects the fifth frame without touching the gallery
        // itself.
        frames.performItemClick(null, 4, 4);
        assertEquals(FRAME_COLOURS[4], frameColour(editor.findViewById(R.id.mainfram)));

        View stickers = editor.findViewById(R.id.sticker_layout);
        // Before any sticker is added, every pixel of the sticker layer is transparent.
        assertEquals(stickers.getWidth() * stickers.getHeight(), count(render(stickers), Color.TRANSPARENT));
        ((Gallery) editor.findViewById(R.id.stickergallery)).performItemClick(null, 12, 12);
        // Adding sticker 12 must make the layer's centre opaque and show a remove handle.
        Bitmap withSticker = render(stickers);
        assertNotEquals(0, Color.alpha(withSticker.getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2)));
        assertTrue(count(withSticker, REMOVE_HANDLE) > 0);
        // A drag moves the sticker; a touch on its remove handle removes it.
        int cx = stickers.getWidth() / 2, cy = stickers.getHeight() / 2, d = stickers.getWidth() / 3;
        // The drag moves the sticker by a third of the layer's width, so the old centre pixel must
        // reappear exactly d to the right and the old spot must turn transparent.
        touch(stickers, MotionEvent.ACTION_DOWN, new float[]{cx, cy});
        touch(stickers, MotionEvent.ACTION_MOVE, new float[]{cx + d, cy});
        touch(stickers, MotionEvent.ACTION_UP, new float[]{cx + d, cy});
        Bitmap moved = render(stickers);
        assertEquals(withSticker.getPixel(cx, cy), moved.getPixel(cx + d, cy));
        assertEquals(0, Color.alpha(moved.getPixel(cx, cy)));
        // The handle's centroid is the sum of the x and y of every handle pixel divided by their
        // count n; touching it hits the handle whatever its size.
        int sx = 0, sy = 0, n = count(moved, REMOVE_HANDLE);
        for (int x = 0; x < moved.getWidth(); x++) {
            for (int y = 0; y < moved.getHeight(); y++) {
                sx += moved.getPixel(x, y) == REMOVE_HANDLE ? x : 0;
                sy += moved.getPixel(x, y) == REMOVE_HANDLE ? y : 0;
            }
        }
        touch(stickers, MotionEvent.ACTION_DOWN, new float[]{sx / n, sy / n});
        // After the touch on the handle the whole layer is transparent again, so the sticker is
        // gone.
        assertEquals(stickers.getWidth() * stickers.getHeight(), count(render(stickers), Color.TRANSPARENT));

        SeekBar opacity = editor.findViewById(R.id.seekBar1);
        // Progress 25 gives the picture an alpha of 0.25, so opacity is the progress divided by
        // 100.
        opacity.setProgress(25);
        ImageView picture = editor.findViewById(R.id.piciv);
        assertEquals(0.25f, picture.getAlpha(), 0.001);

        // Flip mirrors the shown bitmap left to right, and a second flip brings back the original
        // layout.
        editor.findViewById(R.id.flip).performClick();
        assertEquals(Color.RED, shown(picture).getPixel(5, 5));
        assertEquals(PHOTO, shown(picture).getPixel(35, 5));
        editor.findViewById(R.id.flip).performClick();
        assertEquals(PHOTO, shown(picture).getPixel(5, 5));
    }

    @Test
    public void filtersChangeColoursAsTheirNamesSay() {
        AppConfig.croppedBitmap = photo();
        Edit_Photo_Activity editor = editor();
        // The effects button fills the rvselect row, and idling lets it lay out before position 4
        // is clicked.
        editor.findViewById(R.id.iveffectallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView row = editor.findViewById(R.id.rvselect);
        row.findViewHolderForAdapterPosition(4).itemView.performClick();     // B&W, through its row
        ImageView picture = editor.findViewById(R.id.piciv);
        int grey = shown(picture).getPixel(5, 5);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

        // Base channels of PHOTO are 100, 130 and 160. Each predicate compares the filtered pixel
        // (5,5) with them. For example, "warmer" means red minus blue rises above 100 - 160 = -60,
        // and "livelier" or "duller" means the gap between the largest and smallest channel rises
        // above or falls below 160 - 100 = 60.
        int r0 = Color.red(PHOTO), g0 = Color.green(PHOTO), b0 = Color.blue(PHOTO);
        BiPredicate<Integer, int[]> warmer = (c, p) -> p[0] - p[2] > r0 - b0;
        BiPredicate<Integer, int[]> livelier = (c, p) -> spread(p) > b0 - r0;
        BiPredicate<Integer, int[]> duller = (c, p) -> spread(p) < b0 - r0;
        BiPredicate<Integer, int[]> brighter = (c, p) -> p[0] + p[1] + p[2] > r0 + g0 + b0;
        BiPredicate<Integer, int[]> greyish = (c, p) -> p[0] == p[1] && p[1] == p[2];
        // Each entry pairs a filter index with the change it must make. Filter 0 must leave the
        // pixel unchanged; the others only need to move in the stated direction, so exact values
        // are not fixed.
        Object[][] expected = {
                {0, (BiPredicate<Integer, int[]>) (c, p) -> c == PHOTO}, {1, livelier}, {2, warmer},
                {3, (BiPredicate<Integer, int[]>) (c, p) -> p[0] - p[1] > r0 - g0}, {4, greyish}, {5, livelier},
                {6, warmer}, {7, brighter}, {8, duller}, {9, duller},
                {10, (BiPredicate<Integer, int[]>) (c, p) -> p[0] > p[1] && p[1] > p[2]}, {11, warmer},
                {12, (BiPredicate<Integer, int[]>) (c, p) -> p[0] < r0 && p[1] < g0 && p[2] < b0}, {13, warmer},
                {14, (BiPredicate<Integer, int[]>) (c, p) -> p[2] - p[0] > b0 - r0}, {15, greyish}, {16, brighter},
                {17, (BiPredicate<Integer, int[]>) (c, p) -> p[1] - p[0] > g0 - r0}, {18, duller},
                {19, (BiPredicate<Integer, int[]>) (c, p) -> p[0] - p[1] > r0 - g0},
                {20, (BiPredicate<Integer, int[]>) (c, p) -> 2 * p[1] - p[0] - p[2] > 2 * g0 - r0 - b0}};
        for (Object[] filter : expected) {
            // Calls onFilterSelected directly and tests pixel (5,5) of the shown bitmap; on
            // failure the message names the filter index and the colour in hex.
            editor.onFilterSelected((Integer) filter[0]);
            int c = shown(picture).getPixel(5, 5);
            @SuppressWarnings("unchecked")
            BiPredicate<Integer, int[]> test = (BiPredicate<Integer, int[]>) filter[1];
            assertTrue("filter " + filter[0] + " gave " + Integer.toHexString(c),
                    test.test(c, new int[]{Color.red(c), Color.green(c), Color.blue(c)}));
        }
    }

    /**
     * Largest channel minus smallest; for PHOTO this is 160 - 100 = 60.
     */
    private static int spread(int[] p) {
        return Math.max(p[0], Math.max(p[1], p[2])) - Math.min(p[0], Math.min(p[1], p[2]));
    }

    @Test
    public void doneHandsTheFramedPhotoWithoutHandlesToTheEditor() {
        // With selectedTab set to 1 before the editor starts, the capture's corner must be
        // FRAME_COLOURS[1].
        AppConfig.croppedBitmap = photo();
        AppConfig.selectedTab = 1;
        Edit_Photo_Activity editor = editor();
        ((Gallery) editor.findViewById(R.id.stickergallery)).performItemClick(null, 0, 0);
        // Done captures the frame layout into BlendState.sourceBitmap at the layout's size, with
        // the sticker added just before but without its remove handle, and then starts
        // MainActivity.
        editor.findViewById(R.id.framedone).performClick();

        View frame = editor.findViewById(R.id.mainframelayout);
        Bitmap capture = BlendState.sourceBitmap;
        // A positive width rules out a capture taken before the frame was laid out.
        assertTrue(frame.getWidth() > 0);
        assertEquals(frame.getWidth(), capture.getWidth());
        assertEquals(frame.getHeight(), capture.getHeight());
        assertEquals(FRAME_COLOURS[1], capture.getPixel(2, 2));
        assertEquals(0, count(capture, REMOVE_HANDLE));
        Intent toMain = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // Done again after a flip in MainActivity and back.
        MainActivity main = start(MainActivity.class, toMain);
        // Flipping in MainActivity, going back, then pressing Done again must still start
        // MainActivity, so returning from it leaves the editor usable.
        main.findViewById(R.id.llflip).performClick();
        main.onBackPressed();
        editor.findViewById(R.id.framedone).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void panelButtonsShowAndHideTheirPanels() {
        Edit_Photo_Activity editor = editor();
        // Panels in order are frames, stickers, effects and opacity; each step names the button to
        // click and which panels must then be visible.
        int[] panels = {R.id.framegallery, R.id.stickergallery, R.id.effectll, R.id.ll123};
        Object[][] steps = {
                {R.id.bsticker, new boolean[]{false, false, false, false}},     // first press hides the galleries
                {R.id.bsticker, new boolean[]{false, true, false, false}},
                {R.id.iveffectallery, new boolean[]{false, false, true, false}},
                {R.id.ivframegallery1, new boolean[]{true, false, false, false}},
                {R.id.ivopacity, new boolean[]{false, false, false, true}},
                {R.id.ivopacity, new boolean[]{false, false, false, false}}};
        // At the start only the frame gallery and the sticker gallery are showing.
        for (int i = 0; i < panels.length; i++) {
            assertEquals(i < 2, editor.findViewById(panels[i]).getVisibility() == View.VISIBLE);
        }
        for (Object[] step : steps) {
            // Steps run in order and each builds on the last: the first sticker press hides both
            // galleries, the second shows only stickers, and opacity toggles its own panel.
            editor.findViewById((Integer) step[0]).performClick();
            boolean[] shown = (boolean[]) step[1];
            for (int i = 0; i < panels.length; i++) {
                assertEquals("after " + step[0] + " panel " + i, shown[i],
                        editor.findViewById(panels[i]).getVisibility() == View.VISIBLE);
            }
        }
        // No panel button closes the editor.
        assertFalse(editor.isFinishing());
    }
}
