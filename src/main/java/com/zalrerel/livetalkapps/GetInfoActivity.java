/*
 * Runs the profile screen, where the user types a name and picks a gender; on submit these are
 * saved with Constant.saveUserInfo and the app moves on to VideoCallMainActivity. The first
 * submit, tracked in this activity's own preferences, only shows a star-rating dialog and saves
 * nothing; later submits validate and save. An AdMob interstitial is loaded in onCreate, in every
 * onResume and after each dismissal, and it is taken out of admobInterstitial when shown. When the
 * device is online and ads are enabled, the interstitial appears between submit and navigation.
 * Back goes to SelectAgeActivity.
 */
package com.zalrerel.livetalkapps;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalrerel.livetalkapps.adsviewholder.AdsViewHolder;

public class GetInfoActivity extends AppCompatActivity {
    EditText nameInput;
    RadioGroup genderGroup;
    TextView submitText;
    ImageView femaleImage,maleImage,femaleSelectedImage,maleSelectedImage;
    LinearLayout adsContainer;
    /**
     * prefs is this activity's private getPreferences file, separate from Constant.prefsName, and
     * holds only the "firstTime" flag.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    AdView admobBanner;
    com.facebook.ads.AdView facebookBanner;
    InterstitialAd facebookInterstitial;
    /**
     * Null means no AdMob interstitial is ready; the load callback sets it, and a load failure or
     * taking the ad for display clears it.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;

    private AdsViewHolder adsViewHolder;

    /**
     * Catching ActivityNotFoundException means a device with nothing to open the link only shows a
     * toast.
     */
    private void openPlayStore() {
        final String appPackageName = GetInfoActivity.this.getPackageName();
        final Uri uri = Uri.parse( "http://play.google.com/store/apps/details?id=" + appPackageName );

        final Intent intent = new Intent( Intent.ACTION_VIEW, uri );
        try {
            startActivity( intent );
        } catch (final ActivityNotFoundException e) {
            Toast.makeText( GetInfoActivity.this, " unable to find playstore app", Toast.LENGTH_LONG ).show();
        }
    }


