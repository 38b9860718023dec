/*
 * Checks the application object and two Constant helpers. Starting the app registers the instance
 * and an app-open manager and copies saved ad ids into Constant fields. randomInt returns values
 * from a lower bound up to, but not including, an upper bound.
 */
package com.zalrerel.livetalkapps;

import static com.zalrerel.livetalkapps.Screens.app;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void appStartSetsInstanceAndLoadsSavedAdIds() {
        MyApplication application = (MyApplication) app();
        assertSame(application, MyApplication.getInstance());
        assertNotNull(MyApplication.appOpenManager);
        // With nothing saved, each ad id holds the default string.
        assertEquals("defaultStringIfNothingFound", Constant.admobBannerId);

        application.getSharedPreferences("AdmobAndFANSavedIds", 0).edit()
                .putString("Admobbannerid", "banner-1").putString("AdmobSecondInter", "inter-2").commit();
        // Calling onCreate again shows that ids are read from preferences on every start; a key
        // that was not written keeps the default.
        application.onCreate();
        assertEquals("banner-1", Constant.admobBannerId);
        assertEquals("inter-2", Constant.admobSecondInterId);
        assertEquals("defaultStringIfNothingFound", Constant.admobInterId);
    }

    @Test
    public void randomIntStaysWithinMinAndBelowMax() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            int value = Constant.randomInt(8, 15);
            assertTrue(value >= 8 && value < 15);
            seen.add(value);
        }
        // Two thousand draws are enough to see each of the seven values 8 through 14; 15 never
        // appears.
        assertEquals(7, seen.size());
    }
}
