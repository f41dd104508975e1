/*
 * Exercises the blend editor, MainActivity, under Robolectric by drawing its canvas view rlMain to
 * a bitmap and checking pixels. Each test calls start first, which puts a two-colour picture in
 * BlendState.sourceBitmap before the activity is built. Text stickers and the current selection
 * live in static fields of MainActivity, so tearDown clears them after every test. Helpers lay out
 * lists before clicking their rows, replay one-finger touches, and idle the main looper several
 * times so chained posted work finishes before the assertions.
 */
package com.evtavia.independacedayphoto.photo_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavia.independacedayphoto.AppConfig;
import com.evtavia.independacedayphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.styleable.BlendState;
import sticker.FilterAdapter;
import text.TextStickerView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A light grey background; black text, white outlines and red stickers all stand out from it
     * at the tolerances used here.
     */
    private static final int LIGHT = Color.rgb(220, 220, 220);
    private MainActivity activity;

    @After
    public void tearDown() {
        // stickerItems, selectedText and selectedSticker are static and outlive the activity, so
        // without this one test's text would turn up in the next.
        MainActivity.stickerItems.clear();
        MainActivity.selectedText = null;
        MainActivity.selectedSticker = null;
    }

    /** Opens the editor on a 240x160 picture: left half left, right half right. */
    private void start(int left, int right) {
        // The right colour fills the bitmap first, then a rectangle from x 0 to 120 paints the
        // left half; pixel (60,80) is therefore left and (180,80) right.
        Bitmap picture = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(right);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(left);
        canvas.drawRect(0, 0, 120, 160, paint);
        // The picture is handed over through BlendState.sourceBitmap, so it is set before the
        // activity is built.
        BlendState.sourceBitmap = picture;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void idle() {
        // Idles the main looper three times over, for work that posts further work.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void clickItem(int listId, int position) {
        RecyclerView list = view(listId);
        // The list is measured and laid out by hand at its current size, so scrolling works even
        // when it was hidden or has just been filled; scrollToPosition then brings the row into
        // view, or findViewHolderForAdapterPosition could return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** What the canvas shows, the picture that save hands on. */
    private Bitmap canvas() {
        View canvas = view(R.id.rlMain);
        // The canvas is drawn at its laid-out size; the save test checks that this is also what
        // save writes.
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shot));
        return shot;
    }

    /**
     * Compares red, green and blue separately within the tolerance and ignores alpha; the message
     * shows both colours in hex.
     */
    private static void assertColor(int expected, int actual, int tolerance) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
    }

    /**
     * Counts pixels whose three channels each lie within tolerance of the colour, ignoring alpha;
     * a tolerance of 0 means an exact RGB match.
     */
    private static int count(Bitmap shot, int color, int tolerance) {
        int n = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int c = shot.getPixel(x, y);
                if (Math.abs(Color.red(c) - Color.red(color)) <= tolerance && Math.abs(Color.green(c) - Color.green(color)) <= tolerance
                        && Math.abs(Color.blue(c) - Color.blue(color)) <= tolerance) {
                    n++;
                }
            }
        }
        return n;
    }

    /** A finger down on the first point, moved through the next ones, lifted on the last. */
    private void touch(View target, float... xy) {
        // Sends points + 1 events: DOWN at the first point, MOVE through the middle ones, and UP
        // repeating the last. Four numbers give DOWN (x0,y0), MOVE (x1,y1), UP (x1,y1); a single
        // point gives DOWN then UP in the same place, which is a tap.
        long now = SystemClock.uptimeMillis();
        int points = xy.length / 2;
        for (int i = 0; i <= points; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, points - 1) * 2;
            MotionEvent event = MotionEvent.obtain(now, now, action, xy[at], xy[at + 1], 0);
            target.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /**
     * Text stickers are the TextStickerView children of rlMain, in child order.
     */
    private List<TextStickerView> texts() {
        List<TextStickerView> texts = new ArrayList<>();
        RelativeLayout canvas = view(R.id.rlMain);
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof TextStickerView) {
                texts.add((TextStickerView) canvas.getChildAt(i));
            }
        }
        return texts;
    }

    /**
     * The first FilterAdapter child of rlMain is the sticker; null means none is on the canvas.
     */
    private FilterAdapter sticker() {
        RelativeLayout canvas = view(R.id.rlMain);
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof FilterAdapter) {
                return (FilterAdapter) canvas.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void effectsRenderTheirLookUpTableOverThePictureWithoutStacking() throws Exception {
        // Left half orange, right half a dark blue-grey; effects are read at pixel 60 on the left
        // and 180 on the right.
        int orange = Color.rgb(200, 100, 50);
        start(orange, Color.rgb(10, 20, 30));
        click(R.id.llfilter);
        // List positions follow the thumb_ files in asset order, so an effect is clicked by the
        // index of its thumbnail's name.
        List<String> thumbs = new ArrayList<>();
        for (String file : activity.getAssets().list("effects")) {
            if (file.contains("thumb_")) {
                thumbs.add(file);
            }
        }
        clickItem(R.id.rvselecteffect, thumbs.indexOf("thumb_effect_00004.jpg"));
        assertNotNull("the list shows the thumbnails", ((ImageView) ((RecyclerView) view(R.id.rvselecteffect))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView)).getDrawable());
        // The inverting table: each channel becomes 255 less itself, to the table's 64 levels.
        assertColor(Color.rgb(55, 155, 205), canvas().getPixel(60, 80), 6);
        // Right half: 255 minus 10, 20 and 30 gives 245, 235 and 225, and a tolerance of 6 absorbs
        // the table's rounding.
        assertColor(Color.rgb(245, 235, 225), canvas().getPixel(180, 80), 6);

        clickItem(R.id.rvselecteffect, thumbs.indexOf("thumb_effect_00002.jpg"));
        // Grey from the original picture, not from the inverted preview.
        assertColor(Color.rgb(124, 124, 124), canvas().getPixel(60, 80), 6);

        clickItem(R.id.rvselecteffect, thumbs.indexOf("thumb_effect_00001.jpg"));
        // The first effect leaves the picture exactly as it was, with no tolerance.
        assertEquals(orange, canvas().getPixel(60, 80));
    }

    @Test
    public void textIsAddedThenSelectedAndEdited() {
        start(LIGHT, LIGHT);
        click(R.id.lltext);
        assertEquals(View.VISIBLE, view(R.id.bottomSheetForTextEditor).getVisibility());
        ((EditText) view(R.id.etForText)).setText("Hi");
        // Adding with text in etForText creates one TextStickerView on the canvas and one entry in
        // stickerItems.
        click(R.id.ivAddTextSticker);
        idle();
        assertEquals(1, texts().size());
        assertEquals("Hi", MainActivity.stickerItems.get(0).getText());
        assertTrue("the text is drawn in black", count(canvas(), Color.BLACK, 40) > 20);

        TextStickerView text = texts().get(0);
        // A tap on the text selects it for editing, so adding again changes that text rather than
        // making a second one.
        touch(text, 5, 5);
        assertTrue(MainActivity.isTextEditing);
        assertEquals(text, MainActivity.selectedText);
        ((EditText) view(R.id.etForText)).setText("Hello");
        click(R.id.ivAddTextSticker);
        assertEquals(1, texts().size());
        assertEquals("Hello", text.getText().toString());
        assertEquals("Hello", MainActivity.stickerItems.get(0).getText());
    }

    @Test
    public void textToolsStyleTheSelectedText() {
        start(LIGHT, LIGHT);
        click(R.id.lltext);
        ((EditText) view(R.id.etForText)).setText("Hi");
        click(R.id.ivAddTextSticker);
        TextStickerView text = texts().get(0);

        // Picking font 1 must change the typeface from whatever it was before.
        click(R.id.ivFont);
        Typeface before = text.getTypeface();
        clickItem(R.id.rvAssestText, 1);
        assertNotEquals(before, text.getTypeface());

        click(R.id.ivColor);
        View slider = view(R.id.colorSlider);
        // A touch at 55% of the slider's width picks a colour that must become the text's colour
        // and differ from the default black.
        touch(slider, slider.getWidth() * 0.55f, slider.getHeight() / 4f);
        assertEquals(((com.evtavia.independacedayphoto.photo_blend.colorseekbar.ColorSeekBar) slider).getColor(), text.getCurrentTextColor());
        assertNotEquals(Color.BLACK, text.getCurrentTextColor());

        click(R.id.ivTexttools);
        ((Switch) view(R.id.txt_bold)).setChecked(true);
        // Turning on txt_bold must set the underline flag on the text's paint.
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        ((Switch) view(R.id.txt_italic)).setChecked(true);
        // Italic passes with either a skewed paint or an italic typeface.
        assertTrue(text.getPaint().getTextSkewX() != 0 || text.getTypeface().isItalic());
        ((Switch) view(R.id.txt_shadow)).setChecked(true);
        // The shadow switch gives the text a shadow radius of 2.
        assertEquals(2f, text.getShadowRadius(), 0.01f);
        // The text is now dark red: its outline is drawn in white.
        int white = count(canvas(), Color.WHITE, 10);
        ((Switch) view(R.id.txt_outline)).setChecked(true);
        idle();
        // Outline must add more than 20 white pixels over the count taken just before it.
        assertTrue(count(canvas(), Color.WHITE, 10) > white + 20);
    }

    @Test
    public void emptyTextAddsNothingAndToolsWithoutTextAskForOne() {
        start(LIGHT, LIGHT);
        click(R.id.lltext);
        click(R.id.ivAddTextSticker);
        // Adding with an empty field creates neither a view nor an item.
        assertEquals(0, texts().size());
        assertTrue(MainActivity.stickerItems.isEmpty());

        Switch shadow = view(R.id.txt_shadow);
        shadow.setChecked(true);
        // With no text selected, a styling switch unchecks itself and shows the select_text toast.
        assertFalse(shadow.isChecked());
        assertEquals(activity.getString(R.string.select_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickerIsAddedFromItsTabThenDeletedByItsHandle() throws Exception {
        start(LIGHT, LIGHT);
        click(R.id.llsticker);
        click(R.id.llsticker);
        assertEquals("two tabs however often the panel opens", 2,
                ((android.view.ViewGroup) ((android.view.ViewGroup) view(R.id.tabhostsnap)).getChildAt(0)).getChildCount());
        ((android.view.ViewGroup) ((android.view.ViewGroup) view(R.id.tabhostsnap)).getChildAt(0)).getChildAt(1).performClick();
        // The second tab's list has 23 items; the first tab is then chosen again before adding.
        assertEquals("the second tab shows the hearts", 23,
                ((RecyclerView) view(R.id.sticker_recyclerviewsnap)).getAdapter().getItemCount());
        ((android.view.ViewGroup) ((android.view.ViewGroup) view(R.id.tabhostsnap)).getChildAt(0)).getChildAt(0).performClick();
        addSticker(0);
        FilterAdapter sticker = sticker();
        assertNotNull(sticker);
        idle();
        Bitmap shot = canvas();
        // sticker_0: a red circle in the middle; in edit mode a red delete handle on its top left.
        assertColor(Color.rgb(242, 48, 48), shot.getPixel(120, 80), 3);
        // Scans rows from the top for the first pixel that is exactly red, the handle's top edge,
        // and aims 4 px below it; the circle's own red, 242,48,48, never matches exactly.
        int handleX = -1;
        int handleY = -1;
        for (int y = 0; y < shot.getHeight() && handleX < 0; y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) == Color.RED) {
                    handleX = x;
                    handleY = y + 4;
                    break;
                }
            }
        }
        assertTrue(handleX >= 0);
        // Touching the handle removes the sticker view, empties overlayViews and leaves the canvas
        // plain.
        touch(sticker, handleX, handleY);
        assertNull(sticker());
        assertTrue(activity.overlayViews.isEmpty());
        assertEquals(LIGHT, canvas().getPixel(120, 80));

        // Of two stickers (96 px, centred), the one below, dragged up and selected, comes to the
        // front by its top right handle.
        View canvas = view(R.id.rlMain);
        addSticker(0);
        FilterAdapter below = sticker();
        // Drags the first sticker 24 px up, from (120,80) to (120,56), so its top now lies at y 8
        // and its right edge at x 168.
        touch(canvas, 120, 80, 120, 56);
        addSticker(1);
        // The tap at (120,16) lands only on the moved sticker, since the new one's top is at 32;
        // (168,8) is its top right corner, and the touch there leaves it last in overlayViews.
        touch(canvas, 120, 16);
        touch(canvas, 168, 8);
        assertEquals(2, activity.overlayViews.size());
        assertSame(below, activity.overlayViews.get(1));
    }

    private void addSticker(int position) throws InterruptedException {
        // Clicks the sticker row, then polls up to 250 times, 20 ms apart (about 5 s), until
        // overlayViews grows; if it never does, the loop just ends and the caller's checks fail.
        int before = activity.overlayViews.size();
        clickItem(R.id.sticker_recyclerviewsnap, position);
        for (int i = 0; i < 250 && activity.overlayViews.size() == before; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void flipMirrorsThePicture() {
        // Red left and blue right; after a flip x 20 shows blue and x 220 shows red.
        start(Color.RED, Color.BLUE);
        click(R.id.llflip);
        assertEquals(Color.BLUE, canvas().getPixel(20, 80));
        assertEquals(Color.RED, canvas().getPixel(220, 80));
    }

    @Test
    public void overlayLaysItsTextureOverThePictureAndNoneClearsIt() {
        start(LIGHT, LIGHT);
        click(R.id.lloverlay);
        assertEquals(View.VISIBLE, view(R.id.rl_overlay).getVisibility());
        // Overlay 1 changes the centre pixel, and overlay 0 removes it, restoring the exact light
        // grey.
        clickItem(R.id.mRecycleview, 1);
        idle();
        assertNotEquals(LIGHT, canvas().getPixel(120, 80));
        clickItem(R.id.mRecycleview, 0);
        assertEquals(LIGHT, canvas().getPixel(120, 80));
    }

    @Test
    public void colourWashTakesThePaletteAndTheOpacityOfTheSeekBar() {
        start(Color.WHITE, Color.WHITE);
        click(R.id.llcoloroverlay);
        // Palette entry 5 gives black at alpha 80, shown as 80 * 100 / 255 = 31%; over white each
        // channel becomes 255 - 80 = 175.
        clickItem(R.id.rvBgForText, 5);
        TextView percent = view(R.id.tvBgPer);
        assertEquals("31%", percent.getText().toString());
        // Black at alpha 80 over white.
        assertColor(Color.rgb(175, 175, 175), canvas().getPixel(120, 80), 2);
        ((android.widget.SeekBar) view(R.id.tvBgSeekbar)).setProgress(255);
        // Progress 255 is full opacity: 100% and pure black.
        assertEquals("100%", percent.getText().toString());
        assertEquals(Color.BLACK, canvas().getPixel(120, 80));
        // Entry 0 clears the wash completely.
        clickItem(R.id.rvBgForText, 0);
        assertEquals(Color.WHITE, canvas().getPixel(120, 80));
    }

    @Test
    public void saveWritesTheCanvasAndHandsItToSaveActivity() throws Exception {
        start(Color.RED, Color.BLUE);
        click(R.id.llsticker);
        addSticker(0);
        // Save runs from the menu; the file path lands in AppConfig.currentImageName, and the PNG
        // must match the 240 px canvas with its red left half.
        shadowOf(activity).clickMenuItem(R.id.save);
        idle();
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        File file = new File(AppConfig.currentImageName);
        assertTrue(file.exists());
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(240, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(20, 80));
        // The selected sticker's frame and corner handles are not in the file.
        assertEquals(0, count(saved, Color.WHITE, 0) + count(saved, Color.GREEN, 0));
        // BlendState.bitmap is the picture scaled to 1000 x 667, keeping 240:160 (1000 * 160 / 240
        // = 666.7); x 900 lies in the blue right half.
        assertEquals(1000, BlendState.bitmap.getWidth());
        assertEquals(667, BlendState.bitmap.getHeight());
        assertColor(Color.BLUE, BlendState.bitmap.getPixel(900, 300), 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evtavia.independacedayphoto.photo_blend.SaveActivity", next.getComponent().getClassName());

        // Where the folder cannot be written, the save says so.
        assertTrue(file.delete() && file.getParentFile().delete() && file.getParentFile().createNewFile());
        shadowOf(activity).clickMenuItem(R.id.save);
        idle();
        assertEquals(activity.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndHomeCloseTheOpenPanelFirstThenLeave() {
        start(LIGHT, LIGHT);
        click(R.id.lloverlay);
        // Back with the overlay panel open hides the panel and keeps the activity; the home menu
        // item does the same for the colour panel, and a back with nothing open finishes.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, view(R.id.rl_overlay).getVisibility());
        assertFalse(activity.isFinishing());
        click(R.id.llcoloroverlay);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.INVISIBLE, view(R.id.rlTextBg).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
