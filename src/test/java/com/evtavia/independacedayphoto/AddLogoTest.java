/*
 * Robolectric tests of the logo-adding editor, reached as a user would reach it: tapping the third
 * grid cell yields the intent the editor is built from. Picker and crop results are answered
 * in-process with a small red PNG. Asynchronous image loads are awaited by polling while the main
 * looper is idled. The tests cover the frame shown, the added layer's selection and drag, the
 * capture handed to BlendState and MainActivity, the confirm dialogs, and an online frame's
 * favourite mark. Colours are compared at pixel (5, 5).
 */
package com.evtavia.independacedayphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavia.independacedayphoto.photo_blend.Activity_Add_Logo;
import com.evtavia.independacedayphoto.photo_blend.MainActivity;
import com.sangcomz.fishbun.FishBun;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.styleable.BlendState;
import model.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class AddLogoTest {

    /** Lets Glide's threads finish and their results reach the main thread. */
    private static void waitFor(Activity activity, java.util.function.BooleanSupplier done) throws Exception {
        // At most 200 rounds of 20 ms, about four seconds, before the final assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static int assetColor(Activity activity, int index) throws Exception {
        // The asset's pixel at (5, 5) serves as the greeting's fingerprint for comparisons with
        // what the view shows.
        return BitmapFactory.decodeStream(activity.getAssets().open("bg/greeting_" + index + ".webp")).getPixel(5, 5);
    }

    /** Grid tap on the third greeting; the screen it starts, built from that intent. */
    private static Activity_Add_Logo openFromGrid() {
        GridView_Frame_Activity grid = Robolectric.buildActivity(GridView_Frame_Activity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        // Idling lets the RecyclerView lay out, so the holder at position 2 exists.
        shadowOf(grid.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        // Building the editor from the started intent passes it exactly the extras the grid put
        // there.
        return Robolectric.buildActivity(Activity_Add_Logo.class, next).setup().get();
    }

    private static void answer(Activity activity, int requestCode, Intent data) {
        // Results must be answered in the order the requests were started, and the request code
        // confirms which request this one is.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** Answers the picker (FishBun, as no gallery app answers EasyImage) and the crop with a red photo. */
    private static void pickAndCrop(Activity activity) throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        // One 60×40 red file serves as both the picked photo and the crop output.
        red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(photo));
        answer(activity, FishBun.FISHBUN_REQUEST_CODE, new Intent().putParcelableArrayListExtra(FishBun.INTENT_PATH, picked));
        answer(activity, UCrop.REQUEST_CROP, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
    }

    private static int shown(ImageView view) {
        // Returns 0 while nothing is shown. The red photo and the assets never match 0, so a wait
        // cannot pass early.
        return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted before the test goes on.
        shadowOf(dialog.getContext().getMainLooper()).idle();
    }

    @Test
    public void opensOnTheGreetingTheGridChoseThenTheStripOrAGalleryCropReplacesIt() throws Exception {
        Activity_Add_Logo logo = openFromGrid();
        ImageView frame = logo.findViewById(R.id.frameImage);
        waitFor(logo, () -> frame.getDrawable() != null);
        // selectedGreeting 3 = position 2 + 1: the same greeting as the grid cell and the full view.
        assertEquals(assetColor(logo, 3), shown(frame));

        logo.findViewById(R.id.llbackground).performClick();
        RecyclerView strip = logo.findViewById(R.id.rvControl);
        // Position 2 of the strip shows the asset with index 2. Position 0 holds the gallery icon.
        waitFor(logo, () -> strip.findViewHolderForAdapterPosition(2) != null);
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        int second = assetColor(logo, 2);
        waitFor(logo, () -> shown(frame) == second);

        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llgalleryicon).performClick();
        pickAndCrop(logo);
        waitFor(logo, () -> shown(frame) == 0xFFFF0000);
    }

    @Test
    public void addedImageIsALayerThatTouchSelectsDoneHandsItOnDeleteRemovesIt() throws Exception {
        Activity_Add_Logo logo = openFromGrid();
        ViewGroup canvas = logo.findViewById(R.id.relSave);
        ImageView frame = logo.findViewById(R.id.frameImage);
        waitFor(logo, () -> frame.getDrawable() != null);
        logo.findViewById(R.id.done).performClick();
        // With no layer added, Done shows please_try_again and delete shows touch_image.
        assertEquals(logo.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        logo.findViewById(R.id.imgimagedelete).performClick();
        assertEquals(logo.getString(R.string.touch_image), ShadowToast.getTextOfLatestToast());

        logo.findViewById(R.id.lladdimage).performClick();
        pickAndCrop(logo);
        // Two children means the frame plus the layer the cropped photo added.
        waitFor(logo, () -> canvas.getChildCount() == 2);
        View layer = canvas.getChildAt(1);

        // Cleared first, so assertSame proves that the touch stored this layer.
        BlendState.blendLayer = null;
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 20, 15, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 15, 0));
        assertSame(layer, BlendState.blendLayer);
        // The drag from (10, 10) to (20, 15) must leave the layer at x 10.
        assertEquals(10f, layer.getX(), 0f);

        // Done: the capture (frame and layer) goes to MainActivity's input, and MainActivity opens.
        BlendState.sourceBitmap = null;
        // Pending layout and posted work finish before Done captures the canvas.
        shadowOf(logo.getMainLooper()).idle();
        logo.findViewById(R.id.done).performClick();
        Bitmap capture = BlendState.sourceBitmap;
        assertNotNull(capture);
        // The layer's middle row is scaled to the capture's height, multiplying first so integer
        // division loses little. Example: capture 800, layer 400, canvas 1000 gives 160.
        int layerMiddle = capture.getHeight() * layer.getHeight() / 2 / canvas.getHeight();
        assertEquals(0xFFFF0000, capture.getPixel(capture.getWidth() / 2, layerMiddle));
        int frameColor = assetColor(logo, 3);
        int captured = capture.getPixel(capture.getWidth() / 2, capture.getHeight() - 5);
        // The shift steps through the four 8-bit channels of the ARGB value.
        for (int shift = 0; shift < 32; shift += 8) {
            // The lossy asset, scaled twice, comes out within a few levels.
            assertTrue(Math.abs((frameColor >> shift & 255) - (captured >> shift & 255)) <= 8);
        }
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());

        // Delete asks first; No keeps the layer, Yes removes it.
        logo.findViewById(R.id.imgimagedelete).performClick();
        // No keeps both children; Yes then removes the layer and clears BlendState.blendLayer.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, canvas.getChildCount());
        logo.findViewById(R.id.imgimagedelete).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, canvas.getChildCount());
        assertNull(BlendState.blendLayer);
    }

    @Test
    public void backAsksBeforeLeaving() {
        Activity_Add_Logo logo = openFromGrid();
        // The back button's dialog answered No leaves the activity running. System back shows
        // alert_changes_dialog, and Yes finishes the activity.
        logo.findViewById(R.id.back).performClick();
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!logo.isFinishing());
        logo.onBackPressed();
        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals(logo.getString(R.string.alert_changes_dialog), message.getText().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(logo.isFinishing());
    }

    @Test
    public void anOnlineFrameShowsItsFavouriteMarkAgainAfterSelectionMode() {
        Activity_Add_Logo logo = openFromGrid();
        ImageItem frame = new ImageItem();
        frame.setName("frame");
        frame.setTier(0L);
        logo.allItems = new ArrayList<>();
        logo.allItems.add(frame);
        logo.loadMoreItems(0);
        RecyclerView list = logo.findViewById(R.id.onlinemRecycleview);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is created and bound twice, so the test checks that a rebind restores the
        // mark the selection mode hid.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        logo.isSelectionMode = true;
        adapter.onBindViewHolder(row, 0);
        View favourite = row.itemView.findViewById(R.id.imgfav);
        assertEquals(View.INVISIBLE, favourite.getVisibility());
        logo.isSelectionMode = false;
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, favourite.getVisibility());
    }
}
