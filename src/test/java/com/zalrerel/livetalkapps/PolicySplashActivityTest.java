package com.zalrerel.livetalkapps;

import static com.zalrerel.livetalkapps.Screens.*;
import static org.junit.Assert.*;

import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PolicySplashActivityTest {

    @Test
    public void acceptedBoxAndGrantedPermissionsLeadThroughTermsToStart() {
        grantMedia();
        PolicySplashActivity activity = launch(PolicySplashActivity.class);
        ((CheckBox) activity.findViewById(R.id.chkAccept)).setChecked(true);
        activity.findViewById(R.id.btnNext).performClick();
        idle();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(StartActivity.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
    }
}
