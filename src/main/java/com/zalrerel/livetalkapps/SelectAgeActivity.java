/*
 * Lets the user pick an age on a horizontal list that snaps the nearest label to the centre, then
 * shows an interstitial ad before opening GetInfoActivity. setupRecycler waits for the first
 * pre-draw to measure the list, derives the centring offsets, and installs the layout manager,
 * scroll listener and AgeAdapter over ages. The scroll listener keeps scrollOffset as the running
 * sum of horizontal scroll; each idle state runs snapToNearest, which scrolls to a whole item and
 * calls updateSelectedAge to move the adapter's highlight. Next runs showAdThenNext, which mirrors
 * PolicySplashActivity's ad flow with a different destination.
 */
package com.zalrerel.livetalkapps;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;

public class SelectAgeActivity extends AppCompatActivity {

    /**
     * Filled by populateAges with 44 entries, ages 17 to 60; the adapter reads this same list.
     */
    private ArrayList<AgeItem> ages = new ArrayList<>();
    public int screenWidth;
    public float itemWidth;
    /**
     * leadingOffset and trailingOffset are both set to (screenWidth - itemWidth) / 2, so they
     * cancel in the position formulas; scrollOffset is total horizontal scroll in pixels since
     * setup, starting at 0.
     */
    public float leadingOffset;
    public float trailingOffset;
    public int scrollOffset;
    private AgeAdapter ageAdapter;
    /**
     * Set in onCreate before setupRecycler; each AgeViewHolder applies it when created, and views
     * are only created after the first pre-draw.
     */
    Typeface typeface;
    LinearLayout nextButton;
    InterstitialAd interstitialAd;
    LinearLayout adsLayout;
    private static final String TAG = "SelectAgeActivity";
    private AdsViewHolder bannerAd;

    /**
     * Rounds the scroll to the nearest whole item and scrolls there; with equal offsets
     * offsetFromStart is just scrollOffset. Example with itemWidth 100: scrollOffset 240 gives
     * round(2.4) = 2. An index of -1 becomes 0, and one at or past itemCount - 2 (42 for 44
     * entries) is lowered by one, so 42 becomes 41, whose selected entry is age 59.
     */
    private void snapToNearest(RecyclerView recyclerView) {
        float offsetFromStart = (scrollOffset + trailingOffset) - leadingOffset;
        int pos = Math.round(offsetFromStart / itemWidth);
        if (pos == -1)
            pos = 0;
        else if (pos >= recyclerView.getAdapter().getItemCount() - 2)
            pos--;
        scrollToPosition(recyclerView, pos);
    }

    /**
     * Type 1 marks the two ends, 17 and 60, which the adapter draws as invisible spacers; only 18
     * to 59 appear as labels. Each call appends to ages.
     */
    private void populateAges() {
        for (int i = 17; i < 61; i++) {
            AgeItem ageItem = new AgeItem();
            ageItem.setLabel(Integer.toString(i));
            ages.add(ageItem);
            if (i == 17 || i == 60)
                ageItem.setType(1);
            else
                ageItem.setType(2);

        }
    }

