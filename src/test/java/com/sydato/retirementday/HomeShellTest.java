/*
 * Robolectric tests of the home screen's shell: the night-mode toggle on the count tab, the
 * two-press back exit, and when the interstitial ad is loaded and shown. Each test starts the home
 * activity through CountTabTest helpers with a 40-day value and the title "My day", then drives it
 * with clicks and main-looper idling. Results are read from shared preferences, the shadowed
 * activity, toasts and private view fields read by reflection. The ad tests write
 * "first_time_save" and "last_time_ad" before starting the screen, and waitForAd polls until the
 * ad field is set.
 */
package com.sydato.retirementday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.TypedArray;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import app.countdown.CountdownFragment;

import com.sydato.retirementday.activities.HomeActivty;
import com.sydato.retirementday.activities.QuotesActivity;
import com.sydato.retirementday.activities.ShareCountdownActivity;

import java.time.Duration;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {
    /**
     * 40 × 86,400,000 = 3,456,000,000 ms, which is more than an int can hold, so the 40L makes the
     * multiplication happen in long.
     */
    static final long DAYS_40 = 40L * 86400000;

    @Test
    public void moonFlipsNightModeAndRecreates() {
        ActivityController<HomeActivty> home = CountTabTest.launch(DAYS_40, "My day");
        try {
            // Order matters: each click is expected to move to the next mode in this array, so the
            // first click must turn night on and the second must turn it off.
            for (int mode : new int[]{AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO}) {
                // AppCompat holds the activities of earlier tests too and would recreate them as well.
                ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
                HomeActivty before = home.get();
                CountTabTest.countTab(before).requireView().findViewById(R.id.moon).performClick();
                assertEquals(mode, AppCompatDelegate.getDefaultNightMode());
                // The recreation is posted to the main looper, so the old activity is only
                // destroyed after this idle, and only then is the new one's view checked.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(before.isDestroyed());
                ImageView moon = CountTabTest.countTab(home.get()).requireView().findViewById(R.id.moon);
                // The moon icon is checked by the resource id its drawable was created from:
                // night_mode while night is on, daymode otherwise.
                assertEquals(mode == AppCompatDelegate.MODE_NIGHT_YES ? R.drawable.night_mode : R.drawable.daymode,
                        shadowOf(moon.getDrawable()).getCreatedFromResId());
                // The running timer takes the mode's primary text colour.
                TypedArray primary = home.get().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
                // mCountdown and mTimeTextColor are private fields, read by reflection; the colour
                // must equal textColorPrimary resolved from the recreated activity's theme.
                Object timer = ReflectionHelpers.getField(home.get().findViewById(R.id.cvCountdownViewTest1), "mCountdown");
                assertEquals(primary.getColor(0, 0), (int) ReflectionHelpers.getField(timer, "mTimeTextColor"));
            }
        } finally {
            // Restores the process-wide default so later tests don't start in a forced night or
            // day mode, even when an assertion above fails.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    /**
     * The first press only shows the toast. After idling exactly 2000 ms, the next press counts as
     * a new first press and does not finish. A third press right after it finishes the activity.
     */
    @Test
    public void secondBackWithinTwoSecondsExitsElseRearms() {
        HomeActivty home = CountTabTest.startWithTarget(DAYS_40, "My day");
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Waits for HomeActivityTask's thread to hand the ad load back to the UI thread. */
    static void waitForAd(HomeActivty home) throws InterruptedException {
        // Polls at most 100 times with a 50 ms sleep each, about 5 s in all, idling the main
        // looper each round so the handed-back load can run. On timeout it returns quietly and
        // leaves the failure to the caller's assertion.
        for (int i = 0; i < 100 && home.interstitialAd == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs once for the quote button and once for the share button. A last_time_ad of 1 lies far
     * in the past and first_time_save false marks a returning user, so an ad loads on start. Its
     * load time is written back into preferences.
     */
    @Test
    public void adShowsOnceBeforeQuotesAndShareWhenTenMinutesPassed() throws Exception {
        Object[][] taps = {{R.id.quoteId, QuotesActivity.class}, {R.id.testId, ShareCountdownActivity.class}};
        for (Object[] tap : taps) {
            CountTabTest.prefs().edit().putBoolean("first_time_save", false).putLong("last_time_ad", 1L).commit();
            HomeActivty home = CountTabTest.startWithTarget(DAYS_40, "My day");
            waitForAd(home);
            assertNotNull(home.interstitialAd);
            long stored = CountTabTest.prefs().getLong("last_time_ad", 0);
            // The stored time must lie between the screen's start and now, which shows it was
            // written during this start and not left over from the seeded value.
            assertTrue(stored >= home.getStartTime() && stored <= System.currentTimeMillis());
            CountdownFragment tab = CountTabTest.countTab(home);
            tab.requireView().findViewById((Integer) tap[0]).performClick();
            assertFalse(home.getFirstLaunch());
            // The first tap starts nothing until the looper runs and turns firstLaunch false. The
            // second tap starts the target at once, without idling.
            assertNull(shadowOf(home).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(((Class<?>) tap[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            tab.requireView().findViewById((Integer) tap[0]).performClick();
            assertEquals(((Class<?>) tap[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Default preferences are a first start: even after 500 ms and an idle, no ad is loaded.
     */
    @Test
    public void firstLaunchWaitsTenMinutesForAnAd() throws Exception {
        HomeActivty home = CountTabTest.startWithTarget(DAYS_40, "My day");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.interstitialAd);
    }

    @Test
    public void adLoadsOnATabChangeOnceTenMinutesPassedWhileOpen() throws Exception {
        // A last_time_ad of now keeps any ad from loading on start.
        CountTabTest.prefs().edit().putBoolean("first_time_save", false).putLong("last_time_ad", System.currentTimeMillis()).commit();
        HomeActivty home = CountTabTest.startWithTarget(DAYS_40, "My day");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.interstitialAd);
        // The last ad was 9 min 58 s before the screen opened; more than 2 s pass before the tab change.
        CountTabTest.prefs().edit().putLong("last_time_ad", home.getStartTime() - 598000).commit();
        // Waits until at least 2.5 s after the screen's start, so the last ad lies 598 + 2.5 =
        // 600.5 s back, past the 600 s mark, when the click below runs.
        Thread.sleep(Math.max(0, home.getStartTime() + 2500 - System.currentTimeMillis()));
        home.findViewById(0x7f0802a4).performClick();
        waitForAd(home);
        assertNotNull(home.interstitialAd);
    }
}
