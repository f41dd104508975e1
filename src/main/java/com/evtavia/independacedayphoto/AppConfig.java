package com.evtavia.independacedayphoto;

import android.graphics.Bitmap;

/**
 * The app's shared settings and the values its screens hand on.
 */
public class AppConfig {
    /** The app's name, also the folder its pictures are saved in. */
    public static String appName = "Independence Day Photo Frame";
    public static String appStoreUrl = "https://play.google.com/store/apps/details?id=com.evtavia.independacedayphoto";
    public static String shareMessage = "Made with " + appName + ": " + appStoreUrl;
    /** Frames and backgrounds are served from the assets. */
    public static String assetBaseUrl = "file:///android_asset/";
    /** Absolute path of the picture last saved, the one the share buttons send. */
    public static String currentImageName;
    /** The photo frames, shown by Frame_Activity and laid over the photo in Edit_Photo_Activity. */
    public static int[] republicDayFrames = {R.drawable.photo_frame_1, R.drawable.photo_frame_2,
            R.drawable.photo_frame_3, R.drawable.photo_frame_4, R.drawable.photo_frame_5, R.drawable.photo_frame_6};
    /** Index in republicDayFrames of the frame chosen in Frame_Activity. */
    public static int selectedTab;
    /** The user's photo in Edit_Photo_Activity. */
    public static Bitmap croppedBitmap;
    public static int screen_width;
}
