package com.zalrerel.livetalkapps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests do as the host or the user: launch, grant, go offline, wait. */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A loaded AdMob interstitial, as the ad network hands one over: shown, the user closes it, or it fails to show. */
    static class LoadedInterstitial extends InterstitialAd {
        private final boolean shows;
        private FullScreenContentCallback callback;

        LoadedInterstitial(boolean shows) {
            this.shows = shows;
        }

        @Override
        public void show(Activity activity) {
            if (shows) callback.onAdDismissedFullScreenContent();
            else callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }
    }

    static void grantMedia() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The class name of the next activity started from anywhere in the app, or null. */
    static String nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper one task at a time until the condition holds, for at most the given
     * real time; one task at a time, so a short-lived view is seen before its animation ends.
     */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            while (!looper.isIdle()) {
                looper.runOneTask();
                if (condition.getAsBoolean()) return true;
            }
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
