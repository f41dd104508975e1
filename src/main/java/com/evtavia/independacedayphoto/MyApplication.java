/*
 * Starts the Google Mobile Ads SDK as the process starts, before any activity, and then builds
 * AppOpenManager with the Application itself as its argument.
 */
package com.evtavia.independacedayphoto;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Creates AppOpenManager once per process at start. The callback given to MobileAds.initialize does
 * nothing.
 */
public class MyApplication extends Application {
    /**
     * The field keeps the AppOpenManager referenced for as long as the Application object lives.
     */
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
    }
}
