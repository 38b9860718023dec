/*
 * Starts the Google Mobile Ads and Audience Network SDKs for the given activity when initialize is
 * called.
 */
package com.zalrerel.livetalkapps.adsviewholder;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Initialises the ad SDKs before a screen asks them for ads.
 */
public class AdSdkInitializer {

    private final Activity activity;

    public AdSdkInitializer(Activity activity) {
        this.activity = activity;
    }

    public void initialize() {
        // The completion callback is empty, so nothing here waits for or checks the result of
        // initialisation.
        MobileAds.initialize( activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        } );
        AudienceNetworkAds.initialize( activity );
    }
}
