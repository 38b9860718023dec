/*
 * Shows a policy screen where the user must tick a consent box, grant camera and microphone access
 * and get through an optional interstitial ad before StartActivity opens. onCreate starts both ad
 * SDKs and an AdMob load, and wires the checkbox to the Next button. Next runs
 * requestMediaPermissions and reaches checkAndProceed directly only when both permissions are
 * already held; otherwise onRequestPermissionsResult continues the flow. checkAndProceed shows the
 * terms dialog or goes to showAdThenStart, which uses the stored AdMob ad, else a ready IronSource
 * interstitial, else opens StartActivity at once.
 */
package com.zalrerel.livetalkapps;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.zalrerel.livetalkapps.adsviewholder.AdSdkInitializer;
import com.zalrerel.livetalkapps.adsviewholder.AdsViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicySplashActivity extends AppCompatActivity {

    /**
     * Written asynchronously by the callbacks in loadInterstitialAd and cleared by showAdThenStart
     * when it takes the ad; null sends showAdThenStart to the IronSource path.
     */
    InterstitialAd interstitialAd;

    LinearLayout adsLayout;
    /**
     * Created in onCreate and resumed in onResume, so it exists before the first resume.
     */
    private AdsViewHolder bannerAd;

    /**
     * Returns true only when camera and microphone are both granted. Otherwise it requests just
     * the missing ones under request code 186, which onRequestPermissionsResult matches, and
     * returns false so the caller stops and the flow resumes from that callback. For example, with
     * camera granted and microphone not, only RECORD_AUDIO is requested.
     */
    private boolean requestMediaPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int microphonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        List<String> permissions = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (microphonePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, params, 186);
            return false;
        }
        return true;
    }

    /**
     * Reached after a denial when Android offers no rationale for either permission, as after the
     * user chose not to be asked again, so a new request would show no prompt. OK opens this app's
     * details page in system settings through a package URI built from getPackageName.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission));
        builder.setMessage(getString(R.string.permission_neverask));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opening app settings in system's settings menu
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * The result arrives later, so a showAdThenStart call right after this still sees the previous
     * field value. onCreate and the following onResume both call this, so two loads can be in
     * flight and whichever callback arrives last sets the field, to null on failure.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, Constant.admobInterId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAds) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = interstitialAds;
                        Log.i("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Offline it only shows the network toast and stays here. Online, both ad paths cover a 2000
     * ms delay with a non-cancellable progress dialog and open StartActivity only when the ad is
     * closed; with no ad ready it opens StartActivity at once.
     */
    private void showAdThenStart() {
        boolean isNetworkAvailable = Constant.isNetworkConnected(this);
        if (isNetworkAvailable) {
            if (interstitialAd != null) {
                // The ad is taken off the field: a reload from onResume may replace or clear the
                // field during the delay, and an ad that was shown or failed is not offered again.
                final InterstitialAd ad = interstitialAd;
                interstitialAd = null;

                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Showing Ads..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ad.show(PolicySplashActivity.this);
                    }
                }, 2000);
                // Attached before the delayed show runs, so the dismissal is caught; it then opens
                // StartActivity, finishes this screen and starts a fresh load.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        startActivity(new Intent(PolicySplashActivity.this.getApplicationContext(), StartActivity.class));
                        PolicySplashActivity.this.finish();
                        loadInterstitialAd();
                    }
                });
            } else {
                // Readiness comes from the IronSource load started in onCreate.
                if (IronSource.isInterstitialReady()) {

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

                    // Replaces any listener set earlier; only onInterstitialAdClosed acts, and the
                    // other callbacks are empty.
                    IronSource.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdReady() {

                        }

                        @Override
                        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                        }

                        @Override
                        public void onInterstitialAdOpened() {

                        }

                        @Override
                        public void onInterstitialAdClosed() {
                            startActivity(new Intent(PolicySplashActivity.this.getApplicationContext(), StartActivity.class));
                            PolicySplashActivity.this.finish();
                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {

                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                        }

                        @Override
                        public void onInterstitialAdClicked() {

                        }
                    });

                }else {
                    // Neither network has an ad ready, so the user moves on without one.
                    startActivity(new Intent(PolicySplashActivity.this.getApplicationContext(), StartActivity.class));
                    PolicySplashActivity.this.finish();
                }
            }
        } else {
            Toast.makeText(PolicySplashActivity.this, this.getResources().getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Online, the terms dialog is shown first on a first launch. Offline it goes
     * directly to showAdThenStart, which then only shows the network toast.
     */
    public void checkAndProceed() {
        try {
            // Looks up this app's own package; if that throws NameNotFoundException, the trace is
            // printed and neither the dialog nor showAdThenStart runs.
            this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            if (Constant.isNetworkConnected(this)) {
                if (Constant.isFirstLaunch(this)) {
                    showTermsDialog();
                }else {
                    showAdThenStart();
                }
            } else {
                showAdThenStart();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the custom alert_dialog layout with its own banner in linearAdsBanner. It can't be
     * cancelled, so Back won't close it: Yes finishes this activity and No only dismisses the
     * dialog.
     */
    public void showExitDialog(){
        final Dialog dialog = new Dialog(this, R.style.AdsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCancelable(false);
        dialog.show();

        LinearLayout linearAdsBanner = dialog.findViewById(R.id.linearAdsBanner);
        AdsViewHolder bannerAdsExit = new AdsViewHolder(this,linearAdsBanner,null);
        bannerAdsExit.showBannerAd();

        final TextView txtTitle = dialog.findViewById(R.id.txtTileDialog);
        TextView txtMessage = dialog.findViewById(R.id.txtMessageDialog);
        Button btnNegative = dialog.findViewById(R.id.btnNegative);
        Button btnPositive = dialog.findViewById(R.id.btnPositive);

        txtTitle.setText("Exit");
        txtMessage.setText("Are you sure want to exit from app?");
        btnPositive.setText("Yes");
        btnNegative.setText("No");

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PolicySplashActivity.this.finish();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Not cancellable and with a single accept button, so accepting is the only way on, and it
     * leads to showAdThenStart.
     */
    void showTermsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.app_name));
        builder.setMessage(this.getResources().getString(R.string.alertdialog_content));
        builder.setIcon(R.drawable.ic_report_uer);
        builder.setCancelable(false);

        builder.setPositiveButton(this.getResources().getString(R.string.accept_process), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAdThenStart();
                    }
                });


        builder.show();
    }


    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks for confirmation first.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.policy_splash_activity);
        LinearLayout nextButtonLayout = findViewById(R.id.linNextButton);
        adsLayout = findViewById(R.id.linearAdsNative);

        AdSdkInitializer sdkInitializer = new AdSdkInitializer(this);
        sdkInitializer.initialize();

        // Initialises IronSource with the key from the iron_id string before the readiness check
        // and load below; validateIntegration checks and logs the SDK setup.
        IronSource.init(this, getString(R.string.iron_id));

        IntegrationHelper.validateIntegration(this);

        // Loads only when nothing is ready, so showAdThenStart has an IronSource fallback when
        // AdMob has no ad.
        if (!IronSource.isInterstitialReady())
            IronSource.loadInterstitial();

        bannerAd = new AdsViewHolder(this,adsLayout,null);
        bannerAd.showNativeAd();


        CheckBox box = this.findViewById(R.id.chkAccept);
        Button nextButton = this.findViewById(R.id.btnNext);


        TextView txtPrivacyLink = findViewById(R.id.txtPrivacyLink);
        txtPrivacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.showPrivacyPolicy(PolicySplashActivity.this);
            }
        });

        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundColor(getResources().getColor(R.color.colorPrimarySemi));
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission step runs before the checkbox test. When a request is needed this
                // click ends here, and onRequestPermissionsResult later calls checkAndProceed
                // itself.
                if (requestMediaPermissions()) {
                    if (box.isChecked()) {
                        checkAndProceed();
                    } else {
                        Toast.makeText(PolicySplashActivity.this.getApplicationContext(), "Please Select Checkbox", Toast.LENGTH_LONG).show();
                    }
                }

            }

        });

        // Loaded early so an AdMob ad may be ready by the time Next is pressed.
        loadInterstitialAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 186 is handled. An empty grantResults, as when the request is
        // interrupted, ends here with no dialog or navigation.
        if (requestCode == 186) {
            // Both entries start as granted because only missing permissions were requested, so a
            // permission already held is absent from the results and must not count as denied.
            // Example: with camera held, permissions contains only RECORD_AUDIO, CAMERA keeps its
            // GRANTED entry, and the outcome rests on the microphone answer alone.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initial
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for permissions
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // Both granted: continues exactly as an immediate grant from Next would.
                    checkAndProceed();
                } else {
                    // Permission Denied
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {

                        // A rationale is still allowed, so explain and ask again;
                        // requestMediaPermissions re-requests only what is missing and its result
                        // comes back here.
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.permission))
                                .setMessage(getString(R.string.permission_message))
                                .setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestMediaPermissions();
                                    }
                                }).create().show();
                    } else {
                        showSettingsDialog();
                    }
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Every resume, including returns from settings or from an ad, issues a new AdMob load
        // whose callback overwrites interstitialAd.
        loadInterstitialAd();

        bannerAd.resume();
    }

}
