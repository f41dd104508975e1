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
}
