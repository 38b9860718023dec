/*
 * Binds the settings layout's audio-mode switch to the stored flag. The switch starts from
 * Constant.isAudioMode, and each toggle writes the new value straight back through
 * Constant.setAudioMode.
 */
package com.zalrerel.livetalkapps;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen: the audio-mode switch, kept in Constant's preferences.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        Switch audioSwitch = findViewById(R.id.switchAudioMode);
        // The switch is checked before the listener is attached, so setting its initial state does
        // not cause a write.
        audioSwitch.setChecked(Constant.isAudioMode(this));
        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Constant.setAudioMode(SettingsActivity.this, isChecked);
            }
        });
    }
}
