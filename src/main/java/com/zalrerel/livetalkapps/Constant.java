/*
 * Holds the app's shared static state and helpers. Ad unit IDs and ad objects live in public
 * mutable static fields. User profile values and flags are read from and written to the
 * "PREF_VIDEO" SharedPreferences file. Most preference helpers accept a null Context and fall back
 * to the MyApplication singleton, so they depend on MyApplication.onCreate having stored its
 * instance first. The AdMob IDs start as "test" until loadAdIds copies stored values over them.
 * saveAdIds writes a separate preferences file and then reloads from it, so the fields match
 * storage after each save.
 */
package com.zalrerel.livetalkapps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Constant {

    static {
        // The static initializer runs on first use of the class, before any native method can be
        // called; if the library cannot be loaded, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary( "native-lib" );
    }

    // Implemented in native-lib.
    public static native String getSocketUrl();
    public static native String baseAppUrl();
    public static native String getPrivacyPolicyUrl();

    /**
     * Ad-loading code reads these IDs directly; loadAdIds overwrites all five admob fields, using
     * either the stored value or its fallback literal when a key is absent.
     */
    public static String admobBannerId = "test";
    public static String admobInterId = "test";
    public static String admobNativeId = "test";
    public static String opponentDeviceId;
    public static String admobAppOpenId = "test";
    public static String admobSecondInterId = "test";
    /**
     * GetInfoActivity.showAdAndExit compares this with "admob" and "facebook"; any other value
     * skips the interstitial and goes straight to the next screen.
     */
    public static String adNetwork = "admob";


    /**
     * When false, showAdAndExit navigates without showing an interstitial, whatever adNetwork
     * says.
     */
    public static boolean adsEnabled = true;
    public static com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    public static com.facebook.ads.Ad facebookAd;
    public static String appName = "LiveTalk";

    public static ArrayList<String> items = new ArrayList<>();
    /**
     * The keys below all share the prefsName file; GetInfoActivity also reads nameKey and
     * genderKey from that file directly, so renaming a key here must be matched there.
     */
    public static String prefsName = "PREF_VIDEO";
    public static String firstLaunchKey = "is_first";
    public static String nameKey = "name";
    public static String genderKey = "gender";
    public static String isLoadedKey = "isLoaded";
    public static String emojiCountKey = "emji_count";
    public static String audioModeKey = "audio_mode";

    /**
     * Uses the application singleton's content resolver rather than a passed Context, so it must
     * not run before MyApplication.onCreate has set the instance.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString( MyApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID );
    }

    /**
     * A null context falls back to the application singleton, as in the other preference helpers
     * here; the count is 5 until something stores a value.
     */
    public static int getEmojiCount(Context context) {
        if (context == null) context = MyApplication.getInstance();
        return context.getSharedPreferences( Constant.prefsName, Context.MODE_PRIVATE ).getInt( Constant.emojiCountKey , 5);
    }

    /**
     * Gender is stored as an int: GetInfoActivity writes 2 for female, 3 for other and 1 for male
     * or no selection, and 1 is also the default when nothing is stored.
     */
    public static int getGender(Context context) {
        if (context == null) context = MyApplication.getInstance();
        return context.getSharedPreferences( Constant.prefsName, Context.MODE_PRIVATE ).getInt( Constant.genderKey, 1 );
    }

    /**
     * Result lies in [min, max): randomInt(3, 7) calls nextInt(4), which gives 0..3, then adds 3
     * for 3..6. max must be greater than min, because nextInt throws IllegalArgumentException for
     * a bound of zero or less.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt( max - min ) + min;
    }

    public static String getName(Context context) {
        if (context == null) context = MyApplication.getInstance();
        return context.getSharedPreferences( Constant.prefsName, Context.MODE_PRIVATE ).getString( Constant.nameKey, "No Name" );
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY, meaning it accepts implicit
     * intents in CATEGORY_DEFAULT; checking this before startActivity avoids
     * ActivityNotFoundException.
     */
    public static boolean isIntentResolvable(Intent intent, Context context) {
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities( intent,
                PackageManager.MATCH_DEFAULT_ONLY );
        return resolveInfoList.size() > 0;

    }

    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isFirstLaunch(Context context) {
        if (context == null) context = MyApplication.getInstance();
        // Reads true until setFirstLaunch stores false.
        return context.getSharedPreferences( Constant.prefsName, Context.MODE_PRIVATE ).getBoolean( Constant.firstLaunchKey, true );
    }

    public static void setFirstLaunch(Context context, boolean isFirst) {
        if (context == null) context = MyApplication.getInstance();
        context.getSharedPreferences( Constant.prefsName, Context.MODE_PRIVATE ).edit().putBoolean( Constant.firstLaunchKey, isFirst ).apply();
    }

    public static boolean isLoaded(Context context) {
        if (context == null) context = MyApplication.getInstance();
        // Reads false until setLoaded stores true.
        return context.getSharedPreferences( Constant.prefsName, Context.MODE_PRIVATE ).getBoolean( Constant.isLoadedKey, false );
    }

    public static void setLoaded(Context context, boolean isLoaded) {
        if (context == null) context = MyApplication.getInstance();
        context.getSharedPreferences( Constant.prefsName, Context.MODE_PRIVATE ).edit().putBoolean( Constant.isLoadedKey, isLoaded ).apply();
    }

    public static boolean isAudioMode(Context context) {
        if (context == null) context = MyApplication.getInstance();
        // Audio mode is on by default when nothing is stored.
        return context.getSharedPreferences( Constant.prefsName, Context.MODE_PRIVATE ).getBoolean( Constant.audioModeKey, true );
    }

    public static void showPrivacyPolicy(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder( context );
        builder.setTitle( "Privacy Policy" );

        // The dialog cannot be cancelled, so the Agree button is the only way to close it.
        builder.setCancelable( false );
        WebView wv = new WebView( context );
        wv.loadUrl( Constant.getPrivacyPolicyUrl() );
        // Both overloads keep link navigation inside this WebView; the WebResourceRequest overload
        // is the one called on API 24 and later.
        wv.setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl( url );

                return false;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl( request.getUrl().toString() );
                return false;
            }
        } );

        builder.setView( wv );

        builder.setPositiveButton( "Agree", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        } );
        builder.show();
    }

    /**
     * The positive button opens this package's Play Store listing through ACTION_VIEW; the
     * negative and neutral listeners do nothing, so those buttons only close the dialog.
     */
    public static void showRateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder( context );
        builder.setTitle( context.getResources().getString( R.string.menu_rate_app ) );
        builder.setMessage( context.getResources().getString( R.string.rate_description ) );
        builder.setPositiveButton( context.getResources().getString( R.string.rat_click ), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + context.getPackageName() ) ) );
            }
        } );
        builder.setNegativeButton( context.getResources().getString( R.string.nothanks_click ), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        } );
        builder.setNeutralButton( context.getResources().getString( R.string.later_click ), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        } );
        builder.show();
    }

    public static void saveAdIds(Context context, String adBannerId, String adInterId,
                                 String adNativeId, String adAppOpenId, String adSecondInterId) {
        if (context == null) context = MyApplication.getInstance();
        // The IDs go to their own "AdmobAndFANSavedIds" file, not prefsName. apply updates the
        // in-memory values at once and writes to disk in the background, so the loadAdIds call
        // below already sees the new values.
        context.getSharedPreferences( "AdmobAndFANSavedIds",
                Context.MODE_PRIVATE ).edit()
                .putString( "Admobbannerid", adBannerId )
                .putString( "AdmobInter", adInterId )
                .putString( "Admobnative", adNativeId )
                .putString( "AdmobAppopen", adAppOpenId )
                .putString( "AdmobSecondInter", adSecondInterId )
                .apply();
        loadAdIds(context);
    }

    public static void loadAdIds(Context context) {
        if (context == null) context = MyApplication.getInstance();
        SharedPreferences prefs = context.getSharedPreferences( "AdmobAndFANSavedIds",
                Context.MODE_PRIVATE );
        // Missing keys yield the fallback literal rather than null.
        Constant.admobBannerId = prefs.getString( "Admobbannerid", "defaultStringIfNothingFound" );
        Constant.admobInterId = prefs.getString( "AdmobInter", "defaultStringIfNothingFound" );
        Constant.admobNativeId = prefs.getString( "Admobnative", "defaultStringIfNothingFound" );
        Constant.admobAppOpenId = prefs.getString( "AdmobAppopen", "defaultStringIfNothingFound" );
        Constant.admobSecondInterId = prefs.getString( "AdmobSecondInter", "defaultStringIfNothingFound" );

    }

    public static void setAudioMode(Context context, boolean isAudioMode) {
        if (context == null) context = MyApplication.getInstance();
        context.getSharedPreferences( Constant.prefsName, Context.MODE_PRIVATE ).edit().putBoolean( Constant.audioModeKey, isAudioMode ).apply();
    }

    public static void saveUserInfo(Context context, int gender, String name) {
        if (context == null) context = MyApplication.getInstance();
        // Gender and name are saved in one edit and applied together.
        context.getSharedPreferences( Constant.prefsName, Context.MODE_PRIVATE ).edit().
                putInt( Constant.genderKey, gender ).
                putString( Constant.nameKey, name ).apply();

    }

}
