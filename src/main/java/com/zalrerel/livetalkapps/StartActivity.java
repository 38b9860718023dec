/*
 * Full-screen start screen that hides the title and status bar. Its button opens SelectAgeActivity
 * and finishes this activity.
 */
package com.zalrerel.livetalkapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen opened by the policy splash; its one button leads to the age selection.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws if the
        // content is already set; the flags then hide the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.start_activity);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, SelectAgeActivity.class));
                // Finishing drops this screen from the back stack, so Back from the age screen
                // does not return here.
                finish();
            }
        });
    }
}