    /**
     * Asynchronous AdMob load; the callback writes interstitialAd later, null on failure. onCreate
     * and onResume both call it.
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
     * Offline only a toast is shown. Online it prefers the stored AdMob ad, then a ready
     * IronSource ad, and otherwise opens GetInfoActivity directly; either ad is shown after a 2000
     * ms progress dialog and navigation waits for the ad to close.
     */
    private void showAdThenNext() {
        boolean isNetworkAvailable = Constant.isNetworkConnected(this);
        if (isNetworkAvailable) {
            if (interstitialAd != null) {
                // As in PolicySplashActivity, the ad is taken off the field before the delay.
                final InterstitialAd ad = interstitialAd;
                interstitialAd = null;

                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Showing Ads..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Destroyed during the delay (e.g. rotated): its dialog window is gone.
                        if (isDestroyed()) return;
                        progressDialog.dismiss();
                        ad.show(SelectAgeActivity.this);
                    }
                }, 2000);
                // Set before the delayed show so dismissal opens GetInfoActivity, finishes this
                // screen and starts a new load.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        startActivity(new Intent(SelectAgeActivity.this.getApplicationContext(),GetInfoActivity.class));
                        SelectAgeActivity.this.finish();
                        loadInterstitialAd();
                    }
                });
            } else {
                if (IronSource.isInterstitialReady()) {

                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Showing Ads..");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) return;
                            progressDialog.dismiss();
                            IronSource.showInterstitial();
                        }
                    }, 2000);

                    // Replaces any earlier IronSource listener; only the close callback acts.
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
                            startActivity(new Intent(SelectAgeActivity.this.getApplicationContext(),GetInfoActivity.class));
                            SelectAgeActivity.this.finish();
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
                    startActivity(new Intent(this.getApplicationContext(),GetInfoActivity.class));
                    SelectAgeActivity.this.finish();
                }
            }
        } else {
            Toast.makeText(SelectAgeActivity.this, this.getResources().getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens StartActivity as a new activity and finishes this one.
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    /**
     * The distance simplifies to itemWidth * position - scrollOffset; in the snapToNearest
     * example, 2 * 100 - 240 = -40, a 40 px scroll back. That smooth scroll ends in another idle
     * state and a second snap, which finds move 0 and stops.
     */
    private void scrollToPosition(RecyclerView recyclerView, final int position) {
        float pos = (itemWidth * position) + leadingOffset;
        float move = pos - trailingOffset - scrollOffset;
        if (move != 0) {
            recyclerView.smoothScrollBy((int) move, 0);
        }

        // Runs before the smooth scroll has moved, on the old scrollOffset; 240 / 100 still rounds
        // to 2, the index being scrolled to.
        updateSelectedAge();

    }

    /**
     * Converts scroll to an adapter index: the rounded number of items scrolled, plus 1 to skip
     * the leading spacer. With scrollOffset 240 and itemWidth 100, round(2.4) + 1 = 3, the entry
     * for age 20; at scrollOffset 0 it is index 1, age 18.
     */
    private void updateSelectedAge() {
        float offsetFromStart = (scrollOffset + trailingOffset) - leadingOffset;
        int pos = Math.round(offsetFromStart / itemWidth);
        pos += 1;
        ageAdapter.setSelectedPosition(pos);

    }

    public void setupRecycler() {

        final RecyclerView recyclerView = this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            // After 300 ms the selection is recomputed from scrollOffset, replacing the initial
            // choice made in onPreDraw if that has run.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSelectedAge();
                }
            }, 300);

        }
        // Offsets need the measured width, so setup waits for the first pre-draw and removes the
        // listener at once so it runs a single time; returning true lets that frame draw.
        recyclerView.getViewTreeObserver().addOnPreDrawListener
                (new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    @SuppressLint("ResourceType")
                    public boolean onPreDraw() {

                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        screenWidth = recyclerView.getMeasuredWidth();

                        itemWidth = getResources().getDimension(R.dimen.item_dob_width);
                        // Both offsets are the space on each side of one centred item; for
                        // example, width 1080 and item 200 give 440.
                        leadingOffset =
                                (trailingOffset = (screenWidth - itemWidth) / 2);
                        scrollOffset = 0;

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SelectAgeActivity.this.getApplicationContext());
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                                super.onScrollStateChanged(view, scrollState);
                                synchronized (this) {
                                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE)
                                        snapToNearest(view);

                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView view, int dx, int dy) {
                                super.onScrolled(view, dx, dy);
                                // scrollOffset is built only from these deltas; it is never read
                                // back from the layout manager.
                                scrollOffset += dx;
                            }
                        });


                        if (ages == null) {
                            ages = new ArrayList<>();
                        }


                        populateAges();

                        // Spacers are leadingOffset wide, so the first label sits centred at
                        // scrollOffset 0 and the last label can reach the centre at the far end.
                        ageAdapter = new AgeAdapter(ages, (int) leadingOffset);
                        recyclerView.setAdapter(ageAdapter);
                        // Index 43 is the trailing spacer, which draws no highlight, so no label
                        // looks selected until updateSelectedAge runs.
                        ageAdapter.setSelectedPosition(ageAdapter.getItemCount() - 1);

                        return true;
                    }

                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_select_age);

        IronSource.init(this, getString(R.string.iron_id));

        if (!IronSource.isInterstitialReady())
            IronSource.loadInterstitial();

        AdSdkInitializer sdkInitializer = new AdSdkInitializer(this);
        sdkInitializer.initialize();
        adsLayout = findViewById(R.id.linearAdsNative);
        bannerAd = new AdsViewHolder(this,adsLayout,null);
        bannerAd.showNativeAd();

        nextButton = this.findViewById(R.id.btn_next);

        typeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "font/montserrat1.ttf");

        // Only registers callbacks; the adapter and the list contents appear at the first
        // pre-draw.
        setupRecycler();

        loadInterstitialAd();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThenNext();
            }
        });

    }

    /**
     * One list entry: label holds the age as text, and type is 1 for a spacer or 2 for a visible
     * label.
     */
    private class AgeItem {

        private int type;
        private String label;

        public String getLabel() {
            return label;
        }

        public int getType() {
            return type;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    /**
     * spacerWidth sets the width of type 1 views; selectedPosition is an index into the list, -1
     * for none, naming the highlighted label.
     */
    public class AgeAdapter extends RecyclerView.Adapter<AgeAdapter.AgeViewHolder> {
        private ArrayList<AgeItem> ages;
        private int spacerWidth = 0;
        private int selectedPosition = -1;

        public AgeAdapter(ArrayList<AgeItem> ages, int spacerWidth) {
            this.ages = ages;
            this.spacerWidth = spacerWidth;
        }

        @Override
        public void onBindViewHolder(AgeAdapter.AgeViewHolder viewHolder, int i) {
            // Type 2 labels show their text, with the selected one larger (30 against 18) and in
            // another colour; spacers keep their views but hide the text.
            AgeItem ageItem = ages.get(i);
            int type = getItemViewType(i);
            if (type == 2) {
                viewHolder.ageLabel.setText(ageItem.getLabel());
                viewHolder.ageLabel.setVisibility(View.VISIBLE);

                Log.d(TAG, "default " + i + ", selected " + selectedPosition);
                if (i == selectedPosition) {
                    Log.d(TAG, "center" + i);
                    viewHolder.ageLabel.setTextColor(Color.parseColor("#17893c"));

                    viewHolder.ageLabel.setTextSize(30);

                } else {
                    viewHolder.ageLabel.setTextColor(Color.parseColor("#8dd7a5"));
                    viewHolder.ageLabel.setTextSize(18);
                }
            } else {
                viewHolder.ageLabel.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public AgeAdapter.AgeViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Both types inflate the same layout; only type 1 views get their width replaced by
            // spacerWidth.
            if (type == 2) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.recyclerview_item, viewGroup, false);
                return new AgeViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.recyclerview_item, viewGroup, false);
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                params.width = spacerWidth;
                itemView.setLayoutParams(params);
                return new AgeViewHolder(itemView);
            }
        }

        /**
         * notifyDataSetChanged rebinds every item, which clears the old highlight and draws the
         * new one.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any type other than 1 is treated as 2.
            AgeItem ageItem = ages.get(position);
            if (ageItem.getType() == 1)
                return 1;
            else
                return 2;
        }


        public class AgeViewHolder extends RecyclerView.ViewHolder {
            public TextView ageLabel;

            public AgeViewHolder(View view) {
                super(view);
                ageLabel = view.findViewById(R.id.tv_year);
                ageLabel.setTypeface(typeface);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume issues a new AdMob load whose callback overwrites interstitialAd.
        loadInterstitialAd();

        bannerAd.resume();
    }
}