    /**
     * On the ad path, navigation happens in the ad's dismissal callback, so the user reaches the
     * main screen only after closing the ad. The "facebook" branch falls back to the AdMob ad when
     * no Audience Network ad is loaded. Every path without a ready ad navigates at once.
     */
    private void showAdAndExit() {
        if (Constant.isNetworkConnected( GetInfoActivity.this ) && Constant.adsEnabled) {
            if (Constant.adNetwork.equals( "admob" )) {
                if (admobInterstitial != null) {
                    // As in PolicySplashActivity, the ad is taken off the field before the delay.
                    final com.google.android.gms.ads.interstitial.InterstitialAd ad = admobInterstitial;
                    admobInterstitial = null;
                    // The progress dialog cannot be cancelled, so it stays up for the whole 2000
                    // ms wait before the ad is shown.
                    final ProgressDialog progressDialog = new ProgressDialog( GetInfoActivity.this );
                    progressDialog.setMessage( "Showing Ads.." );
                    progressDialog.setCancelable( false );
                    progressDialog.show();
                    new Handler().postDelayed( new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            ad.show( GetInfoActivity.this );
                        }
                    }, 2000 );
                    // The callback is set right after the delayed show is posted, so it is in
                    // place before show runs two seconds later; on dismissal it navigates,
                    // finishes and starts loading the next ad.
                    ad.setFullScreenContentCallback( new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            openMainActivity();
                            finish();
                            loadAdmobInterstitial();

                        }
                    } );
                } else {
                    openMainActivity();
                    finish();
                }
            } else if (Constant.adNetwork.equals( "facebook" )) {
                // isAdLoaded is checked here so show is only called on an ad that has finished
                // loading; this network waits 1500 ms instead of 2000.
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    final ProgressDialog progressDialog = new ProgressDialog( GetInfoActivity.this );
                    progressDialog.setMessage( "Loading Ads.." );
                    progressDialog.setCancelable( false );
                    progressDialog.show();
                    new Handler().postDelayed( new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            facebookInterstitial.show();
                        }
                    }, 1500 );
                    // Of these listener methods, only onInterstitialDismissed does any work, and
                    // it opens the main screen.
                    facebookInterstitial.buildLoadAdConfig().withAdListener( new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            openMainActivity();
                            finish();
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
                    } );
                } else {
                    // Without a loaded Audience Network ad, this follows the same steps as the
                    // AdMob branch above.
                    if (admobInterstitial != null) {
                        final com.google.android.gms.ads.interstitial.InterstitialAd ad = admobInterstitial;
                        admobInterstitial = null;
                        final ProgressDialog progressDialog = new ProgressDialog( GetInfoActivity.this );
                        progressDialog.setMessage( "Showing Ads.." );
                        progressDialog.setCancelable( false );
                        progressDialog.show();
                        new Handler().postDelayed( new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                ad.show( GetInfoActivity.this );
                            }
                        }, 2000 );
                        ad.setFullScreenContentCallback( new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                openMainActivity();
                                finish();
                                loadAdmobInterstitial();

                            }
                        } );
                    } else {
                        openMainActivity();
                        finish();
                    }
                }
            } else {
                openMainActivity();
                finish();
            }
        } else {
            openMainActivity();
            finish();
        }
    }

    /**
     * Finishing here takes this screen off the back stack, so back from the main screen does not
     * return to it.
     */
    void openMainActivity() {
        Intent intent = new Intent( GetInfoActivity.this, VideoCallMainActivity.class );
        startActivity( intent );
        finish();
    }

    // Returns true only on the first call, then remembers that it was asked.
    public boolean isFirstTime()
    {
        // The flag lives in this activity's getPreferences file and defaults to true, so only the
        // first call ever finds it true.
        if (prefs.getBoolean("firstTime", true))
        {
            prefsEditor.putBoolean("firstTime", false);
            prefsEditor.commit();
            prefsEditor.apply();
            return true;
        }
        return false;
    }


    /**
     * Uses Constant.admobSecondInterId, which loadAdIds fills from storage. Loads start from
     * onCreate, from every onResume and after each dismissal, so several can overlap, and the last
     * callback to arrive sets the field.
     */
    void loadAdmobInterstitial() {

        com.google.android.gms.ads.interstitial.InterstitialAd.load( GetInfoActivity.this, Constant.admobSecondInterId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        GetInfoActivity.this.admobInterstitial = interstitialAd;
                        Log.i( "TAG", "onAdLoaded" );
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i( "TAG", loadAdError.getMessage() );
                        admobInterstitial = null;
                    }
                } );

    }

    /**
     * Each call replaces the field with a fresh ad and starts loading it; showAdAndExit shows it
     * only once isAdLoaded reports true.
     */
    void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd( this, "test" );
        facebookInterstitial.loadAd();
    }

    /**
     * Builds a custom rating dialog from R.layout.rate_dialog with a transparent background, sized
     * to wrap its content once shown.
     */
    public void showRateDialog()
    {

        final Dialog rateDialog = new Dialog( GetInfoActivity.this,
                R.style.AdsDialog );
        rateDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        rateDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent );
        rateDialog.setContentView( R.layout.rate_dialog );
        rateDialog.setCancelable( true );
        rateDialog.show();

        rateDialog.getWindow().setLayout( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        final ImageView cancel = rateDialog.findViewById( R.id.img_dialo_cancel);
        final ImageView ok = rateDialog.findViewById(R.id.img_dialog_ok );
        final  RatingBar ratingBar = rateDialog.findViewById(R.id.ratingBar);
        ratingBar.getProgressDrawable();
        cancel.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        } );

        ok.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // The cast truncates half stars, so 3.5 becomes 3. A rating of 0 keeps the dialog
                // open with a toast and vibration; 1 to 3 only close it; 4 and 5 close it and open
                // the Play Store.
                int rating = (int) ratingBar.getRating();

                switch (rating) {
                    case 0:
                        Toast.makeText( getApplicationContext(),
                                "Please give rate...", Toast.LENGTH_LONG )
                                .show();
                        Vibrator vibe = (Vibrator) GetInfoActivity.this.getSystemService(VIBRATOR_SERVICE);
                        // The first value is the delay before vibrating, and the rest alternate on
                        // and off durations in milliseconds; a repeat index of -1 plays the
                        // pattern once.
                        long[] pattern = {0L, 50L, 50L, 50L, 50L, 100L};
                        vibe.vibrate(pattern, -1);
                        break;
                    case 1:
                        rateDialog.dismiss();

                        break;
                    case 2:
                        rateDialog.dismiss();

                        break;
                    case 3:
                        rateDialog.dismiss();

                        break;
                    case 4:
                        rateDialog.dismiss();
                        openPlayStore();
                        break;
                    case 5:
                        rateDialog.dismiss();
                        openPlayStore();
                        break;
                    default:
                        break;
                }

            }
        } );
    }

    @Override
    public void onBackPressed() {
        // Back always leads to SelectAgeActivity, and this screen is finished so it is not kept
        // underneath.
        Intent intent = new Intent( GetInfoActivity.this, SelectAgeActivity.class );
        startActivity( intent );
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // requestWindowFeature must come before setContentView, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.profile_activity );

        // prefs and prefsEditor must be set before the submit listener can call isFirstTime.
        prefs =getPreferences(MODE_PRIVATE);
        prefsEditor = prefs.edit();

        adsContainer = findViewById(R.id.linearAdsNative);

        // onResume calls adsViewHolder.resume, so this has to be created in onCreate, which always
        // runs before onResume.
        adsViewHolder = new AdsViewHolder(this, adsContainer, null);
        adsViewHolder.showNativeAd();

        nameInput = findViewById(R.id.edit_name);
        genderGroup = findViewById(R.id.radioGroupGender);
        submitText = findViewById(R.id.txtSubmit);
        maleImage = findViewById(R.id.img_male);
        femaleImage = findViewById(R.id.img_female);
        maleSelectedImage = findViewById(R.id.img_male_select);
        femaleSelectedImage = findViewById(R.id.img_female_select);

        // In edit mode the form is filled from the same keys Constant uses; the name defaults to
        // "" here, while Constant.getName defaults to "No Name". Gender 2 checks female, 3 checks
        // other, and any other value checks male.
        if(getIntent().getBooleanExtra("isEdit",false)){
            String name = getSharedPreferences( Constant.prefsName, MODE_PRIVATE ).getString( Constant.nameKey, "" );
            int gender = getSharedPreferences( Constant.prefsName, MODE_PRIVATE ).getInt( Constant.genderKey, 1 );
            nameInput.setText(name);
            if(gender==2){
                genderGroup.check(R.id.radioFemale);
            }
            else if(gender==3){
                genderGroup.check(R.id.radioOther);
            }else{
                genderGroup.check(R.id.radiomale);
            }
        }

        // This listener is attached after the edit-mode prefill, so the check calls above do not
        // trigger it. It swaps only the female and male images; choosing Other leaves them as they
        // were.
        genderGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioFemale) {
                    femaleImage.setVisibility( View.GONE);
                    femaleSelectedImage.setVisibility(View.VISIBLE);
                    maleSelectedImage.setVisibility(View.GONE);
                    maleImage.setVisibility(View.VISIBLE);
                }

                else if (checkedId == R.id.radiomale) {
                    maleImage.setVisibility(View.GONE);
                    maleSelectedImage.setVisibility(View.VISIBLE);
                    femaleSelectedImage.setVisibility(View.GONE);
                    femaleImage.setVisibility(View.VISIBLE);
                }
            }
        } );

        submitText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first-ever submit, input is neither checked nor saved; the user has to
                // press submit again.
                if(isFirstTime()) {
                    showRateDialog();
                }
                else {
                    // Names are checked and saved after trimming, so input made only of spaces is
                    // rejected.
                    if (nameInput.getText().toString().trim().equals( "" )) {
                        nameInput.setError( "Enter your name" );
                        nameInput.requestFocus();
                    } else {
                        // Gender stays 1 when male is checked or nothing is checked.
                        int gender = 1;
                        if(genderGroup.getCheckedRadioButtonId() == R.id.radioFemale){
                            gender=2;
                        }else if(genderGroup.getCheckedRadioButtonId() == R.id.radioOther){
                            gender=3;
                        }
                        Constant.saveUserInfo(GetInfoActivity.this,gender,nameInput.getText().toString().trim());

                        showAdAndExit();
                    }
                }
            }
        } );

        // Starts the first load so an ad may be ready by the time the user submits; onResume,
        // which follows onCreate, starts another one.
        loadAdmobInterstitial();



    }

    /**
     * The null checks let teardown skip any ad object that was never created.
     */
    @Override
    public void onDestroy() {
        if (admobBanner != null) {
            admobBanner.destroy();
        }

        if (facebookBanner != null) {
            facebookBanner.destroy();
        }

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (admobBanner != null) {
            admobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admobBanner != null) {
            admobBanner.resume();
        }
        // The Audience Network ad loads only while online, and any exception from loading is
        // caught and printed so it does not interrupt onResume.
        if (Constant.isNetworkConnected(this)) {
            try {
                loadFacebookInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadAdmobInterstitial();
        adsViewHolder.resume();
    }

}
