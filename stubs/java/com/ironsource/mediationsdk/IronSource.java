// Stand-in for IronSource's mediation SDK: interstitials never fill, so the app takes its no-ad path.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Always false here, since no interstitial ever becomes ready.
     */
    public static boolean isInterstitialReady() {
        return false;
    }

    /** Reports no fill (code 509) to the listener set, if any. */
    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (listener == null) return;
        new Handler( Looper.getMainLooper() ).post( new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdLoadFailed( new IronSourceError( 509, "No ads to show" ) );
            }
        } );
    }

    public static void showInterstitial() {
    }
}
