package com.evtavia.independacedayphoto;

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
}
