/*
 * Robolectric tests of GetInfoActivity. The first Submit only shows a rate dialog; later Submits
 * check the name, save the name and gender code through Constant, and open VideoCallMainActivity.
 * Other tests cover the rate dialog's star branches and the edit mode that fills in saved values.
 * The launch, app, nextStarted and toast helpers come from Screens.
 */
package com.zalrerel.livetalkapps;

import static com.zalrerel.livetalkapps.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GetInfoActivityTest {

    /** Launches the profile screen and takes the first Submit, which only shows the rate dialog. */
    private static GetInfoActivity launchPastRateDialog(Intent intent) {
        GetInfoActivity activity = launch(GetInfoActivity.class, intent);
        activity.findViewById(R.id.txtSubmit).performClick();
        // Dismissing the dialog leaves the screen ready for the second Submit, which is the one
        // that checks the input.
        ShadowDialog.getLatestDialog().dismiss();
        return activity;
    }

    /**
     * Works on whichever dialog was shown last and returns it, so callers can check whether OK
     * closed it.
     */
    private static Dialog rate(GetInfoActivity activity, int stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.img_dialog_ok).performClick();
        return dialog;
    }

    @Test
    public void submitSavesProfileAndOpensMainScreen() {
        GetInfoActivity activity = launch(GetInfoActivity.class);
        activity.findViewById(R.id.txtSubmit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first Submit saves nothing: the preferences file is still empty.
        assertEquals(0, app().getSharedPreferences(Constant.prefsName, 0).getAll().size());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.edit_name)).setText(" Alice ");
        ((RadioGroup) activity.findViewById(R.id.radioGroupGender)).check(R.id.radioFemale);
        activity.findViewById(R.id.txtSubmit).performClick();
        // The spaces around the name are trimmed before it is saved.
        assertEquals("Alice", Constant.getName(app()));
        // Female is stored as code 2.
        assertEquals(2, Constant.getGender(app()));
        assertEquals(VideoCallMainActivity.class.getName(), nextStarted());
        // The profile screen finishes after opening the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameIsRefused() {
        GetInfoActivity activity = launchPastRateDialog(new Intent(app(), GetInfoActivity.class));
        EditText name = activity.findViewById(R.id.edit_name);
        name.setText("  ");
        activity.findViewById(R.id.txtSubmit).performClick();
        // A name of only spaces counts as empty, so the error appears on the field and no screen
        // is started.
        assertEquals("Enter your name", name.getError().toString());
        assertNull(nextStarted());
    }

    @Test
    public void genderCodesAreSavedAsOneTwoThree() {
        GetInfoActivity activity = launchPastRateDialog(new Intent(app(), GetInfoActivity.class));
        ((EditText) activity.findViewById(R.id.edit_name)).setText("Sam");
        RadioGroup group = activity.findViewById(R.id.radioGroupGender);
        // Each pair holds a radio id and the code expected in storage; the same activity submits
        // three times, so each save overwrites the one before.
        int[][] cases = {{R.id.radioOther, 3}, {R.id.radioFemale, 2}, {R.id.radiomale, 1}};
        for (int[] c : cases) {
            group.check(c[0]);
            activity.findViewById(R.id.txtSubmit).performClick();
            assertEquals(c[1], Constant.getGender(app()));
        }
    }

    @Test
    public void rateDialogStarBranches() {
        GetInfoActivity activity = launch(GetInfoActivity.class);
        activity.findViewById(R.id.txtSubmit).performClick();
        // Zero stars keeps the dialog open, shows a toast and vibrates.
        Dialog dialog = rate(activity, 0);
        assertTrue(dialog.isShowing());
        assertEquals("Please give rate...", toast());
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates wait and vibrate durations in milliseconds, starting with no
        // delay.
        assertArrayEquals(new long[]{0L, 50L, 50L, 50L, 50L, 100L}, shadowOf(vibrator).getPattern());

        // Three stars closes the dialog without opening anything.
        assertFalse(rate(activity, 3).isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The dialog is opened again directly, since the previous rating closed it.
        activity.showRateDialog();
        assertFalse(rate(activity, 5).isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars opens a view intent for the app's store page, checked here only by its
        // details?id suffix.
        assertTrue(store.getDataString().endsWith("details?id=" + activity.getPackageName()));
    }

    @Test
    public void editModeFillsSavedValuesAndRadiosSwapImages() {
        // Gender code 3, saved beforehand, should select the Other radio in edit mode.
        Constant.saveUserInfo(app(), 3, "Sam");
        GetInfoActivity activity = launch(GetInfoActivity.class,
                new Intent(app(), GetInfoActivity.class).putExtra("isEdit", true));
        assertEquals("Sam", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());
        RadioGroup group = activity.findViewById(R.id.radioGroupGender);
        assertEquals(R.id.radioOther, group.getCheckedRadioButtonId());

        // Checking a radio swaps the plain and selected images for each gender.
        group.check(R.id.radioFemale);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_female_select).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_female).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_male_select).getVisibility());
        group.check(R.id.radiomale);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_male_select).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_female_select).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_female).getVisibility());

        // A second launch with code 2 checks that the prefilled choice follows the saved value.
        Constant.saveUserInfo(app(), 2, "Sam");
        activity = launch(GetInfoActivity.class, new Intent(app(), GetInfoActivity.class).putExtra("isEdit", true));
        assertEquals(R.id.radioFemale, activity.<RadioGroup>findViewById(R.id.radioGroupGender).getCheckedRadioButtonId());
    }
}
