// Stand-in for Meta Audience Network's InterstitialAd: never fills, so the app takes its no-ad path.
// As in the SDK, the listener reaches the ad only through the config handed to loadAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /** A load with no listener: its outcome reaches nobody. */
    public void loadAd() {
    }

    /** Reports no fill to the listener that the config carries, if any. */
    public void loadAd(InterstitialLoadAdConfig config) {
        final InterstitialAdListener l = listener = config.listener;
        if (l == null) return;
        new Handler( Looper.getMainLooper() ).post( new Runnable() {
            @Override
            public void run() {
                l.onError( InterstitialAd.this, AdError.NO_FILL );
            }
        } );
    }

    /**
     * Always false here, since no load ever succeeds, unlike the SDK after onAdLoaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        listener = null;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener adListener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig( adListener );
        }
    }
}
