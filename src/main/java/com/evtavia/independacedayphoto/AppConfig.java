/*
 * Static fields carry values from one screen to the next: the chosen frame index, the user's
 * photo, the chosen greeting and the path of the last saved picture. Alongside them are the frame
 * and greeting drawable tables and a few helpers for sticker lookup, connectivity and one stored
 * preference.
 */
package com.evtavia.independacedayphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import common.PrefsHelper;
import model.StickerItem;

/**
 * The app's shared settings and the values its screens hand on.
 */
public class AppConfig {
    /** The app's name, also the folder its pictures are saved in. */
    public static String appName = "Independence Day Photo Frame";
    public static String appStoreUrl = "https://play.google.com/store/apps/details?id=com.evtavia.independacedayphoto";
    /** The text sent with a shared picture; also a folder name under DCIM, so it holds no slash. */
    public static String shareMessage = "Made with " + appName;
    /** Frames and backgrounds are served from the assets. */
    public static String assetBaseUrl = "file:///android_asset/";
    /** Absolute path of the picture last saved, the one the share buttons send. */
    public static String currentImageName;

    /** The text whose view is tagged tag (its index in the list, as text), or null. */
    public static StickerItem findStickerByTag(ArrayList<StickerItem> items, String tag) {
        // This is a linear scan in which the first match wins. Every item's view must carry a
        // non-null tag, or getTag().toString() throws.
        for (StickerItem item : items) {
            if (item.getView().getTag().toString().equals(tag)) {
                return item;
            }
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case
        // reports false.
        return info != null && info.isConnected();
    }

    /** Keeps the number of frames the editor's pager holds. */
    public static void saveStickerSize(Context context, int count) {
        // apply writes in the background. Readers must use the same preferences file
        // (PrefsHelper.PREFS_NAME) and the same key, "StickerSize".
        context.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("StickerSize", count).apply();
    }
    /** The photo frames, shown by Frame_Activity and laid over the photo in Edit_Photo_Activity. */
    public static int[] republicDayFrames = {R.drawable.photo_frame_1, R.drawable.photo_frame_2,
            R.drawable.photo_frame_3, R.drawable.photo_frame_4, R.drawable.photo_frame_5, R.drawable.photo_frame_6};
    /** Index in republicDayFrames of the frame chosen in Frame_Activity. */
    public static int selectedTab;
    /** The user's photo in Edit_Photo_Activity. */
    public static Bitmap croppedBitmap;
    public static int screen_width;
    /** Greeting drawables by the grid's position plus one; entry 0 repeats greeting_1. */
    public static int[] greetingFrames = {
            R.drawable.greeting_1, R.drawable.greeting_1, R.drawable.greeting_2, R.drawable.greeting_3, R.drawable.greeting_4,
            R.drawable.greeting_5, R.drawable.greeting_6, R.drawable.greeting_7, R.drawable.greeting_8, R.drawable.greeting_9,
            R.drawable.greeting_10, R.drawable.greeting_11, R.drawable.greeting_12, R.drawable.greeting_13, R.drawable.greeting_14,
            R.drawable.greeting_15, R.drawable.greeting_16, R.drawable.greeting_17, R.drawable.greeting_18, R.drawable.greeting_19,
            R.drawable.greeting_20, R.drawable.greeting_21, R.drawable.greeting_22, R.drawable.greeting_23, R.drawable.greeting_24,
            R.drawable.greeting_25, R.drawable.greeting_26
    };
    /** The greeting chosen in the grid: its position plus one. */
    public static int selectedGreeting;
}
