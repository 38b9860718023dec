/*
 * Runs one peer-to-peer video call screen. It fetches a room id and ICE server list over HTTP,
 * asks for camera and microphone permission, builds the WebRTC factory, camera capture and local
 * tracks, then trades offers, answers and ICE candidates through a SignalingClient whose callbacks
 * arrive in the Listener methods here. A waiting overlay with a countdown covers the screen until
 * local media is ready, and the call closes itself if that countdown runs out first. Once media is
 * up, a per-second timer shows the call duration, and the peers swap emoji bursts and
 * camera-facing flags over the same signaling channel. Hang-up, remote disconnect, ICE drop,
 * report and back press all go through showAdThenFinish, which may show an interstitial before
 * closeAndFinish tears everything down once and finishes the activity.
 */
package com.zalrerel.livetalkapps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.squareup.picasso.Picasso;
import com.zalrerel.livetalkapps.retromodel.StunServerModel;
import com.zalrerel.livetalkapps.retromodel.VideoCallUserModel;

import api.ApiClient;
import api.ApiService;

import emoji.Edge;
import emoji.EmojiAdapter;
import emoji.EmojiAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import loader.LoaderDrawable;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

import rtc.AudioRouter;
import rtc.PeerObserverAdapter;
import rtc.SdpObserverAdapter;
import rtc.SignalingClient;

@SuppressLint("LongLogTag")
@SuppressWarnings("deprecation")
public class LiveVideoCallActivity extends AppCompatActivity implements View.OnClickListener, SignalingClient.Listener {

    /**
     * Static, so it is shared across instances; loadCallUserData clears and refills it from the
     * server response, and startCall puts in a fixed fallback pair when it is still empty, so
     * createPeerConnection reads whatever was set last.
     */
    public static List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    /**
     * Seconds left before hang-up is allowed, written by the countdowns started in onCreate and
     * onAnswerReceived and shown in the toast on an early tap; the division truncates, so 4999 ms
     * left reads as 4.
     */
    public static int disconnectWaitSeconds;
    /**
     * Seconds left before the camera can be switched, written by startCameraSwitchCountdown and
     * shown in the toast on an early tap.
     */
    public static int cameraSwitchWaitSeconds;

    ProgressBar progressBar;

    SurfaceViewRenderer localRenderer, remoteRenderer;
    /**
     * Whether the top and bottom control bars are shown; each tap on either renderer flips it.
     */
    boolean controlsVisible = true;
    RelativeLayout bottomContainer;
    LinearLayout topContainer;
    ImageView disconnectButton, micButton, cameraSwitchButton, reportButton, likeButton;
    /**
     * Matches the enabled state of localAudioTrack and picks the mic icon; it starts true because
     * a new audio track starts enabled.
     */
    boolean micEnabled = true;

    private AudioRouter audioRouter;

    TextView callDurationText, opponentNameText, nameFirstLetterText;

    // Timer and call duration
    Timer callTimer;
    TimerTask callTimerTask;
    final Handler mainHandler = new Handler();
    /**
     * Seconds since the call timer last started; reset to zero in startCallTimers and incremented
     * on the main thread once a second.
     */
    long callDurationSeconds = 0;
    /**
     * Toast text that closeAndFinish shows when the user did not hang up; the report buttons and a
     * network failure overwrite it before closing.
     */
    String disconnectMessage = "User disconnect your call";
    /**
     * Set only by the hang-up button; it suppresses the toast in closeAndFinish and makes
     * onDestroy skip its own teardown call.
     */
    boolean userDisconnected = false;
    /**
     * Guard so closeAndFinish runs its teardown only the first time, however many exit paths reach
     * it.
     */
    boolean callClosed = false;

    /**
     * Which camera is taken to be active; it starts true to match the front-first choice in
     * createCameraCapturer and is sent to the peer as its mirror flag.
     */
    boolean frontCamera = true;
    PeerConnectionFactory peerConnectionFactory;
    MediaConstraints audioConstraints;
    MediaConstraints sdpConstraints;
    VideoSource videoSource;
    VideoTrack localVideoTrack;
    AudioSource audioSource;
    AudioTrack localAudioTrack;
    SurfaceTextureHelper surfaceTextureHelper;
    VideoCapturer videoCapturer;
    EglBase eglBase;
    PeerConnection peerConnection;

    /**
     * Created in onCreate before loadCallUserData because the API callback stores the room id in
     * it; its remoteReady, offerSent and mediaReady flags decide when an offer is built.
     */
    SignalingClient signalingClient;

    RelativeLayout waitingLayout;
    LinearLayout nativeAdsLayout;
    RecyclerView emojiRecyclerView;
    /**
     * Seconds left on the waiting overlay; the countdown task decrements it and closes the call
     * when it finds it already at zero.
     */
    long waitingCountdown;
    TextView waitingTimeText;
    final Handler countdownHandler = new Handler();
    Timer countdownTimer;
    TimerTask countdownTask;
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

    EmojiAdapter emojiAdapter;
    com.jgabrielfreitas.core.BlurImageView blurImageView;

    /**
     * Both start false and are only ever set true by their countdowns, so each button stays locked
     * for its first seconds and then stays unlocked.
     */
    boolean cameraSwitchEnabled = false;
    boolean disconnectEnabled = false;
    /**
     * Position in Constant.items of the emoji last picked.
     */
    int selectedEmojiIndex;

