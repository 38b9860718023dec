/*
 * Runs the app's home screen, where a tap on "tap to call" checks camera and microphone
 * permissions and then shows one interstitial ad before opening LiveVideoCallActivity. Ads from
 * three networks are tried in a fixed order: a loaded Facebook ad, then a held AdMob ad, then a
 * ready IronSource ad. When none is ready, the call screen opens at once. Each ad path opens the
 * call screen only from its own dismissal or close callback, so the user sees the ad first. The
 * screen also shows the stored name and gender, runs a one-time install referrer check, and opens
 * profile, settings, privacy, rating and share actions.
 */
package com.zalrerel.livetalkapps;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.zalrerel.livetalkapps.adsviewholder.AdSdkInitializer;
import com.zalrerel.livetalkapps.adsviewholder.AdsViewHolder;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Ad objects are filled by asynchronous load callbacks and read later by showAdsThenStartCall on a
 * tap, so a field can still be empty when the user taps.
 */
public class VideoCallMainActivity extends AppCompatActivity {

    ImageView moreOptionImage, genderImage, shareImage, privacyImage, rateUsImage, settingImage;
    TextView displayNameText, tapToCallText;
    LinearLayout adsNativeLayout, genderLayout;
    /**
     * Native ad shown in the linearAdsNAtive layout; onResume calls resume on it, so onCreate must
     * create it first.
     */
    private AdsViewHolder nativeAds;
    /**
     * Loaded once, from onCreate; showAdsThenStartCall offers it only while isAdLoaded is true.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Set only by the AdMob load callback and cleared when an ad is taken for showing or fails to
     * load, so a non-null value is always an unshown ad.
     */
    InterstitialAd admobInterstitialAd;

