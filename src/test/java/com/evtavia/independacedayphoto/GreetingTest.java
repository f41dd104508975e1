/*
 * Robolectric tests of the greeting grid and the full-size greeting view. The grid hands its
 * choice over through AppConfig.selectedGreeting, stored as position plus one. The full view uses
 * that value as an index into AppConfig.greetingFrames. Images are compared by their colour at
 * pixel (5, 5). Share and rate intents are inspected as started activities, and checkActivities
 * makes a start that no installed activity answers fail.
 */
package com.evtavia.independacedayphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtavia.independacedayphoto.photo_blend.Activity_Add_Logo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GreetingTest {

    private static int color(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static int color(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(5, 5);
    }

    @Test
    public void gridTapStoresPositionPlusOneAndOpensAddLogo() {
        GridView_Frame_Activity grid = Robolectric.buildActivity(GridView_Frame_Activity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        shadowOf(grid.getMainLooper()).idle();
        // 26 cells, so the stored values run from 1 to 26.
        assertEquals(26, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(2);
        // Position 2 shows greeting_3, matching the value the tap stores.
        assertEquals(color(R.drawable.greeting_3), color((ImageView) holder.itemView.findViewById(R.id.country_photo)));
        holder.itemView.performClick();
        assertEquals(3, AppConfig.selectedGreeting);
        // The full view shows the same greeting for that index.
        assertEquals(R.drawable.greeting_3, AppConfig.greetingFrames[AppConfig.selectedGreeting]);
        assertEquals(Activity_Add_Logo.class.getName(),
                shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void gridMenuSharesTheAppAndRateSaysWhenNoStore() {
        GridView_Frame_Activity grid = Robolectric.buildActivity(GridView_Frame_Activity.class).setup().get();
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConfig.appStoreUrl));
        // From here on, an intent that no installed activity answers throws, so the rate action
        // takes its fallback path and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.rate_us));
        // The expected text matches the app's string exactly, including the leading space.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridBackGoesHome() {
        GridView_Frame_Activity grid = Robolectric.buildActivity(GridView_Frame_Activity.class).setup().get();
        grid.onBackPressed();
        assertEquals(Launch_Activity.class.getName(),
                shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullViewShowsAndSavesTheChosenGreetingAndBackReturnsToTheGrid() throws Exception {
        // Set directly, so the full view opens without going through the grid.
        AppConfig.selectedGreeting = 3;
        Activity view = Robolectric.buildActivity(Greeting_Image_FullView.class).setup().get();
        assertEquals(color(R.drawable.greeting_3), color((ImageView) view.findViewById(R.id.pager)));
        // Where the folder cannot be made, the save says so rather than that it succeeded.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                AppConfig.appName + "/Greeting Card");
        folder.getParentFile().mkdirs();
        // A plain file sits where the save folder should be created, so creating the folder fails.
        assertTrue(folder.createNewFile());
        view.findViewById(R.id.saveimage).performClick();
        assertEquals(view.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        // Deleting the blocking file lets the second save create the folder.
        assertTrue(folder.delete());

        view.findViewById(R.id.saveimage).performClick();
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        // Exactly one image, written by the successful save.
        assertEquals(1, saved.length);
        Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(color(R.drawable.greeting_3), bitmap.getPixel(5, 5));
        view.onBackPressed();
        assertEquals(GridView_Frame_Activity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullViewSharesThroughTheProviderOrSaysTheAppIsMissing() throws Exception {
        // The last grid cell's value, position 25 plus one.
        AppConfig.selectedGreeting = 26;
        // As on a device, DCIM lies in the external storage the provider's paths name.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // The provider's cached roots are forgotten after the storage move, so the new location is
        // used.
        FileProviderRoots.forget();
        Activity view = Robolectric.buildActivity(Greeting_Image_FullView.class).setup().get();
        view.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evtavia.independacedayphoto.provider", stream.getAuthority());
        // Reading the shared stream back through the resolver proves that the provider serves the
        // chosen greeting.
        assertEquals(color(R.drawable.greeting_26), BitmapFactory.decodeStream(
                view.getContentResolver().openInputStream(stream)).getPixel(5, 5));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // No installed activity answers the WhatsApp share, so the click shows the missing-app
        // toast.
        view.findViewById(R.id.ivWhatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
    }
}