    AdView bannerAdView;
    /**
     * Captured when the activity object is built and put back as the default handler in onDestroy.
     */
    final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Looks up views and wires the report button and emoji picker; it must run right after
     * setContentView and before setClickListeners and initRenderers, which use the fields it
     * fills.
     */
    private void initViews() {
        // initiate view
        remoteRenderer = findViewById(R.id.remote_gl_surface_view);
        localRenderer = findViewById(R.id.local_gl_surface_view);

        progressBar = findViewById(R.id.videoCallProgress);
        // Replaces the progress bar's indeterminate animation with a custom drawable.
        LoaderDrawable loaderDrawable = new LoaderDrawable();
        progressBar.setIndeterminateDrawable(loaderDrawable);

        //TextView
        opponentNameText = findViewById(R.id.txtNameOfOpponent);
        // Long nicknames are ellipsized in marquee style instead of being cut off.
        opponentNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        callDurationText = findViewById(R.id.txtCallDuration);
        nameFirstLetterText = findViewById(R.id.txtNameFirstLetter);
        bottomContainer = findViewById(R.id.relBottomContainer);
        topContainer = findViewById(R.id.relTopContainer);
        disconnectButton = findViewById(R.id.imgDisconnectCall);
        micButton = findViewById(R.id.imgMic);
        cameraSwitchButton = findViewById(R.id.imgCameraSwitch);

        reportButton = findViewById(R.id.img_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });

        likeButton = findViewById(R.id.imgLike);

        emojiRecyclerView = findViewById(R.id.recylerViewSelectEmoji);
        // Horizontal list with reverseLayout true, so the first emoji sits at the end edge and the
        // list fills toward the start.
        emojiRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        // The adapter is given the shared Constant.items list, the same list onEmojiSelected
        // indexes into by position.
        emojiAdapter = new EmojiAdapter(this, Constant.items);
        emojiRecyclerView.setAdapter(emojiAdapter);