    /**
     * Creates a new Facebook interstitial each time and replaces the field, so an earlier ad
     * object is dropped.
     */
    private void loadFacebookAd() {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, "test");
        // The SDK reports to the listener only through the config handed to loadAd.
        facebookInterstitialAd.loadAd(facebookInterstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Closing the Facebook ad is the only step on that path that opens the
                        // call screen. onError does nothing, so after a failed load isAdLoaded
                        // stays false and the tap falls through to AdMob.
                        startActivity(new Intent(getApplicationContext(), LiveVideoCallActivity.class));
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                }).build());
    }

    /**
     * EasyPermissions calls this method again when request code 111 comes back with every
     * permission granted, so the code must match the one passed at the request below.
     */
    @AfterPermissionGranted(111)
    private void connect() {
        final String[] params = new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                };
        // Both permissions are needed, and a call starts only when both are already granted.
        if (EasyPermissions.hasPermissions(this, params)) {
            showAdsThenStartCall();
        } else {
            // After the system dialog, the result reaches EasyPermissions through
            // onRequestPermissionsResult, which brings control back here.
            EasyPermissions.requestPermissions(this, "Need some permissions", 111, params);
        }
    }

    /**
     * Starts both loads from onCreate. If the Facebook load throws, the AdMob load in this call is
     * skipped, but onResume starts its own AdMob load.
     */
    private void loadInterstitialAds() {
        try {
            loadFacebookAd();
            loadAdmobAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous: the field stays unchanged until a callback runs, so a tap made before loading
     * finishes skips AdMob.
     */
    private void loadAdmobAd() {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, Constant.admobInterId, request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        admobInterstitialAd = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        // Clearing the field on failure makes showAdsThenStartCall move on to
                        // IronSource or start the call directly.
                        admobInterstitialAd = null;

                    }
                });
    }

    /**
     * Picks at most one ad network per tap, in this order. Example: Facebook not loaded,
     * admobInterstitialAd set → the AdMob branch runs, the IronSource check is skipped, and the
     * call opens when the AdMob ad is dismissed.
     */
    private void showAdsThenStartCall() {
        if (Constant.isNetworkConnected(this)) {
            if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Showing Ads..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The 2500 ms delay keeps the non-cancelable progress dialog on screen before the
                // ad appears. The listener was handed over with the load in loadFacebookAd.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        facebookInterstitialAd.show();
                    }
                }, 2500);
            } else if (admobInterstitialAd != null) {
                // A shown or failed ad is not offered again, and a reload from onResume during
                // the delay does not change which ad is shown.
                final InterstitialAd ad = admobInterstitialAd;
                admobInterstitialAd = null;
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Showing Ads..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // AdMob and IronSource wait 2000 ms; the Facebook branch waits 2500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ad.show(VideoCallMainActivity.this);
                    }
                }, 2000);
                // The callback is attached right away, 2000 ms before show runs, so it is in place
                // before the ad appears.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        startActivity(new Intent(getApplicationContext(), LiveVideoCallActivity.class));
                        // Loads a new ad so that the next tap has one to offer.
                        loadAdmobAd();
                    }

                });

            } else if (IronSource.isInterstitialReady()) {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Showing Ads..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        IronSource.showInterstitial();
                    }
                }, 2000);
                // Replaces any earlier listener on each tap. Only onInterstitialAdClosed opens the
                // call screen; a show failure runs an empty method, so no call starts on that
                // path.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError error) {

                    }

                    @Override
                    public void onInterstitialAdOpened() {
                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        startActivity(new Intent(getApplicationContext(), LiveVideoCallActivity.class));
                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError error) {

                    }

                    @Override
                    public void onInterstitialAdClicked() {

                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {
                    }

                });
            } else {
                // No ad is ready, so the call screen opens with no delay.
                startActivity(new Intent(getApplicationContext(), LiveVideoCallActivity.class));
            }
        } else {
            // Offline taps show a message only; no ad is shown and no call starts.
            Toast.makeText(this, getResources().getString(R.string.network_error_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists the file names in the assets folder "emojis", stores them in a new Constant.items list
     * that replaces the old one, and returns that same list. An IOException from the asset listing
     * goes to the caller; onCreate catches and logs it.
     */
    public ArrayList<String> loadEmojis() throws IOException {
        AssetManager assetManager = getAssets();
        String[] files = assetManager.list("emojis");
        Constant.items = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            Constant.items.add(files[i]);
        }
        return Constant.items;
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated
     * main_activity layout.
     */
    void bindViews() {
        moreOptionImage = findViewById(R.id.imgMoreOption);
        genderImage = findViewById(R.id.imgGenderType);
        displayNameText = findViewById(R.id.txtDisplayName);
        genderLayout = findViewById(R.id.linGender);
        tapToCallText = findViewById(R.id.txtTapToCall);
        shareImage = findViewById(R.id.img_share);
        privacyImage = findViewById(R.id.img_privacy);
        rateUsImage = findViewById(R.id.img_rateus);
        settingImage = findViewById(R.id.img_setting);

        boolean isFirstLaunch = Constant.isFirstLaunch(this);
        String name = Constant.getName(this);
        int genderType = Constant.getGender(this);
        // The privacy policy opens by itself only on a first launch and only when the network is
        // up.
        if (Constant.isNetworkConnected(this) && isFirstLaunch) {
            Constant.showPrivacyPolicy(this);
        }
        // Stored gender 2 shows the female icon, 3 shows the combined icon, and any other value,
        // such as 1 or 0, shows the male icon.
        if (genderType == 2) {
            genderImage.setImageResource(R.drawable.ic_female);
        } else if (genderType == 3) {
            genderImage.setImageResource(R.drawable.ic_male_female_icon);
        } else {
            genderImage.setImageResource(R.drawable.ic_male);
        }
        displayNameText.setText(name);
        checkInstallReferrer();
    }

    /**
     * Uses Constant.isLoaded as a done flag. OK and FEATURE_NOT_SUPPORTED set it, so the check
     * never runs again. SERVICE_UNAVAILABLE and any other code leave it false, so the next
     * bindViews tries again. The referrer details themselves are not read.
     */
    void checkInstallReferrer() {
        boolean isReferrerChecked = Constant.isLoaded(this);
        if (Constant.isNetworkConnected(this) && !isReferrerChecked) {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            Log.d("Install_Reffer", " Connection established");
                            Constant.setLoaded(VideoCallMainActivity.this, true);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            Log.d("Install_Reffer", " API not available on the current Play Store app.");
                            Constant.setLoaded(VideoCallMainActivity.this, true);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            Log.d("Install_Reffer", " Connection couldn't be established.");
                            break;
                    }
                    // One answer is all this check needs, so the service is let go.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }

    }

    /**
     * Non-cancelable dialog with only an accept button, so the user has to accept to continue.
     * Accepting clears the first-launch flag, so later taps go straight to connect.
     */
    void showPermissionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage(getResources().getString(R.string.alertdialog_content));
        alertDialogBuilder.setIcon(R.drawable.ic_report_uer);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.accept_process), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Constant.setFirstLaunch(VideoCallMainActivity.this, false);
                connect();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Back opens StartActivity and finishes this screen instead of just closing it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Full Screen
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The title and fullscreen window settings come before this call, since window features
        // have to be requested before content is set.
        setContentView(R.layout.main_activity);

        // The ad SDKs are initialized before the native ad holder is created and before
        // showNativeAd.
        AdSdkInitializer sdkInitializer = new AdSdkInitializer(this);
        sdkInitializer.initialize();
        adsNativeLayout = findViewById(R.id.linearAdsNAtive);

        nativeAds = new AdsViewHolder(this, adsNativeLayout, null);
        nativeAds.showNativeAd();

        bindViews();
        // IronSource is initialized before isInterstitialReady is checked, and a load starts only
        // when no ad is ready yet.
        IronSource.init(this, getString(R.string.iron_id));
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
        try {
            loadEmojis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotate.setFillAfter(true);
        tapToCallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap goes through the permission dialog; once it has been accepted,
                // taps go straight to the permission check and the ad.
                if (Constant.isFirstLaunch(VideoCallMainActivity.this)) {
                    showPermissionDialog();
                } else {
                    connect();
                }
            }
        });
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoCallMainActivity.this, GetInfoActivity.class);
                // isEdit=true opens GetInfoActivity for editing the stored profile.
                intent.putExtra("isEdit", true);
                startActivity(intent);
            }
        });
        moreOptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(VideoCallMainActivity.this, moreOptionImage);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.activity_main_drawer, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every branch returns true, so the popup treats each click as handled,
                        // including the default case.
                        switch (item.getItemId()) {
                            case R.id.nav_profile_setting:
                                Intent intent = new Intent(VideoCallMainActivity.this, GetInfoActivity.class);
                                intent.putExtra("isEdit", true);
                                startActivity(intent);
                                return true;

                            case R.id.nav_settings:
                                Intent settingsIntent = new Intent(VideoCallMainActivity.this, SettingsActivity.class);
                                startActivity(settingsIntent);
                                return true;

                            case R.id.nav_privacy:
                                Constant.showPrivacyPolicy(VideoCallMainActivity.this);
                                return true;

                            case R.id.nav_rate:
                                Constant.showRateDialog(VideoCallMainActivity.this);
                                return true;

                            case R.id.nav_share:
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT,
                                        getString(R.string.app_name)
                                                + " app install from this link https://play.google.com/store/apps/details?id=" +
                                                VideoCallMainActivity.this.getPackageName());
                                shareIntent.setType("text/plain");

                                // The share chooser starts only when Constant.isIntentResolvable
                                // returns true; otherwise the click does nothing.
                                if (Constant.isIntentResolvable(shareIntent, VideoCallMainActivity.this)) {
                                    startActivity(shareIntent);
                                }
                                return true;

                            default:
                                return true;
                        }
                    }
                });
                popup.show();
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.app_name)
                                + " app install from this link https://play.google.com/store/apps/details?id=" +
                                VideoCallMainActivity.this.getPackageName());
                shareIntent.setType("text/plain");

                // Same check as the menu share item: startActivity runs only when
                // Constant.isIntentResolvable approves the intent.
                if (Constant.isIntentResolvable(shareIntent, VideoCallMainActivity.this)) {
                    startActivity(shareIntent);
                }
            }
        });
        privacyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.showPrivacyPolicy(VideoCallMainActivity.this);
            }
        });
        rateUsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.showRateDialog(VideoCallMainActivity.this);
            }
        });
        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(settingsIntent);
            }
        });

        // Ad loading starts last, after the views and listeners are set up.
        loadInterstitialAds();
    }

    /**
     * Destroys the shared Constant.admobNativeAd before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (Constant.admobNativeAd != null) {
            Constant.admobNativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Each return to this screen requests an IronSource ad if none is ready, resumes the native
     * ad, and starts a new AdMob load that overwrites admobInterstitialAd when it finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
        nativeAds.resume();
        loadAdmobAd();
    }

}
