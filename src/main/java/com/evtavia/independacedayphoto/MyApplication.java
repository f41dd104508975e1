package com.evtavia.independacedayphoto;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

/**
 * Creates AppOpenManager once per process at start. The callback given to MobileAds.a does
 * nothing.
 */
public class MyApplication extends Application {
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.a(this, new o2.c_2() {
            @Override
            public void a(o2.b_2 initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
    }
}
