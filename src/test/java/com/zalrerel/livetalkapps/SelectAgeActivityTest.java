/*
 * Checks the age screen. Next opens the profile screen and finishes, and back returns to
 * StartActivity. Offline, Next shows a toast and starts nothing. A horizontal wheel snaps to whole
 * items and highlights exactly one age by its text colour.
 */
package com.zalrerel.livetalkapps;

import static com.zalrerel.livetalkapps.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectAgeActivityTest {

    @Test
    public void nextOpensProfileAndBackReturnsToStart() {
        SelectAgeActivity activity = launch(SelectAgeActivity.class);
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(GetInfoActivity.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
        // A fresh screen is launched here because the first one has already finished.
        launch(SelectAgeActivity.class).onBackPressed();
        assertEquals(StartActivity.class.getName(), nextStarted());
    }

    @Test
    public void loadedAdLeadsToProfileEvenWhenAReloadFailsDuringTheDelay() {
        ActivityController<SelectAgeActivity> screen = Robolectric.buildActivity(SelectAgeActivity.class).setup();
        idle();
        // A loaded ad is set after setup; the pause and resume during the 2-second delay still end
        // on the profile screen.
        screen.get().interstitialAd = new LoadedInterstitial(true);
        screen.get().findViewById(R.id.btn_next).performClick();
        screen.pause().resume();
        advance(2);
        assertEquals(GetInfoActivity.class.getName(), nextStarted());
    }

    @Test
    public void offlineNextShowsToastAndStays() {
        offline();
        SelectAgeActivity activity = launch(SelectAgeActivity.class);
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(activity.getString(R.string.network_error_message), toast());
        assertNull(nextStarted());
    }

    /**
     * Returns the label of the child drawn in the highlight colour, or null if there is none, and
     * fails if two children are highlighted.
     */
    private static String selected(RecyclerView recycler) {
        String label = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(R.id.tv_year);
            if (text.getCurrentTextColor() == Color.parseColor("#17893c")) {
                assertNull("one age is highlighted", label);
                label = text.getText().toString();
            }
        }
        return label;
    }

    @Test
    public void wheelSnapsToNearestAgeAndHighlightsIt() {
        SelectAgeActivity activity = launch(SelectAgeActivity.class);
        // The first 400 ms let the wheel settle on its start position, which is age 18.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals("18", selected(recycler));
        recycler.smoothScrollBy((int) (activity.itemWidth * 2.6f), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A scroll of 2.6 item widths snaps to the nearest whole item, 3. The offset therefore
        // becomes 3 times the width truncated to int, and the age moves from 18 to 21.
        assertEquals(3 * (int) activity.itemWidth, activity.scrollOffset);
        assertEquals("21", selected(recycler));
    }
}
