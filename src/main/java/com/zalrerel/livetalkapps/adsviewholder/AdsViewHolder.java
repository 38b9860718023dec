/*
 * Loads one AdMob ad into the box on request. showNativeAd builds a minimal native view holding
 * only the headline, and showBannerAd places a standard banner. Both methods clear the box first
 * and call onAdShown once an ad is loaded. The newest native ad is kept in the shared
 * Constant.admobNativeAd so the one before it can be destroyed. resume forwards to the banner only
 * if showBannerAd has created one.
 */
package com.zalrerel.livetalkapps.adsviewholder;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zalrerel.livetalkapps.Constant;

/**
 * Shows an AdMob native or banner ad in a screen's ad box. The box stays empty until an ad
 * arrives; hideOnAd (may be null) is hidden once one does.
 */
public class AdsViewHolder {

    private final Activity activity;
    private final LinearLayout adBox;
    private final View hideOnAd;
    /**
     * Stays null until showBannerAd runs; resume checks for that.
     */
    private AdView bannerView;

    public AdsViewHolder(Activity activity, LinearLayout adBox, View hideOnAd) {
        this.activity = activity;
        this.adBox = adBox;
        this.hideOnAd = hideOnAd;
    }

    public void showNativeAd() {
        AdLoader adLoader = new AdLoader.Builder( activity, Constant.admobNativeId )
                .forNativeAd( new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The load can finish after the screen has been destroyed; in that case
                        // the ad is destroyed instead of being added to a dead view.
                        if (activity.isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        // Only one native ad is held app-wide, so the previous one is destroyed
                        // before the new one replaces it.
                        if (Constant.admobNativeAd != null) Constant.admobNativeAd.destroy();
                        Constant.admobNativeAd = nativeAd;
                        NativeAdView adView = new NativeAdView( activity );
                        TextView headline = new TextView( activity );
                        headline.setText( nativeAd.getHeadline() );
                        adView.addView( headline );
                        adView.setHeadlineView( headline );
                        adView.setNativeAd( nativeAd );
                        // Clearing first keeps at most one ad in the box when showNativeAd is
                        // called again.
                        adBox.removeAllViews();
                        adBox.addView( adView );
                        onAdShown();
                    }
                } )
                .withAdListener( new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Failures are only logged, so the box stays empty and hideOnAd stays
                        // visible.
                        Log.i( "TAG", loadAdError.getMessage() );
                    }
                } )
                .build();
        adLoader.loadAd( new AdRequest.Builder().build() );
    }

    public void showBannerAd() {
        bannerView = new AdView( activity );
        bannerView.setAdSize( AdSize.BANNER );
        bannerView.setAdUnitId( Constant.admobBannerId );
        bannerView.setAdListener( new AdListener() {
            @Override
            public void onAdLoaded() {
                onAdShown();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i( "TAG", loadAdError.getMessage() );
            }
        } );
        // The banner goes into the box before it loads, so the box holds an empty banner until
        // onAdLoaded hides the placeholder.
        adBox.removeAllViews();
        adBox.addView( bannerView );
        bannerView.loadAd( new AdRequest.Builder().build() );
    }

    public void resume() {
        if (bannerView != null) bannerView.resume();
    }

    private void onAdShown() {
        if (hideOnAd != null) hideOnAd.setVisibility( View.GONE );
    }
}
