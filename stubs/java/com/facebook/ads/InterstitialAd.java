// Stand-in for Meta Audience Network's InterstitialAd: never fills, so the app takes its no-ad path.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /** Reports no fill to the listener given through buildLoadAdConfig, if any. */
    public void loadAd() {
        final InterstitialAdListener l = listener;
        if (l == null) return;
        new Handler( Looper.getMainLooper() ).post( new Runnable() {
            @Override
            public void run() {
                l.onError( InterstitialAd.this, AdError.NO_FILL );
            }
        } );
    }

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

    public class InterstitialAdLoadConfigBuilder {
        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }
    }
}
