/*
 * Tests the My Creations screen against real PNG files written to the app's folder on external
 * storage. Before each test, setUp writes two noise pictures with different sizes and modification
 * times, plus a file that is not a picture. Each test then reaches the screen through home's
 * button and checks the list's order and size labels, the view and share intents, and the delete
 * dialog. The delete test registers MediaStoreFiles under the media authority, so the screen's
 * delete through the content resolver really removes the file.
 */
package com.evtavia.independacedayphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    private File newer;
    private File older;

    /**
     * Stands in for the device's media store: deleting the files row named in the _data
     * selection deletes that file.
     */
    public static class MediaStoreFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Only a delete whose selection is exactly _data=? counts: the first argument is taken
            // as a file path, and 1 is returned only when that file was removed. Any other
            // selection deletes nothing and returns 0.
            return "_data=?".equals(selection) && new File(selectionArgs[0]).delete() ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A picture of noise, so its PNG file holds some kilobytes. */
    private static File save(File folder, String name, int side, long modified) throws Exception {
        // Every pixel is opaque with random RGB, seeded by side, so the output is the same on
        // every run and hardly compresses. The 64 px picture has four times the pixels of the 32
        // px one, so its file is clearly larger, and the size-order check depends on that.
        int[] pixels = new int[side * side];
        Random random = new Random(side);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Modification times of 1,000,000 and 2,000,000 ms decide which file is the newer one, and
        // the newest-first check depends on them.
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        FileProviderRoots.forget();
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.appName);
        folder.mkdirs();
        older = save(folder, "BlendMePhoto1000.png", 32, 1_000_000L);
        newer = save(folder, "BlendMePhoto2000.png", 64, 2_000_000L);
        // The empty notes.txt sits beside the pictures, so the list's count of 2 also shows that
        // files which are not pictures are left out.
        new File(folder, "notes.txt").createNewFile();
    }

    /** Home's My Creations button, then the screen it starts, laid out. */
    private MyCreationActivity open() throws Exception {
        // Reaches the screen the way a user would: the intent started by home's button is replayed
        // into a new activity, so a wrong target shows up here. Idling the main looper lets the
        // list load and lay out its rows.
        Launch_Activity home = (Launch_Activity) AppStart.launch();
        home.findViewById(R.id.btn_my_creations).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the size label of the row-th laid-out child, which matches the adapter position only
     * while every row fits on screen.
     */
    private static String size(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.img_size)).getText().toString();
    }

    @Test
    public void listsTheSavedPicturesNewestFirstWithTheirSizeAndOpensOrSharesThem() throws Exception {
        MyCreationActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_creations);
        assertEquals(2, list.getChildCount());
        // Sizes are whole kilobytes by integer division, so a 5,300 byte file shows as 5 KB. The
        // last check makes sure the two labels differ, so that the order assertions cannot pass by
        // both being equal.
        assertEquals(newer.length() / 1024 + " KB", size(list, 0));
        assertEquals(older.length() / 1024 + " KB", size(list, 1));
        assertTrue(newer.length() / 1024 > older.length() / 1024);

        // The expected Uri comes from the FileProvider authority, and both the view intent and the
        // shared stream must carry exactly this Uri.
        Uri uri = FileProvider.getUriForFile(activity, "com.evtavia.independacedayphoto.provider", newer);
        list.getChildAt(0).findViewById(R.id.iv_creationimage).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());

        list.getChildAt(0).findViewById(R.id.imgShare).performClick();
        // Sharing goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(AppConfig.shareMessage, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() throws Exception {
        // MediaStoreFiles is registered under the media authority before the screen opens, so the
        // screen's delete reaches it.
        Robolectric.buildContentProvider(MediaStoreFiles.class).create("media");
        MyCreationActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_creations);
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // Confirming the dialog's positive button performs the delete, and idling lets the list
        // refresh.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // Only the older row remains, and it has moved up to the first position.
        assertEquals(1, list.getChildCount());
        assertEquals(older.length() / 1024 + " KB", size(list, 0));
    }
}
