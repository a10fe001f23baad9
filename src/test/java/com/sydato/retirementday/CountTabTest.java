/*
 * Robolectric tests of the count tab, CountdownFragment inside HomeActivty, launched through the
 * splash with the retirement moment set relative to now. They cover four cases: a future date with
 * its title, date line, day count and running countdown; a past date with its end text and
 * animation; the last seconds, where the fragment's own countdown thread must reach the end text;
 * and the quote of the day. The quote is fetched from a local QuoteServer on port 8765, and the
 * stored quote is kept when the request fails.
 */
package com.sydato.retirementday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.countdown.CountdownFragment;

import cn.iwgang.countdownview.CountdownView;

import com.sydato.retirementday.activities.DateTimePickerActivity;
import com.sydato.retirementday.activities.HomeActivty;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import quoteserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class CountTabTest {
    /**
     * The preference file the app reads: date, time and title, plus the quote flag, stamp and
     * text.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("retirement_day", Context.MODE_PRIVATE);
    }

    /** Stores the retirement day offsetMillis from now and starts the app from the splash. */
    static ActivityController<HomeActivty> launch(long offsetMillis, String title) {
        // Date and time both come from one instant, so the stored moment lies offsetMillis from
        // now to the second. The patterns match what the other tests store.
        long target = System.currentTimeMillis() + offsetMillis;
        prefs().edit().putString("date", new SimpleDateFormat("dd/M/yyyy", Locale.getDefault()).format(target))
                .putString("time", new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(target))
                .putString("title", title).commit();
        // The home screen is built from the intent the splash started, as in a real start.
        ActivityController<HomeActivty> home = Robolectric.buildActivity(HomeActivty.class, AppStartTest.splashHandsOver()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static HomeActivty startWithTarget(long offsetMillis, String title) {
        return launch(offsetMillis, title).get();
    }

    static CountdownFragment countTab(HomeActivty home) {
        return (CountdownFragment) home.getSupportFragmentManager().findFragmentByTag("count");
    }

    static String text(CountdownFragment tab, int id) {
        return ((TextView) tab.requireView().findViewById(id)).getText().toString();
    }

    static int shown(CountdownFragment tab, int id) {
        return tab.requireView().findViewById(id).getVisibility();
    }

    @Test
    public void futureDateShowsTitleDateDaysAndRunningCountdown() {
        // 40 days and one hour ahead: the extra hour keeps the whole-day count at 40 during the
        // test and the remaining time above 40 days.
        long offset = 40L * 86400000 + 3600000;
        CountdownFragment tab = countTab(startWithTarget(offset, "My day"));
        assertEquals("My day", text(tab, R.id.titleId));
        assertEquals("Retirement date : " + new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                .format(System.currentTimeMillis() + offset), text(tab, R.id.dateTimeId));
        assertEquals("40", text(tab, R.id.dayId));
        assertEquals("days left", text(tab, R.id.secondsName));
        CountdownView countdown = tab.requireView().findViewById(R.id.cvCountdownViewTest1);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(countdown.getRemainTime() > 40L * 86400000);
        View fab = tab.requireView().findViewById(R.id.menuId);
        // The click must disable the menu button and start DateTimePickerActivity.
        fab.performClick();
        assertFalse(fab.isEnabled());
        assertEquals(DateTimePickerActivity.class.getName(),
                shadowOf(tab.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pastDateShowsGracePeriodAndEndAnimation() {
        String grace = "Your retirement day is here. Enjoy it!";
        // Each case pairs a stored title with the expected end text; an empty title puts a default
        // line before the end text.
        String[][] cases = {{"My day", grace}, {"", "A day to remember!\n" + grace}};
        for (String[] c : cases) {
            // One day in the past: the date line, countdown and testId view go away, and only the
            // end animation shows.
            CountdownFragment tab = countTab(startWithTarget(-86400000L, c[0]));
            assertEquals(c[1], text(tab, R.id.dayId));
            assertEquals(View.GONE, shown(tab, R.id.dateTimeId));
            assertEquals(View.INVISIBLE, shown(tab, R.id.cvCountdownViewTest1));
            assertEquals(View.GONE, shown(tab, R.id.testId));
            assertEquals(View.VISIBLE, shown(tab, R.id.animationId));
        }
    }

    @Test
    public void underTwelveHoursConfettiRunsAndCountdownThreadEndsTheCountdown() throws Exception {
        // Four seconds ahead, under twelve hours: the slow text and the animation show, and the
        // label is the singular "day left".
        CountdownFragment tab = countTab(startWithTarget(4000L, "My day"));
        assertEquals(View.VISIBLE, shown(tab, R.id.verySlowTxt));
        assertEquals(View.VISIBLE, shown(tab, R.id.animationId));
        assertEquals("day left", text(tab, R.id.secondsName));
        String end = "Your retirement day is here. Enjoy it!";
        // Polls up to 100 times, 100 ms of real sleep plus 100 ms of looper time each, about ten
        // seconds in all. The end text comes from the fragment's countdown thread and needs real
        // time to pass.
        for (int i = 0; i < 100 && !end.equals(text(tab, R.id.dayId)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(end, text(tab, R.id.dayId));
        assertEquals(View.GONE, shown(tab, R.id.verySlowTxt));
    }

    @Test
    public void quoteOfTheDayIsFetchedAfterTwelveHoursAndStored() throws Exception {
        // first_quote_save false and a stamp of 1 make the last quote look far older than twelve
        // hours, so the fragment requests a new one.
        prefs().edit().putBoolean("first_quote_save", false).putLong("last_quote_time", 1L).commit();
        QuoteServer.start(8765);
        try {
            CountdownFragment tab = countTab(startWithTarget(40L * 86400000, "My day"));
            // The quote arrives from a background request. The loop polls up to 100 times,
            // sleeping 50 ms and idling the main looper each time, until a quote is stored.
            for (int i = 0; i < 100 && prefs().getString("last_quote", null) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String quote = prefs().getString("last_quote", null);
            assertEquals(quote, text(tab, R.id.quoteId));
            assertEquals(quote, tab.getLastQuote());
            // The stamp must be renewed to the fetch time, within the last minute.
            assertTrue(System.currentTimeMillis() - prefs().getLong("last_quote_time", 0) < 60000);
        } finally {
            QuoteServer.stop();
        }
    }

    @Test
    public void failedQuoteRequestKeepsStoredQuoteAndStamp() throws Exception {
        // No QuoteServer is started in this test, so the quote request has nothing to reach.
        prefs().edit().putBoolean("first_quote_save", false).putLong("last_quote_time", 1L)
                .putString("last_quote", "Old quote").commit();
        CountdownFragment tab = countTab(startWithTarget(40L * 86400000, "My day"));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Old quote", text(tab, R.id.quoteId));
        assertEquals("Old quote", tab.getLastQuote());
        assertEquals("Old quote", prefs().getString("last_quote", null));
        // After the failed request the stamp has still moved on from 1, while "Old quote" stays on
        // screen, in the fragment and in preferences.
        assertTrue(prefs().getLong("last_quote_time", 0) > 1L);
    }
}
