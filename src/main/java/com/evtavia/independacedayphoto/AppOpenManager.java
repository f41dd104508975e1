/*
 * The constructor registers this object for lifecycle callbacks and starts loading an ad. A
 * counter of started activities detects the step from 0 to 1, the app coming to the foreground,
 * and at that moment the loaded ad is shown or a new load is requested. The static appOpenAd and
 * isShowingAd are shared with other classes. After an ad is dismissed, both are cleared and the
 * next ad is fetched, so at most one ad is ever loaded or loading.
 */
package com.evtavia.independacedayphoto;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad and shows it when an activity of the app comes to the foreground.
 * Interstitial callers clear appOpenAd and isShowingAd just before their own ad shows.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    public static boolean isShowingAd = false;
    public static AppOpenAd appOpenAd = null;

    private final Application application;
    private boolean isLoadingAd = false;
    /** Activities of the app now started: the app comes to the foreground when it leaves 0. */
    private int startedActivities = 0;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        // This guard prevents overlapping loads and keeps a loaded but unshown ad from being
        // replaced.
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(application, application.getString(R.string.ad_id_app_open),
                new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        isLoadingAd = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // appOpenAd stays null after a failure, so the next foregrounding calls
                        // fetchAd again.
                        isLoadingAd = false;
                    }
                });
    }

    private void showAdIfAvailable(Activity activity) {
        if (isShowingAd || appOpenAd == null) {
            // Nothing is shown on this foregrounding; at most a load is started, so an ad can be
            // ready for the next one.
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }
        });
        // isShowingAd stays true until the ad is dismissed, so showAdIfAvailable shows nothing in
        // the meantime.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The comparison uses the count before the increment, so only the first start after every
        // activity has stopped triggers an ad. Moving between the app's own activities takes the
        // count 1→2→1 and shows nothing.
        if (startedActivities++ == 0) {
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // This decrement is paired with the increment in onActivityStarted; together they keep the
        // count of visible activities.
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
