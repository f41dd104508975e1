package com.evtavia.independacedayphoto;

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
    public static int imageHeight;
}
