/*
 * Checks the main screen. On first launch the privacy dialog opens by itself. Tap-to-call asks for
 * consent, clears the first-launch flag and requests camera and microphone with code 111, and a
 * granted result opens the call screen. A dismissed Facebook ad or a failed AdMob ad leads to the
 * call. The overflow menu opens profile, settings, privacy, rating and sharing. The screen also
 * shows the saved name and gender icon and loads the emoji names.
 */
package com.zalrerel.livetalkapps;

import static com.zalrerel.livetalkapps.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.InterstitialAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoCallMainActivityTest {

    /**
     * The order of these permissions matches the grant results passed to
     * onRequestPermissionsResult.
     */
    private static final String[] MEDIA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void tapToCallAfterConsentAndPermissionsOpensCallScreen() {
        VideoCallMainActivity activity = launch(VideoCallMainActivity.class);
        // On first launch the privacy dialog opens by itself, so it is closed before the tap.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.txtTapToCall).performClick();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(Constant.isFirstLaunch(app()));
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Nothing starts until the permission result arrives.
        assertNull(nextStarted());

        grantMedia();
        activity.onRequestPermissionsResult(111, MEDIA,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(LiveVideoCallActivity.class.getName(), nextStarted());
    }

    @Test
    public void dismissedFacebookAdOpensCallScreen() throws Exception {
        VideoCallMainActivity activity = launch(VideoCallMainActivity.class);
        // Reflection reaches the private Facebook ad and its listener. The test breaks if either
        // field is renamed.
        Field adField = VideoCallMainActivity.class.getDeclaredField("facebookInterstitialAd");
        adField.setAccessible(true);
        com.facebook.ads.InterstitialAd ad = (com.facebook.ads.InterstitialAd) adField.get(activity);
        Field listenerField = com.facebook.ads.InterstitialAd.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        ((InterstitialAdListener) listenerField.get(ad)).onInterstitialDismissed(ad);
        assertEquals(LiveVideoCallActivity.class.getName(), nextStarted());
    }

    @Test
    public void admobAdThatFailedToShowIsNotShownAgain() {
        Constant.setFirstLaunch(app(), false);
        grantMedia();
        VideoCallMainActivity activity = launch(VideoCallMainActivity.class);
        activity.admobInterstitialAd = new LoadedInterstitial(false);
        activity.findViewById(R.id.txtTapToCall).performClick();
        advance(2);
        // After the AdMob ad fails to show, the first tap opens nothing even after 2 seconds.
        assertNull(nextStarted());
        activity.findViewById(R.id.txtTapToCall).performClick();
        // The second tap opens the call screen at once, without trying that ad again.
        assertEquals(LiveVideoCallActivity.class.getName(), nextStarted());
    }

    /**
     * Opens the overflow popup, clicks the row at the given position and idles, so dialogs and
     * started activities are ready to inspect.
     */
    private static void menuItem(VideoCallMainActivity activity, int position) {
        activity.findViewById(R.id.imgMoreOption).performClick();
        idle();
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        idle();
    }

    private static String dialogButton(int which) {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).getText().toString();
    }

    @Test
    public void menuItemsOpenProfileSettingsPrivacyRateAndShare() {
        VideoCallMainActivity activity = launch(VideoCallMainActivity.class);
        menuItem(activity, 0);
        Intent profile = shadowOf(app()).getNextStartedActivity();
        assertEquals(GetInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen is opened in edit mode through the "isEdit" extra.
        assertTrue(profile.getBooleanExtra("isEdit", false));
        menuItem(activity, 1);
        assertEquals(SettingsActivity.class.getName(), nextStarted());

        // Clears earlier dialogs so that dialogButton reads the ones opened by the next items.
        ShadowDialog.reset();
        menuItem(activity, 2);
        assertEquals("Agree", dialogButton(AlertDialog.BUTTON_POSITIVE));
        menuItem(activity, 3);
        assertEquals(activity.getString(R.string.rat_click), dialogButton(AlertDialog.BUTTON_POSITIVE));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The rating dialog's positive button starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());

        menuItem(activity, 4);
        // With no app registered for plain-text ACTION_SEND, sharing starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo taker = new ResolveInfo();
        taker.activityInfo = new android.content.pm.ActivityInfo();
        taker.activityInfo.packageName = "some.messenger";
        taker.activityInfo.name = "Share";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(send, taker);
        // Once a handler is registered, sharing starts an ACTION_SEND whose text ends with this
        // package's store id.
        menuItem(activity, 4);
        Intent shared = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
    }

    @Test
    public void genderAreaAndSettingsIconOpenTheirScreensAndBackGoesToStart() {
        VideoCallMainActivity activity = launch(VideoCallMainActivity.class);
        activity.findViewById(R.id.linGender).performClick();
        // The gender area also opens the profile screen in edit mode.
        assertTrue(shadowOf(app()).getNextStartedActivity().getBooleanExtra("isEdit", false));
        activity.findViewById(R.id.img_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        activity.onBackPressed();
        assertEquals(StartActivity.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsSavedNameGenderIconAndEmojiNames() throws Exception {
        // Each pair holds a saved gender code and the icon expected for it, so codes 2, 3 and 1
        // give the female, mixed and male icons.
        int[][] cases = {{2, R.drawable.ic_female}, {3, R.drawable.ic_male_female_icon}, {1, R.drawable.ic_male}};
        for (int[] c : cases) {
            Constant.saveUserInfo(app(), c[0], "Alice");
            VideoCallMainActivity activity = launch(VideoCallMainActivity.class);
            assertEquals("Alice", ((TextView) activity.findViewById(R.id.txtDisplayName)).getText().toString());
            ImageView icon = activity.findViewById(R.id.imgGenderType);
            assertEquals(c[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Constant.items holds the file names under assets/emojis in listing order, four of them
        // here.
        assertEquals(Arrays.asList(app().getAssets().list("emojis")), Constant.items);
        assertEquals(4, Constant.items.size());
    }

    @Test
    public void privacyPolicyOpensByItselfOnlyOnFirstLaunch() {
        launch(VideoCallMainActivity.class);
        assertEquals("Agree", dialogButton(AlertDialog.BUTTON_POSITIVE));
        ShadowDialog.reset();
        Constant.setFirstLaunch(app(), false);
        launch(VideoCallMainActivity.class);
        // Once the first-launch flag is cleared, no dialog opens on start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineTapShowsToastInsteadOfCalling() {
        Constant.setFirstLaunch(app(), false);
        grantMedia();
        offline();
        VideoCallMainActivity activity = launch(VideoCallMainActivity.class);
        activity.findViewById(R.id.txtTapToCall).performClick();
        // With consent and permissions already in place, the only thing that stops the call while
        // offline is the network check, which shows its toast.
        assertEquals(activity.getString(R.string.network_error_message), toast());
        assertNull(nextStarted());
    }
}
