/*
 * Covers the consent screen. The checkbox enables and colours Next. Next checks the box, the
 * network and the camera and microphone permissions. On first launch it then shows a terms dialog
 * whose positive button opens StartActivity; later launches skip the dialog. Denied permissions
 * lead to a rationale dialog or to a dialog that opens app settings, depending on whether Android
 * would show a rationale. launchChecked sets the box, taps Next and idles the looper, so dialogs
 * and activity starts are in place before the assertions run.
 */
package com.zalrerel.livetalkapps;

import static com.zalrerel.livetalkapps.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PolicySplashActivityTest {

    private PolicySplashActivity launchChecked(boolean checked) {
        PolicySplashActivity activity = launch(PolicySplashActivity.class);
        ((CheckBox) activity.findViewById(R.id.chkAccept)).setChecked(checked);
        activity.findViewById(R.id.btnNext).performClick();
        idle();
        return activity;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void acceptedBoxAndGrantedPermissionsLeadThroughTermsToStart() {
        // Permissions are granted before launch, so Next does not stop at a permission request.
        grantMedia();
        PolicySplashActivity activity = launchChecked(true);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alertdialog_content), message(terms));
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(StartActivity.class.getName(), nextStarted());
        // Accepting the terms starts StartActivity and finishes the consent screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchSkipsTermsDialog() {
        grantMedia();
        Constant.setFirstLaunch(app(), false);
        launchChecked(true);
        // When the first-launch flag is cleared, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(StartActivity.class.getName(), nextStarted());
    }

    @Test
    public void loadedAdLeadsToStartEvenWhenAReloadFailsDuringTheDelay() {
        grantMedia();
        Constant.setFirstLaunch(app(), false);
        ActivityController<PolicySplashActivity> screen = Robolectric.buildActivity(PolicySplashActivity.class).setup();
        idle();
        PolicySplashActivity activity = screen.get();
        // The ad is placed after setup, because setup and idling could load and replace it.
        activity.interstitialAd = new LoadedInterstitial(true);
        ((CheckBox) activity.findViewById(R.id.chkAccept)).setChecked(true);
        activity.findViewById(R.id.btnNext).performClick();
        // Pausing and resuming during the post-click delay is the case this test covers; after 2
        // seconds StartActivity still opens.
        screen.pause().resume();
        advance(2);
        assertEquals(StartActivity.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextIsEnabledAndColouredOnlyWhileBoxIsChecked() {
        PolicySplashActivity activity = launch(PolicySplashActivity.class);
        CheckBox box = activity.findViewById(R.id.chkAccept);
        Button next = activity.findViewById(R.id.btnNext);
        box.setChecked(true);
        assertTrue(next.isEnabled());
        // The background must be a plain ColorDrawable, or the cast fails.
        assertEquals(activity.getColor(R.color.colorPrimary), ((ColorDrawable) next.getBackground()).getColor());
        box.setChecked(false);
        assertFalse(next.isEnabled());
        assertEquals(activity.getColor(R.color.colorPrimarySemi), ((ColorDrawable) next.getBackground()).getColor());
    }

    @Test
    public void uncheckedBoxOrNoNetworkStaysWithAToast() {
        grantMedia();
        // An unchecked box gives a toast; this first screen is then left alone.
        launchChecked(false);
        assertEquals("Please Select Checkbox", toast());
        offline();
        PolicySplashActivity activity = launchChecked(true);
        // A checked box while offline gives the network error and starts nothing.
        assertEquals(activity.getString(R.string.network_error_message), toast());
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedPermissionsShowRationaleOrSettingsDialog() {
        // Without granted permissions, Next requests them with code 186.
        PolicySplashActivity activity = launchChecked(true);
        assertEquals(186, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears this activity's queue of started activities, so the later read sees only the
        // settings intent.
        shadowOf(activity).getNextStartedActivity();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // One denied permission is enough; here camera is denied and audio is granted.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(186, asked, denied);
        // When Android would show a rationale, the dialog explains why the permissions are needed.
        assertEquals(activity.getString(R.string.permission_message), message(ShadowDialog.getLatestDialog()));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(186, asked, denied);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without a rationale, the dialog's positive button opens this app's details page in
        // system settings through a package: URI.
        assertEquals(activity.getString(R.string.permission_neverask), message(settings));
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void privacyLinkOpensPolicyDialog() {
        PolicySplashActivity activity = launch(PolicySplashActivity.class);
        activity.findViewById(R.id.txtPrivacyLink).performClick();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        // The privacy link opens the policy dialog with an "Agree" button.
        assertEquals("Agree", policy.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void backAsksBeforeExit() {
        PolicySplashActivity activity = launch(PolicySplashActivity.class);
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnNegative).performClick();
        // The negative button closes the exit dialog and keeps the screen; the positive button
        // finishes the screen.
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(activity.isFinishing());
    }
}