        waitingLayout = findViewById(R.id.relWaitingMessage);
        waitingTimeText = findViewById(R.id.txtWaitingTimeCounter);
    }

    /**
     * Sends remote frames to the full-screen renderer; onRemoteStream posts this to the UI thread,
     * and any exception is printed and dropped.
     */
    private void attachRemoteTrack(VideoTrack track) {
        try {
            track.addSink(remoteRenderer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales by screen dpi over the 160 dpi baseline and rounds to the nearest pixel; at 480 dpi,
     * dpToPx(150) is 150 × 3 = 450 px.
     */
    public int dpToPx(int dp) {
        // Pixel Density
        float dpi = getResources().getDisplayMetrics().densityDpi;

        // Converting dp to pixel
        return Math.round(dp * (dpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Handles an incoming offer on the UI thread. If this side has neither seen the peer ready nor
     * sent its own offer, onStartCall runs first; since the caller is already on the UI thread,
     * runOnUiThread executes onRemoteReady immediately, so the connection can exist by the null
     * check below, and no offer is sent there because remoteReady is false. If local media is not
     * ready, no connection is built and the offer stops at that check.
     */
    private void handleRemoteOffer(JSONObject data) {
        if (!signalingClient.remoteReady && !signalingClient.offerSent) {
            onStartCall();
        }

        try {
            if (peerConnection == null) return;
            // The offer must be the remote description before createAnswer builds a matching
            // answer; the local preview then shrinks to its corner window.
            peerConnection.setRemoteDescription(new SdpObserverAdapter("localSetRemote"), new SessionDescription(SessionDescription.Type.OFFER, data.getString("sdp")));
            createAnswer();
            updateLocalPreviewOnUiThread(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the peer connection once local media is ready and no offer has gone out; setting
     * offerSent keeps a repeated call from building a second one. The camera-switch lock starts
     * counting here. An offer is sent only when the peer has already signalled ready, otherwise
     * this side waits to answer the peer's offer.
     */
    private void onRemoteReady() {
        if (!signalingClient.offerSent && localVideoTrack != null && signalingClient.mediaReady) {
            createPeerConnection();
            cameraSwitchButton.setVisibility(View.VISIBLE);
            startCameraSwitchCountdown();
            signalingClient.offerSent = true;
            if (signalingClient.remoteReady) createOffer();
        }
    }

    /**
     * True makes the local preview a 100 × 150 dp window at the end edge with 10 px margins, false
     * makes it fill the parent; the cast needs the renderer to sit in a FrameLayout.
     */
    private void updateLocalPreview(boolean withAudioContainer) {
        if (localRenderer == null) return;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localRenderer.getLayoutParams();

        if (withAudioContainer) {
            params.height = dpToPx(150);
            params.width = dpToPx(100);
            params.setMargins(10, 10, 10, 10);
            params.gravity = Gravity.END;

        } else {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        localRenderer.setLayoutParams(params);
    }

    /**
     * Routes taps on both renderers and four control buttons to onClick; the report button already
     * has its own listener from initViews.
     */
    private void setClickListeners() {
        remoteRenderer.setOnClickListener(this);
        localRenderer.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
    }

    /**
     * Partial teardown used just before an interstitial: it stops timers, closes the connection
     * and signaling, releases both renderers, stops camera capture and audio routing, and ends
     * tracing. It leaves callClosed false and disposes no tracks, sources, factory or EGL context,
     * so closeAndFinish still does that later, skipping the connection and renderer fields nulled
     * here through their null checks.
     */
    private void releaseResources() {
        try {
            stopCallTimers();
            stopWaitingCountdown();

            if (peerConnection != null) {
                peerConnection.close();
                peerConnection = null;
            }

            signalingClient.close();

            if (localRenderer != null) {
                localRenderer.release();
                localRenderer = null;
            }

            if (remoteRenderer != null) {
                remoteRenderer.release();
                remoteRenderer = null;
            }

            if (videoCapturer != null) videoCapturer.stopCapture();
            if (audioRouter != null) {
                audioRouter.stop();
                audioRouter = null;
            }
            // Ends the internal trace that startCall turned on with setEnableInternalTracer.
            PeerConnectionFactory.stopInternalTracingCapture();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides both control bars together on each renderer tap.
     */
    private void toggleControls() {
        controlsVisible = !controlsVisible;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (controlsVisible) {
            topContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            topContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        }

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * Views may only change on the UI thread, and the answer callback calls this directly, so the
     * layout change is posted there.
     */
    private void updateLocalPreviewOnUiThread(boolean isRemoteReady) {
        runOnUiThread(() -> updateLocalPreview(isRemoteReady));
    }

    /**
     * Bundles the local audio and video tracks into one stream on the connection; it must follow
     * the connection's creation, and both tracks must already exist from startCall. The string
     * argument is only a stream label.
     */
    private void addLocalStreams() {

        MediaStream localStream = peerConnectionFactory.createLocalMediaStream("102");
        localStream.addTrack(localAudioTrack);
        localStream.addTrack(localVideoTrack);
        peerConnection.addStream(localStream);
    }

    /**
     * Picks a capturer in two passes: the first front-facing camera that yields a capturer wins,
     * otherwise the first other camera that does; null when there are no cameras or no
     * createCapturer call succeeds. The null events handler means camera events are not reported.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // First, try to find front facing camera
        Logging.d(Constant.appName, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(Constant.appName, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
// Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    private void createPeerConnection() {
        // Built from the static iceServers list, so loadCallUserData or the fallback in startCall
        // must have filled it first.
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // Only UDP candidates, all media bundled on one transport with RTCP multiplexed onto it,
        // and candidates gathered continually so network changes keep producing new ones after the
        // first round.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Use ECDSA encryption.
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        // Observer callbacks come on WebRTC's own threads, so UI work from them is posted with
        // runOnUiThread.
        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfig, new PeerObserverAdapter("localPeerCreation") {
            @Override
            public void onAddStream(MediaStream mediaStream) {
                super.onAddStream(mediaStream);
                onRemoteStream(mediaStream);
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                sendIceCandidate(iceCandidate);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                super.onIceConnectionChange(iceConnectionState);
                // Compares the state's name as a string; only DISCONNECTED ends the call here,
                // other states are ignored.
                if (iceConnectionState != null && iceConnectionState.toString().equals("DISCONNECTED")) {
                    runOnUiThread(LiveVideoCallActivity.this::showAdThenFinish);
                }
            }
        });
        addLocalStreams();

    }

    /**
     * Only the stream's first video track is used, and attaching it to a view has to happen on the
     * UI thread.
     */
    private void onRemoteStream(MediaStream stream) {

        VideoTrack remoteVideoTrack = stream.videoTracks.get(0);
        runOnUiThread(() -> attachRemoteTrack(remoteVideoTrack));
    }

    /**
     * Answers the offer handleRemoteOffer has just set; on success the answer becomes the local
     * description and is sent to the peer. The null check covers a teardown that ran while the
     * answer was being built.
     */
    private void createAnswer() {
        peerConnection.createAnswer(new SdpObserverAdapter("localCreateAns") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                if (peerConnection == null) return;
                Log.e("testing", "doAnswer : onCreateSuccess " + sessionDescription);
                peerConnection.setLocalDescription(new SdpObserverAdapter("localSetLocal"), sessionDescription);
                signalingClient.sendSdp(sessionDescription);
            }
        }, new MediaConstraints());
    }

    private void createOffer() {
        // Asking to receive audio and video puts receive sections for both into the offer.
        sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        peerConnection.createOffer(new SdpObserverAdapter("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                // Setting the local description before sending starts ICE gathering, whose
                // candidates then flow out through onIceCandidate.
                peerConnection.setLocalDescription(new SdpObserverAdapter("localSetLocalDesc"), sessionDescription);
                signalingClient.sendSdp(sessionDescription);
            }
        }, sdpConstraints);
    }

    /**
     * Back is routed into the same ad-then-close path as hang-up instead of the default finish.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        showAdThenFinish();
    }

    /**
     * Offline, with ads disabled, or with no ad ready, it closes straight away. Otherwise it frees
     * the live call, shows a blocking progress dialog for 2000 ms, then shows the loaded AdMob ad
     * or, without one, a ready IronSource ad; closing that ad or failing to show it runs
     * closeAndFinish and finish.
     */
    private void showAdThenFinish() {
        if (Constant.isNetworkConnected(LiveVideoCallActivity.this)) {
            if (Constant.adsEnabled) {
                // Camera and connection are freed before the 2-second dialog and the ad, so the
                // call does not keep running behind them.
                releaseResources();
                if (interstitialAd != null) {
                    final ProgressDialog dialog = new ProgressDialog(LiveVideoCallActivity.this);
                    dialog.setMessage("Showing Ads..");
                    dialog.setCancelable(false);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            interstitialAd.show(LiveVideoCallActivity.this);
                        }
                    }, 2000);
                    // The callback is set right after the delayed show is scheduled, well inside
                    // the 2000 ms, so it is in place before the ad opens.
                    interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            closeAndFinish();
                            finish();
                            // Requests a fresh ad into interstitialAd once this one is used.
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            closeAndFinish();
                            finish();
                        }
                    });
                } else if (IronSource.isInterstitialReady()) {
                    final ProgressDialog dialog = new ProgressDialog(LiveVideoCallActivity.this);
                    dialog.setMessage("Showing Ads..");
                    dialog.setCancelable(false);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            IronSource.showInterstitial();
                        }
                    }, 2000);
                    // Only the closed and show-failed events lead to closing; the other events are
                    // ignored.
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

                            closeAndFinish();
                            finish();
                        }

                        @Override
                        public void onInterstitialAdShowFailed(IronSourceError error) {
                            closeAndFinish();
                            finish();
                        }

                        @Override
                        public void onInterstitialAdClicked() {

                        }

                        @Override
                        public void onInterstitialAdShowSucceeded() {

                        }
                    });

                } else {
                    closeAndFinish();
                    finish();
                }
            } else {
                closeAndFinish();
                finish();
            }

        } else {
            closeAndFinish();
            finish();
        }
    }

    /**
     * One handler for the renderers and control buttons registered in setClickListeners, chosen by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.local_gl_surface_view:
            case R.id.remote_gl_surface_view:
                toggleControls();
                break;
            case R.id.imgMic:
                // Muting disables the track rather than removing it, so unmuting is immediate;
                // taps before startCall creates the track do nothing.
                if (localAudioTrack != null) {
                    if (micEnabled) {
                        micEnabled = false;
                        micButton.setImageResource(R.drawable.mute_mic);
                        localAudioTrack.setEnabled(false);
                    } else {
                        micEnabled = true;
                        micButton.setImageResource(R.drawable.mic_voice_call);
                        localAudioTrack.setEnabled(true);
                    }
                }
                break;
            case R.id.imgDisconnectCall:
                // Hang-up is locked until the disconnect countdown finishes; userDisconnected is
                // set before closing so closeAndFinish skips its toast.
                if (disconnectEnabled) {
                    userDisconnected = true;
                    showAdThenFinish();
                } else {
                    Toast.makeText(getApplicationContext(), "You have to wait " + disconnectWaitSeconds + " sec", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imgCameraSwitch:
                if (cameraSwitchEnabled) {
                    // The flag flips first, the local preview is mirrored only for the front
                    // camera, and the peer is told so its remote view can match, then the capturer
                    // switches with no completion handler. Capturers from Camera1Enumerator
                    // implement CameraVideoCapturer, which the cast relies on.
                    frontCamera = !frontCamera;
                    localRenderer.setMirror(frontCamera);
                    signalingClient.sendCameraFlag(frontCamera);
                    ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                } else {
                    Toast.makeText(getApplicationContext(), "You have to wait " + cameraSwitchWaitSeconds + " sec", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.imgLike:
                // The like button only toggles the emoji picker; the pick itself is handled in
                // onEmojiSelected.
                if (emojiRecyclerView.getVisibility() == View.VISIBLE) {
                    emojiRecyclerView.setVisibility(View.GONE);
                } else {
                    emojiRecyclerView.setVisibility(View.VISIBLE);
                }
        }
    }

    /**
     * Full teardown and finish, then a toast with disconnectMessage unless the user hung up.
     */
    private void closeAndFinish() {
        // Closed once: a remote hang-up or the waiting timeout is followed by onDestroy.
        if (callClosed) return;
        callClosed = true;
        try {
            stopCallTimers();
            stopWaitingCountdown();

            if (peerConnection != null) {
                peerConnection.close();
                peerConnection = null;
            }

            signalingClient.close();

            if (localRenderer != null) {
                localRenderer.release();
                localRenderer = null;
            }

            if (remoteRenderer != null) {
                remoteRenderer.release();
                remoteRenderer = null;
            }

            if (videoCapturer != null) videoCapturer.stopCapture();
            if (audioRouter != null) {
                audioRouter.stop();
                audioRouter = null;
            }
            PeerConnectionFactory.stopInternalTracingCapture();
            // Disposal goes capturer, tracks, then the sources they read from, the texture helper,
            // the factory that made them, and last the EGL context shared by renderers and codecs;
            // the capturer was stopped above before this.
            if (videoCapturer != null) videoCapturer.dispose();
            if (localVideoTrack != null) localVideoTrack.dispose();
            if (localAudioTrack != null) localAudioTrack.dispose();
            if (videoSource != null) videoSource.dispose();
            if (audioSource != null) audioSource.dispose();
            if (surfaceTextureHelper != null) surfaceTextureHelper.dispose();
            if (peerConnectionFactory != null) peerConnectionFactory.dispose();
            if (eglBase != null) eglBase.release();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (userDisconnected) {
                finish();
            } else {
                Toast.makeText(this, disconnectMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    void resetCallState() {
    }

    /**
     * Gives both renderers one EGL context, which startCall also hands to the encoder, decoder and
     * capture helper. Local fits the whole frame, remote fills its view and crops, and the media
     * overlay z-order keeps the small local surface above the remote one.
     */
    private void initRenderers() {
        eglBase = EglBase.create();
        localRenderer.init(eglBase.getEglBaseContext(), null);
        localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        remoteRenderer.init(eglBase.getEglBaseContext(), null);
        remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localRenderer.setZOrderMediaOverlay(true);
        localRenderer.setEnableHardwareScaler(true /* enabled */);
        // The later call wins, leaving hardware scaling off.
        localRenderer.setEnableHardwareScaler(false /* enabled */);

    }

    /**
     * Timer threads cannot touch views, so each tick is posted to countdownHandler. Starting at
     * 10, the ticks at 0 s to 9 s show 09 down to 00, and the tick at 10 s finds zero and calls
     * closeAndFinish.
     */
    public void createCountdownTask() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdownHandler.post(new Runnable() {
                    public void run() {
                        if (waitingCountdown != 0) waitingCountdown--;
                        else closeAndFinish();
                        waitingTimeText.setText(String.format("%02d", waitingCountdown));
                    }
                });
            }
        };
    }

    /**
     * Loads an AdMob interstitial in the background; showAdThenFinish uses it only if onAdLoaded
     * has stored it by then, and a failed load clears it so IronSource is tried instead.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, Constant.admobSecondInterId, adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("TAG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Local media is up, so the overlay goes and the call timer starts; a later answer restarts
     * the timer from zero.
     */
    @Override
    public void onUserMediaReady() {
        signalingClient.logEvent("got user media");
        startCallTimers();
    }

    /**
     * Applies the peer's answer to this side's offer. The type is lower-cased before
     * fromCanonicalForm, so ANSWER and answer both map to Type.ANSWER. It also starts the call
     * timer and a 5-second hang-up lock.
     */
    @Override
    public void onAnswerReceived(JSONObject data) {
        try {
            peerConnection.setRemoteDescription(new SdpObserverAdapter("localSetRemote"), new SessionDescription(SessionDescription.Type.fromCanonicalForm(data.getString("type").toLowerCase()), data.getString("sdp")));
            updateLocalPreviewOnUiThread(true);
            startCallTimers();
            startRemoteCountdown();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The peer left, so the call ends on the UI thread, where the ad dialog and views are handled.
     */
    @Override
    public void onDisconnected(String userId) {
        runOnUiThread(this::showAdThenFinish);
    }

    /**
     * The offer is posted to the UI thread, where handleRemoteOffer can run onRemoteReady
     * synchronously.
     */
    @Override
    public void onOfferReceived(JSONObject data) {
        runOnUiThread(() -> handleRemoteOffer(data));
    }

    /**
     * Forwards each locally gathered candidate to the peer through signaling.
     */
    public void sendIceCandidate(IceCandidate iceCandidate) {
        signalingClient.sendIceCandidate(iceCandidate);
    }

    @Override
    public void onConnectionLost() {
    }

    /**
     * Besides the candidate, the message carries the peer's nickname under the key nikename and
     * its device id; the id goes to Constant.opponentDeviceId and the nickname's upper-cased first
     * letter to the avatar text. An empty nickname keeps the previous letter but still clears the
     * name text.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onIceCandidateReceived(JSONObject data) {
        try {
            if (data != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String nickname = data.getString("nikename");
                            Constant.opponentDeviceId = data.getString("device_id");
                            if (nickname != null && !nickname.equals("")) {
                                char ch = nickname.charAt(0);
                                nameFirstLetterText.setText(String.valueOf(ch).toUpperCase());
                            }
                            opponentNameText.setText(nickname);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            if (peerConnection != null) {
                // The three fields become sdpMid, the m-line index and the candidate line;
                // candidates that arrive before the connection exists are not added.
                peerConnection.addIceCandidate(new IceCandidate(data.getString("id"), data.getInt("label"), data.getString("candidate")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the peer-ready signal to onRemoteReady on the UI thread; startCall and
     * handleRemoteOffer call it too.
     */
    @Override
    public void onStartCall() {
        runOnUiThread(() -> onRemoteReady());

    }

    /**
     * Rebuilds the banner each time: the container is cleared first, nothing loads offline, and
     * the adaptive size for the screen width is used, with the standard banner size when none is
     * returned.
     */
    void loadBannerAd() {
        LinearLayout adContainer = findViewById(R.id.linearAdsBanner);
        adContainer.removeAllViews();

        if (!Constant.isNetworkConnected(this)) return;

        //load ads here
        bannerAdView = new AdView(this);
        AdSize adSize = getBannerAdSize();
        if (adSize == null) {
            adSize = AdSize.BANNER;
        }

        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(Constant.admobBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd(adRequest);

    }

    /**
     * Order matters: window features before setContentView, views before listeners, and the
     * SignalingClient before loadCallUserData, whose callback writes its room id and then starts
     * the call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title and full screen; FLAG_SECURE keeps the call out of screenshots and screen
        // recordings.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.videocall_activity);

        initViews();

        // IronSource starts loading its interstitial now so it can serve at hang-up when no AdMob
        // ad is loaded.
        IronSource.init(this, getString(R.string.iron_id));
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
        blurImageView = findViewById(R.id.BlurImageView);
        blurImageView.setBlur(5);

        //invoke listener
        setClickListeners();
        setupAds();

        signalingClient = new SignalingClient();
        // The overlay and its countdown start before any network work, so a slow or stuck setup
        // still ends when the countdown expires.
        showWaitingLayout();

        nativeAdsLayout = findViewById(R.id.linearAdsNative);
        new com.zalrerel.livetalkapps.adsviewholder.AdsViewHolder(LiveVideoCallActivity.this, nativeAdsLayout, null).showNativeAd();
        loadCallUserData();
        // disconnectEnabled is still false here, so this always starts the 6-second hang-up lock.
        if (!disconnectEnabled) {
            startDisconnectCountdown();
        }

        try {
            loadBannerIfAllowed();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadInterstitialAd();
    }

    /**
     * Restores the captured default exception handler and, unless the user hung up, runs
     * closeAndFinish, which callClosed turns into a no-op when an earlier close already ran.
     */
    @Override
    public void onDestroy() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        if (!userDisconnected) {
            closeAndFinish();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onMediaStarted() {
        signalingClient.logEvent("got user media");
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) bannerAdView.pause();
        super.onPause();
    }


    /**
     * Request code 1 is the one loadCallUserData uses; both results, camera then microphone, must
     * be granted, and any other outcome, a cancelled request with empty results included, finishes
     * without a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startCall();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) bannerAdView.resume();
    }

    /**
     * Each call builds its own animator on animation_holder, so calls made together play at the
     * same time; the text passed in is shown as given.
     */
    public void showEmojiAnimation(String url) {
        EmojiAnimator emojiAnimator = new EmojiAnimator();

        //Control how many times to repeat animation
        emojiAnimator.setRepeatCount(1);

        //Control the amplitude to modify the x movement of icon
        emojiAnimator.setAmplitude(0.2f);

        //Set vertical start edge
        emojiAnimator.setStartEdge(Edge.BOTTOM);

        //Set vertical end edge
        emojiAnimator.setEndEdge(Edge.TOP);

        emojiAnimator.setText(url);

        emojiAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        emojiAnimator.show(this, findViewById(R.id.animation_holder));
    }

    /**
     * Locks hang-up for 6 seconds. CountDownTimer needs a thread with a looper, hence
     * runOnUiThread; onTick keeps disconnectWaitSeconds current for the toast and onFinish
     * unlocks.
     */
    public void startDisconnectCountdown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(6000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        disconnectWaitSeconds = (int) (millisUntilFinished / 1000);

                    }

                    public void onFinish() {
                        disconnectEnabled = true;
                    }
                }.start();
            }
        });
    }

    /**
     * Same lock for 5 seconds, started when an answer arrives; since nothing sets
     * disconnectEnabled back to false, it cannot re-lock a button that is already unlocked.
     */
    public void startRemoteCountdown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        disconnectWaitSeconds = (int) (millisUntilFinished / 1000);

                    }

                    public void onFinish() {
                        disconnectEnabled = true;
                    }
                }.start();
            }
        });
    }

    /**
     * Locks camera switching for 10 seconds after onRemoteReady builds the connection, keeping
     * cameraSwitchWaitSeconds current for the toast.
     */
    public void startCameraSwitchCountdown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        cameraSwitchWaitSeconds = (int) (millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        cameraSwitchEnabled = true;
                    }
                }.start();
            }
        });
    }

    @Override
    public void onRoomUpdate(JSONObject object) {

    }

    /**
     * Hides the picker, loads the chosen emoji from the app assets into the like button, sends its
     * name, count and room id to the peer, then plays the same burst locally.
     */
    public void onEmojiSelected(int position) {
        emojiRecyclerView.setVisibility(View.GONE);
        selectedEmojiIndex = position;

        if (Constant.items != null && Constant.items.size() > 0) {
            Picasso.get().load("file:///android_asset/emojis/" + Constant.items.get(selectedEmojiIndex)).into(likeButton);
            signalingClient.sendEmoji(Constant.items.get(selectedEmojiIndex), Constant.getEmojiCount(this), signalingClient.roomId);
        }

        showEmojiRepeated(Constant.items.get(selectedEmojiIndex), Constant.getEmojiCount(this));
    }

    /**
     * Starts count animations in one UI pass so they play together; a count of zero or less shows
     * nothing. Bursts from the peer reach here through onEmojiReceived.
     */
    public void showEmojiRepeated(final String url, final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    showEmojiAnimation(url);
                }

            }
        });
    }

    /**
     * Four report reasons; each sets the toast text, dismisses the dialog and ends the call
     * through showAdThenFinish. setCancelable(false) means back does not dismiss the dialog.
     */
    public void showReportDialog() {
        Dialog dialog = new Dialog(LiveVideoCallActivity.this, R.style.AdsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        dialog.setCancelable(false);
        dialog.show();

        Button btnFirst = dialog.findViewById(R.id.btn_1);
        Button btnSecond = dialog.findViewById(R.id.btn_2);
        Button btnThird = dialog.findViewById(R.id.btn_3);
        Button btnFourth = dialog.findViewById(R.id.btn_4);

        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectMessage = "Report User Successfully";
                dialog.dismiss();
                showAdThenFinish();
            }
        });
        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectMessage = "Report User Successfully";
                dialog.dismiss();
                showAdThenFinish();
            }
        });
        btnThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectMessage = "Report User Successfully";
                dialog.dismiss();
                showAdThenFinish();
            }
        });
        btnFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectMessage = "Report User Successfully";
                dialog.dismiss();
                showAdThenFinish();
            }
        });

    }

    /**
     * Asks the API for a room with this device's id and name. A non-null body sets the room id,
     * replaces the ICE list with the returned URLs and credentials, then starts the call directly
     * or after a permission request. A null body does nothing further, leaving the waiting
     * countdown to close the screen; a network failure closes with a network-error toast.
     */
    void loadCallUserData() {
        ApiClient.getInstance().create(ApiService.class).getVideoCallUser(Constant.getAndroidId(), Constant.getName(this)).enqueue(new Callback<VideoCallUserModel>() {
            @Override
            public void onResponse(Call<VideoCallUserModel> call, Response<VideoCallUserModel> response) {
                VideoCallUserModel videoCallUserModel = response.body();
                if (videoCallUserModel != null) {
                    signalingClient.roomId = videoCallUserModel.getRoom_id();
                    ArrayList<StunServerModel> stunServer = videoCallUserModel.getStun_server();
                    // Cleared before refilling so servers from an earlier call in this process are
                    // dropped; an empty or missing list leaves it empty for the fallback in
                    // startCall.
                    iceServers.clear();
                    if (stunServer != null && stunServer.size() > 0) {
                        for (int i = 0; i < stunServer.size(); i++) {
                            StunServerModel stunServerModel = stunServer.get(i);

                            PeerConnection.IceServer peerStun = PeerConnection.IceServer.builder(stunServerModel.getUrl()).setUsername(stunServerModel.getUnm()).setPassword(stunServerModel.getPsw()).createIceServer();
                            iceServers.add(peerStun);
                        }
                    }

                    if (ContextCompat.checkSelfPermission(LiveVideoCallActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(LiveVideoCallActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(LiveVideoCallActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
                    } else {
                        startCall();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoCallUserModel> call, Throwable t) {
                disconnectMessage = getString(R.string.network_error_message);
                closeAndFinish();
            }
        });
    }

    /**
     * Runs once permissions are granted. Renderers come first because the encoder, decoder and
     * capture helper need the EGL context they create; then the factory, capturer, sources and
     * tracks are built and capture starts. If the peer already signalled ready, the offer path
     * starts at once, otherwise a later onStartCall starts it.
     */
    public void startCall() {
        initRenderers();

        // When the API supplied no servers, one STUN entry and one TURN entry with fixed
        // credentials are used.
        if (iceServers == null || iceServers.size() == 0) {
            iceServers = new ArrayList<>();
            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
            iceServers.add(iceServer);

            PeerConnection.IceServer turnStun = PeerConnection.IceServer.builder("turn:numb.viagenie.ca").setUsername("YOUR_TURN_USERNAME").setPassword("YOUR_TURN_PASSWORD").createIceServer();
            iceServers.add(turnStun);
        }

        signalingClient.init(this);

        // Create a new PeerConnectionFactory instance - using Hardware encoder and decoder.
        PeerConnectionFactory.InitializationOptions.Builder builder = PeerConnectionFactory.InitializationOptions.builder(this);
        // Turns on WebRTC's internal tracer, which both teardown paths stop; the field-trial
        // string is passed through as given.
        PeerConnectionFactory.InitializationOptions initializationOptions = builder.setFieldTrials("WebRTC-IntelVP8/Enabled/").setEnableInternalTracer(true).createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // Shares the renderers' EGL context; the two true flags enable the Intel VP8 encoder and
        // H.264 High Profile.
        DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true);
        DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());

        AudioDeviceModule audioDeviceModule = createAudioDeviceModule();

        peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setAudioDeviceModule(audioDeviceModule).setVideoEncoderFactory(defaultVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).createPeerConnectionFactory();

        // Now create a VideoCapturer instance.
        videoCapturer = createCameraCapturer(new Camera1Enumerator(false));

        // Create MediaConstraints - Will be useful for specifying video and audio constraints.
        audioConstraints = new MediaConstraints();

        // Create a VideoSource instance
        if (videoCapturer != null) {
            // The texture helper runs the capture thread on the shared EGL context, and the
            // capturer feeds frames into videoSource through its observer.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(surfaceTextureHelper, this, videoSource.getCapturerObserver());
        }
        localVideoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);

        //create an AudioSource instance
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);

        if (videoCapturer != null) {
            videoCapturer.startCapture(1024, 720, 30);
        }

        localVideoTrack.addSink(localRenderer);
        // Both renderers start mirrored to match frontCamera being true; a camera switch or the
        // peer's cameraFlag message changes them later.
        localRenderer.setMirror(true);
        remoteRenderer.setMirror(true);

        if (signalingClient.remoteReady) {
            onStartCall();
        }
    }

    /**
     * Runs when local media is ready and again when an answer arrives; each time it hides the
     * overlay, which stops the waiting countdown, creates a new audio router, cancels any running
     * call timer and restarts the count at zero.
     */
    public void startCallTimers() {
        runOnUiThread(this::hideWaitingLayout);
        runOnUiThread(this::resetCallState);
        audioRouter = AudioRouter.create(getApplicationContext());
        Log.d(Constant.appName, "Starting the audio manager...");
        audioRouter.setListener(new AudioRouter.Listener() {
            @Override
            public void onAudioDeviceChanged(AudioRouter.AudioDevice audioDevice, Set<AudioRouter.AudioDevice> availableAudioDevices) {
                handleAudioDeviceChange(audioDevice, availableAudioDevices);
            }
        });


        // Cancel existing timer if any
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }

        // Reset duration
        callDurationSeconds = 0;

        // Create and schedule timer
        callTimer = new Timer();
        // createCallTimerTask must run before schedule because it fills callTimerTask; with a
        // delay of 0 the first tick runs at once and shows 00:00:01.
        createCallTimerTask();
        // Run every 1 second
        callTimer.schedule(callTimerTask, 0, 1000);
    }

    /**
     * Cancels any earlier waiting countdown, draws a new start value from Constant.randomInt(8,
     * 15) and ticks each second from now; the task is created before schedule reads countdownTask.
     */
    public void startWaitingCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        // Reset countdown
        waitingCountdown = Constant.randomInt(8, 15);

        // Create and schedule timer
        countdownTimer = new Timer();
        createCountdownTask();
        // Run every 1 second
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Cancelling both the Timer and its task schedules no further ticks, and nulling them lets
     * startCallTimers and both teardown paths call this repeatedly.
     */
    public void stopCallTimers() {
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }
    }

    /**
     * Same pattern for the waiting countdown; called from hideWaitingLayout,
     * startWaitingCountdown's reset and both teardown paths.
     */
    public void stopWaitingCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * The peer's burst is played locally with the name and count from the message;
     * showEmojiRepeated posts the work to the UI thread.
     */
    @Override
    public void onEmojiReceived(JSONObject data) {
        if (data != null) {
            try {
                String url = data.getString("emoji_name");
                int count = data.getInt("emoji_count");
                showEmojiRepeated(url, count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The peer sends its camera-facing flag on each switch; mirroring the remote view by it keeps
     * the peer's front picture mirrored and its rear picture not.
     */
    @Override
    public void onCameraFlagChanged(JSONObject data) {
        if (data != null) {
            try {
                boolean cameraFlag = data.getBoolean("cameraFlag");
                remoteRenderer.setMirror(cameraFlag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hiding the overlay also stops its countdown, so the call no longer times out once media is
     * up.
     */
    void hideWaitingLayout() {
        waitingLayout.setVisibility(View.GONE);
        stopWaitingCountdown();
    }

    void showWaitingLayout() {
        waitingLayout.setVisibility(View.VISIBLE);
        startWaitingCountdown();
    }

    /**
     * Each tick posts to mainHandler, created on the main thread with the activity, because the
     * Timer thread cannot touch callDurationText.
     */
    public void createCallTimerTask() {
        callTimerTask = new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Calculate elapsed call duration
                        callDurationSeconds++;
                        callDurationText.setText(formatDuration(callDurationSeconds));
                    }
                });
            }
        };
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits: 3725 gives 5
     * seconds, 62 total minutes, 2 minutes and 1 hour, so 01:02:05. Hours are not capped, so 100
     * hours prints three digits.
     */
    public String formatDuration(long totalSeconds) {
        int seconds = (int) totalSeconds % 60;
        long totalMinutes = (totalSeconds - seconds) / 60;
        long minutes = (totalMinutes % 60);
        long hours = (totalMinutes - minutes) / 60;

        return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    /**
     * Audio device module with the phone's built-in echo canceller and noise suppressor turned
     * off; recording and playback errors reach the callbacks below, which ignore them.
     */
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    AudioDeviceModule createAudioDeviceModule() {
        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {

            @Override
            public void onWebRtcAudioRecordInitError(String s) {

            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode audioRecordStartErrorCode, String s) {

            }

            @Override
            public void onWebRtcAudioRecordError(String s) {

            }
        };

        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {

            @Override
            public void onWebRtcAudioTrackInitError(String s) {

            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, String s) {

            }

            @Override
            public void onWebRtcAudioTrackError(String s) {

            }
        };

        return JavaAudioDeviceModule.builder(this).setUseHardwareAcousticEchoCanceler(false).setUseHardwareNoiseSuppressor(false).setAudioRecordErrorCallback(audioRecordErrorCallback).setAudioTrackErrorCallback(audioTrackErrorCallback).createAudioDeviceModule();
    }

    /**
     * Network check around loadBannerAd, which also checks the network itself.
     */
    void loadBannerIfAllowed() {
        if (Constant.isNetworkConnected(this)) {
            loadBannerAd();
        }
    }

    /**
     * Width in dp is screen pixels over density, so 1080 px at density 3 gives a 360 dp anchored
     * adaptive banner.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    void setupAds() {
    }

    // Audio device changes are not handled.
    private void handleAudioDeviceChange(AudioRouter.AudioDevice audioDevice, Set<AudioRouter.AudioDevice> availableAudioDevices) {
    }

}
