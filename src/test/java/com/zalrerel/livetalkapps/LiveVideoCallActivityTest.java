/*
 * Drives the call screen under Robolectric against a LiveTalkServer started before each test, so
 * that two activities in one test process can meet in one room through their signalling clients.
 * Each caller comes from call(). It saves a name and a device id, sets the activity up, and waits
 * until the local audio track exists and the signalling client reports ready. Every controller it
 * builds is kept in screens and torn down after the test. Timed rules such as the hang-up lock,
 * the waiting countdown and the ad delay are driven by advancing the main looper clock or by
 * polling with waitFor in real time.
 */
package com.zalrerel.livetalkapps;

import static com.zalrerel.livetalkapps.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import livetalkserver.LiveTalkServer;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoCallActivityTest {

    /**
     * Every controller opened through call() is stored here so that hangUp can close it. A test
     * that destroys a screen itself removes it from this list first, so the screen is not torn
     * down twice.
     */
    private final List<ActivityController<LiveVideoCallActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // All three steps must happen before any call screen is built, because call() sets the
        // activity up at once; Picasso gets its context from PicassoProvider, which Robolectric
        // does not create unless asked.
        LiveTalkServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        grantMedia();
    }

    @After
    public void hangUp() {
        // Pause, stop and destroy run in the order Android uses, so every caller's teardown
        // happens after each test.
        for (ActivityController<LiveVideoCallActivity> screen : screens) screen.pause().stop().destroy();
    }

    /** A caller on this device opens the call screen under the given name. */
    private LiveVideoCallActivity call(String name, String deviceId) throws Exception {
        // Saves the caller under code 1, the code the main screen shows with the male icon.
        Constant.saveUserInfo(app(), 1, name);
        // Each caller gets its own ANDROID_ID, so that two screens in one process do not look like
        // the same device.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // setup() runs create, start and resume, so the activity reads the name and id saved just
        // above.
        ActivityController<LiveVideoCallActivity> screen = Robolectric.buildActivity(LiveVideoCallActivity.class).setup();
        screens.add(screen);
        LiveVideoCallActivity activity = screen.get();
        // Until the server has the caller in its room, a hang-up would leave that room waiting.
        assertTrue(waitFor(() -> activity.localAudioTrack != null
                && (activity.signalingClient.remoteReady || activity.signalingClient.mediaReady), 5000));
        return activity;
    }

    private static String text(Activity activity, int id) {
        // The cast fails with ClassCastException if the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void twoCallersMeetTradeEmojiAndCameraFlagAndHangUpTogether() throws Exception {
        launch(VideoCallMainActivity.class).finish(); // the main screen reads the emoji names
        LiveVideoCallActivity alice = call("alice", "device-a");
        // Alice must be ready in the room before Bob opens his screen, so that Bob joins her room
        // instead of waiting in his own.
        assertTrue(waitFor(() -> alice.signalingClient.remoteReady, 5000));
        LiveVideoCallActivity bob = call("Bob", "device-b");
        assertTrue(waitFor(() -> text(alice, R.id.txtNameOfOpponent).equals("Bob")
                && text(bob, R.id.txtNameOfOpponent).equals("alice"), 5000));
        // The badge shows the first letter of the peer's name in upper case, so "alice" becomes
        // "A".
        assertEquals("B", text(alice, R.id.txtNameFirstLetter));
        assertEquals("A", text(bob, R.id.txtNameFirstLetter));
        assertEquals(bob.signalingClient.roomId, alice.signalingClient.roomId);
        // The pattern accepts only 00:00:01 through 00:00:09, which means both timers have started
        // and have not yet run for ten seconds.
        assertTrue(waitFor(() -> text(alice, R.id.txtCallDuration).matches("00:00:0[1-9]")
                && text(bob, R.id.txtCallDuration).matches("00:00:0[1-9]"), 3000));
        for (Activity side : new Activity[]{alice, bob}) {
            assertEquals(View.GONE, side.findViewById(R.id.relWaitingMessage).getVisibility());
        }

        bob.findViewById(R.id.imgLike).performClick();
        // Idling lets the picker lay out its rows; without it, getChildAt(0) below would find no
        // child.
        idle();
        RecyclerView picker = bob.findViewById(R.id.recylerViewSelectEmoji);
        picker.getChildAt(0).performClick();
        assertEquals(View.GONE, picker.getVisibility());
        // Choosing an emoji hides the picker and fills the sender's animation holder with
        // Constant.getEmojiCount views. Alice must then receive the same count.
        assertEquals(Constant.getEmojiCount(app()), ((ViewGroup) bob.findViewById(R.id.animation_holder)).getChildCount());
        ViewGroup aliceHolder = alice.findViewById(R.id.animation_holder);
        assertTrue(waitFor(() -> aliceHolder.getChildCount() == Constant.getEmojiCount(app()), 3000));

        // Eleven seconds runs past the hang-up and camera-switch lock, whose longest remaining
        // wait in the next test is 6 seconds. The remote view starts mirrored with a scaleX of -1.
        advance(11);
        assertEquals(-1f, alice.findViewById(R.id.remote_gl_surface_view).getScaleX(), 0f);
        bob.findViewById(R.id.imgCameraSwitch).performClick();
        // When Bob switches camera, Alice's remote view is no longer mirrored.
        assertTrue(waitFor(() -> alice.findViewById(R.id.remote_gl_surface_view).getScaleX() == 1f, 3000));

        bob.findViewById(R.id.imgDisconnectCall).performClick();
        assertTrue(bob.isFinishing());
        // One side hanging up finishes the other side as well, and the other side shows a toast.
        assertTrue(waitFor(alice::isFinishing, 3000));
        assertEquals("User disconnect your call", toast());
    }

    @Test
    public void disconnectCameraSwitchAndMicWorkOnlyAsTheirRulesSay() throws Exception {
        LiveVideoCallActivity alone = call("alice", "device-a");
        alone.findViewById(R.id.imgDisconnectCall).performClick();
        // Within the first seconds alone, hang-up is refused with a countdown toast of 1 to 6
        // seconds, and camera switch is refused the same way.
        assertTrue(toast().matches("You have to wait [1-6] sec"));
        alone.findViewById(R.id.imgCameraSwitch).performClick();
        assertTrue(toast().startsWith("You have to wait "));
        assertFalse(alone.isFinishing());

        ImageView mic = alone.findViewById(R.id.imgMic);
        mic.performClick();
        assertEquals(R.drawable.mute_mic, shadowOf(mic.getDrawable()).getCreatedFromResId());
        // Muting swaps the icon and disables the local audio track; a second tap restores the
        // icon.
        assertFalse(alone.localAudioTrack.enabled());
        mic.performClick();
        assertEquals(R.drawable.mic_voice_call, shadowOf(mic.getDrawable()).getCreatedFromResId());

        // Seven seconds runs past the longest 6-second wait, so hang-up now finishes the screen.
        // Afterwards the audio track throws IllegalStateException when queried.
        advance(7);
        alone.findViewById(R.id.imgDisconnectCall).performClick();
        assertTrue(alone.isFinishing());
        assertThrows(IllegalStateException.class, alone.localAudioTrack::enabled);
    }

    @Test
    public void reportClosesTheCallAndLeavesTheAppsCrashHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler crashHandler = (thread, error) -> { };
        // A handler is installed before the call screen opens, to check that reporting and tearing
        // down leave it in place.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        LiveVideoCallActivity caller = call("alice", "device-a");
        caller.findViewById(R.id.img_report).performClick();
        // The report dialog's third button sends the report, shows the toast and finishes the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_3).performClick();
        assertEquals("Report User Successfully", toast());
        assertTrue(caller.isFinishing());
        // The screen is removed from screens before being destroyed here, so that hangUp does not
        // destroy it again. The handler is only checked after destroy has run.
        screens.remove(0).pause().stop().destroy();
        assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());
        // Restores the handler from before this test so that later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void backClosesTheCallEvenWhenTheAdFailsToShow() throws Exception {
        LiveVideoCallActivity caller = call("alice", "device-a");
        // This ad fails to show, which sends the failure callback straight away.
        caller.interstitialAd = new LoadedInterstitial(false);
        caller.onBackPressed();
        // Back does not finish the screen at once; the screen only finishes after 2 seconds of
        // looper time.
        assertFalse(caller.isFinishing());
        advance(2);
        assertTrue(caller.isFinishing());
    }

    @Test
    public void waitingCountdownClosesScreenWhenNobodyComes() throws Exception {
        LiveVideoCallActivity caller = call("alice", "device-a");
        assertEquals(View.VISIBLE, caller.findViewById(R.id.relWaitingMessage).getVisibility());
        // With no peer, the waiting countdown closes the screen within 16 real seconds and leaves
        // the counter at "00".
        assertTrue(waitFor(caller::isFinishing, 16000));
        assertEquals("00", text(caller, R.id.txtWaitingTimeCounter));
    }

    @Test
    public void callDurationIsFormattedAsHoursMinutesSeconds() {
        // The activity is only constructed, not set up, because formatDuration needs no lifecycle.
        // As an example, 3725 is 1 hour (3600) plus 125 seconds, which is 2 minutes and 5 seconds,
        // giving 01:02:05. And 100000 is 27 hours (97200) plus 2800 seconds, which is 46 minutes
        // and 40 seconds, so hours do not wrap at 24.
        LiveVideoCallActivity activity = Robolectric.buildActivity(LiveVideoCallActivity.class).get();
        assertEquals("00:00:59", activity.formatDuration(59));
        assertEquals("01:02:05", activity.formatDuration(3725));
        assertEquals("27:46:40", activity.formatDuration(100000));
    }
}
