/*
 * The start button opens the age screen, and the settings switch shows the saved audio mode and
 * writes it back when toggled.
 */
package com.zalrerel.livetalkapps;

import static com.zalrerel.livetalkapps.Screens.*;
import static org.junit.Assert.*;

import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndSettingsActivityTest {

    @Test
    public void startButtonOpensAgeScreen() {
        StartActivity activity = launch(StartActivity.class);
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(SelectAgeActivity.class.getName(), nextStarted());
    }

    @Test
    public void settingsShowsAndSavesAudioMode() {
        // Clearing audio mode first means the switch must start unchecked.
        Constant.setAudioMode(app(), false);
        Switch audio = launch(SettingsActivity.class).findViewById(R.id.switchAudioMode);
        assertFalse(audio.isChecked());
        audio.performClick();
        assertTrue(Constant.isAudioMode(app()));
        // A second settings screen reads the value the first one saved.
        assertTrue(launch(SettingsActivity.class).<Switch>findViewById(R.id.switchAudioMode).isChecked());
    }
}
