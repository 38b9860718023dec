// Stand-in for Google Mobile Ads' banner AdView: never fills, so the box stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super( context );
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Needs no ad size or unit id here, unlike Google's AdView, which throws if loadAd runs with
     * either unset.
     */
    public void loadAd(AdRequest adRequest) {
        final AdListener listener = adListener;
        if (listener == null) return;
        new Handler( Looper.getMainLooper() ).post( new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad( LoadAdError.NO_FILL );
            }
        } );
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
