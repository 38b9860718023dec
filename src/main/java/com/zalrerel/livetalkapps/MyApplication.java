/*
 * Application class that sets up process-wide state before any activity runs. It stores itself in
 * a static instance, which Constant's helpers use when given a null Context. It then loads saved
 * ad IDs into Constant, creates the AppOpenManager and initializes AdMob, Audience Network and
 * OneSignal.
 */
package com.zalrerel.livetalkapps;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;
import com.zalrerel.livetalkapps.adsviewholder.AppOpenManager;

public class MyApplication extends MultiDexApplication {

    /**
     * Null until onCreate runs; getInstance returns this field unchanged.
     */
    public static MyApplication instance = null;
    public static AppOpenManager appOpenManager;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext( base );
        // MultiDex.install goes in attachBaseContext so the secondary dex files are available
        // before onCreate runs on devices below API 21.
        MultiDex.install( this );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This runs after instance is set and before any activity starts, so stored ad IDs replace
        // the "test" values before ads are requested.
        Constant.loadAdIds( this );
        appOpenManager = new AppOpenManager( this );
        MobileAds.initialize( this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        } );

        AudienceNetworkAds.initialize( this );
        OneSignal.initWithContext( this );
        OneSignal.setAppId( "YOUR_ONESIGNAL_APP_ID" );
    }
}
