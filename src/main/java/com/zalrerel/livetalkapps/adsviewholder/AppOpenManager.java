/*
 * Registers for the lifecycle of every activity and counts the started ones. When that count goes
 * from zero to one, meaning the app has come to the foreground, it shows the cached app-open ad on
 * the current activity. If no ad is cached, it starts loading one instead. A shown ad is cleared
 * from the cache, and the next one is requested when it is dismissed.
 */
package com.zalrerel.livetalkapps.adsviewholder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zalrerel.livetalkapps.Constant;
import com.zalrerel.livetalkapps.MyApplication;

/**
 * Shows an app-open ad when the app comes to the front, if one is loaded; otherwise asks for one
 * for the next time.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final MyApplication application;
    private Activity currentActivity;
    private AppOpenAd appOpenAd;
    /**
     * Counts activities between onStart and onStop; zero means no screen of the app is visible.
     */
    private int startedActivities;

    public AppOpenManager(MyApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks( this );
    }

    private void fetchAd() {
        AppOpenAd.load( application, Constant.admobAppOpenId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // The loaded ad is only stored here and waits for the next return to the
                        // foreground.
                        appOpenAd = ad;
                    }
                } );
    }

    private void showAdIfAvailable() {
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        // An app-open ad shows only once; the next one is asked for when this one closes.
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        ad.setFullScreenContentCallback( new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                fetchAd();
            }
        } );
        // currentActivity is the activity whose onActivityStarted led to this call.
        ad.show( currentActivity );
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The post-increment compares the old count, so only a start from zero shows an ad. For
        // example, when screen B starts over screen A the count goes 1, 2 and then 1 again as A
        // stops, so nothing is shown.
        if (startedActivities++ == 0) showAdIfAvailable();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the reference only when the destroyed activity is still the current one.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
