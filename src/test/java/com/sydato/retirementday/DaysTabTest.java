/*
 * Robolectric tests of the days tab and the screens it opens. They cover the time-left breakdown
 * and its countdown timer, BusinessDaysActivity with its day choices and holiday count,
 * PlanningActivity with one open section chosen from the years left, and the interstitial that
 * holds back a button's screen on a first launch. The helpers store a retirement date a set number
 * of days from today, open the days tab and build screens from the intents they start.
 * CalculatorTest reuses daysTab, open, idle and text.
 */
package com.sydato.retirementday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.sydato.retirementday.activities.BusinessDaysActivity;
import com.sydato.retirementday.activities.CalculatorActivity;
import com.sydato.retirementday.activities.HomeActivty;
import com.sydato.retirementday.activities.PlanningActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaysTabTest {
    /**
     * TITLES[i] is the header and LISTS[i] the list of the same PlanningActivity section, in order
     * from close to above five years. Index i links the two arrays.
     */
    static final int[] TITLES = {R.id.tv_title_close, R.id.tv_title_one_year, R.id.tv_title_two_year, R.id.tv_title_five, R.id.tv_title_five_above};
    static final int[] LISTS = {R.id.tv_detail_close, R.id.tv_detail_one_year, R.id.tv_detail_two_year, R.id.tv_detail_five, R.id.tv_detail_five_above};

    /**
     * Runs every main-looper task that is due now, without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Stores the retirement date `days` from today at 23:59:59 and returns it as the screens pass it on. */
    static String storeDate(int days) {
        // Counts whole days from the current local date. With the time fixed at 23:59:59, the
        // target is the last second of that day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        String date = new SimpleDateFormat("dd/M/yyyy", Locale.getDefault()).format(day.getTime());
        RuntimeEnvironment.getApplication().getSharedPreferences("retirement_day", 0).edit()
                .putString("date", date).putString("time", "23:59:59").commit();
        // Returned as "dd/M/yyyy HH:mm:ss", the shape of the date extra, so tests can compare it
        // with the intent or parse it back into millis.
        return date + " 23:59:59";
    }

    /** Starts the app with a date `days` ahead and opens the days tab from the bottom bar. */
    static HomeActivty daysTab(int days) {
        storeDate(days);
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class, AppStartTest.splashHandsOver()).setup().get();
        idle();
        // Clicks the bar item that AppStartTest's tab table pairs with the "days" tag.
        home.findViewById(0x7f0802a4).performClick();
        idle();
        return home;
    }

    /**
     * Checks that the intent targets the expected screen before building it, so a wrong navigation
     * fails as a plain assertion.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent withExtra(Class<?> screen, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    /**
     * Resource id of the right-hand compound drawable, index 2 of the left, top, right, bottom
     * order. The planning headers carry a plus or minus icon there.
     */
    static int icon(Activity activity, int id) {
        return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void daysTabShowsTimeLeftAndRunsCountdown() throws Exception {
        HomeActivty home = daysTab(1093);
        // 1093 days: 2 years of 365.2425 days, 11 average months, 27 days; 156 weeks and 1 day.
        assertEquals("2", text(home, R.id.inc_stats_card_spent_progress));
        assertEquals("11", text(home, R.id.inc_stats_card_payment_counter));
        assertEquals("27", text(home, R.id.inc_stats_card_calendly_counter));
        assertEquals("156 weeks 1 day", text(home, R.id.inc_stats_card_saved_progress));
        CountdownView countdown = home.findViewById(R.id.countdown_view);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        long remain = countdown.getRemainTime();
        // More than 1093 whole days remain, because the target is 23:59:59 on the last day.
        assertTrue(remain > 1093 * 86400000L);
        // Three seconds of looper time must lower the remaining time, so the timer is really
        // ticking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(countdown.getRemainTime() < remain);

        // The timer runs to the stored date, not from when the count tab last counted.
        long target = new SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.getDefault()).parse(storeDate(1093)).getTime();
        // The count tab is visited and 1.5 s of real time passes before coming back. left is
        // measured just before the return, so a timer restarted from an older count would exceed
        // it.
        home.findViewById(0x7f0800f2).performClick();
        idle();
        Thread.sleep(1500);
        long left = target - System.currentTimeMillis();
        home.findViewById(0x7f0802a4).performClick();
        idle();
        assertTrue(((CountdownView) home.findViewById(R.id.countdown_view)).getRemainTime() <= left);
    }

    @Test
    public void weekTextAndPastDate() {
        HomeActivty home = daysTab(9);
        // 9 days is one week and 2 days, with the plural only for the days.
        assertEquals("1 week 2 days", text(home, R.id.inc_stats_card_saved_progress));
        // 14 days gives "2 weeks " with a trailing space and no day part. A date one day past
        // gives zeros in the singular forms.
        Object[][] cases = {{14, "2 weeks "}, {-1, "0 week 0 day"}};
        for (Object[] c : cases) {
            storeDate((Integer) c[0]);
            home.findViewById(0x7f0800f2).performClick();
            idle();
            home.findViewById(0x7f0802a4).performClick();
            idle();
            assertEquals(c[1], text(home, R.id.inc_stats_card_saved_progress));
        }
        // After the past date the year and day counters read 0, and the countdown is hidden.
        assertEquals("0", text(home, R.id.inc_stats_card_spent_progress));
        assertEquals("0", text(home, R.id.inc_stats_card_calendly_counter));
        assertEquals(View.GONE, home.findViewById(R.id.countdown_view).getVisibility());
    }

    @Test
    public void businessDaysCountsTogglesAndSubtractsHolidays() {
        HomeActivty home = daysTab(13);
        // The shared button passes the date in the same string storeDate returns; storing 13 days
        // again rebuilds that string for the comparison.
        home.findViewById(R.id.shared_button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(storeDate(13), next.getStringExtra("date"));
        BusinessDaysActivity days = open(BusinessDaysActivity.class, next);
        // Today to 13 days ahead is two whole weeks: ten days without Saturday and Sunday.
        assertEquals("10", text(days, R.id.tv_business_days));
        // Clicking radioSaturdayNot raises the count from 10 to 12, the two Saturdays in the
        // range.
        days.findViewById(R.id.radioSaturdayNot).performClick();
        assertEquals("12", text(days, R.id.tv_business_days));
        ((TextView) days.findViewById(R.id.editTimeTxt)).setText("3");
        // Submitting 3 holidays takes 12 down to 9.
        days.findViewById(R.id.tv_submit).performClick();
        assertEquals("9", text(days, R.id.tv_business_days));
        days.findViewById(R.id.imageView25).performClick();
        assertTrue(days.isFinishing());
    }

    @Test
    public void businessDaysKeepChoicesAcrossWeeksAndNeverGoBelowZero() {
        // Today through 27 days ahead is four whole weeks: 20 weekdays.
        Intent intent = withExtra(BusinessDaysActivity.class, "date", storeDate(27));
        BusinessDaysActivity days = open(BusinessDaysActivity.class, intent);
        assertEquals("20", text(days, R.id.tv_business_days));
        // With radioMondayBusiness, radioSundayNot and 5 holidays the count is 15, i.e. 20 less 5,
        // so these two choices leave the weekday count as it was.
        days.findViewById(R.id.radioMondayBusiness).performClick();
        days.findViewById(R.id.radioSundayNot).performClick();
        ((TextView) days.findViewById(R.id.editTimeTxt)).setText("5");
        days.findViewById(R.id.tv_submit).performClick();
        assertEquals("15", text(days, R.id.tv_business_days));

        // A second activity on the same intent must restore the radio choices and the holiday
        // field, and show 15 without a submit.
        BusinessDaysActivity again = open(BusinessDaysActivity.class, intent);
        assertTrue(((RadioButton) again.findViewById(R.id.radioMondayBusiness)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radioSundayNot)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radioSaturdayBusiness)).isChecked());
        assertEquals("5", text(again, R.id.editTimeTxt));
        assertEquals("15", text(again, R.id.tv_business_days));
        ((TextView) again.findViewById(R.id.editTimeTxt)).setText("30");
        // 30 holidays exceed the 20 weekdays, and the shown count stops at 0 instead of going
        // negative.
        again.findViewById(R.id.tv_submit).performClick();
        assertEquals("0", text(again, R.id.tv_business_days));

        // A date long past, with no holidays, also shows 0.
        BusinessDaysActivity past = open(BusinessDaysActivity.class, withExtra(BusinessDaysActivity.class, "date", "01/1/2000 12:00:00"));
        ((TextView) past.findViewById(R.id.editTimeTxt)).setText("0");
        past.findViewById(R.id.tv_submit).performClick();
        assertEquals("0", text(past, R.id.tv_business_days));
    }

    @Test
    public void planningOpensFittingSectionTogglesAndStartsCalculator() {
        HomeActivty home = daysTab(1093);
        home.findViewById(R.id.stats_button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // 1093 days is 2 whole years, passed as the string "2" under "yearnumber".
        assertEquals("2", next.getStringExtra("yearnumber"));
        PlanningActivity planning = open(PlanningActivity.class, next);
        RecyclerView two = planning.findViewById(R.id.tv_detail_two_year);
        assertEquals(View.VISIBLE, two.getVisibility());
        // Two years left opens the two-year section alone, with 3 entries and the minus icon.
        assertEquals(3, two.getAdapter().getItemCount());
        assertEquals(R.drawable.icons8_minus_100, icon(planning, R.id.tv_title_two_year));

        // Opening another section closes the open one and swaps both icons; a second click on the
        // same header closes it again with a plus.
        planning.findViewById(R.id.tv_title_five).performClick();
        assertEquals(View.GONE, two.getVisibility());
        assertEquals(View.VISIBLE, planning.findViewById(R.id.tv_detail_five).getVisibility());
        assertEquals(R.drawable.icons8_plus_100, icon(planning, R.id.tv_title_two_year));
        assertEquals(R.drawable.icons8_minus_100, icon(planning, R.id.tv_title_five));
        planning.findViewById(R.id.tv_title_five).performClick();
        assertEquals(View.GONE, planning.findViewById(R.id.tv_detail_five).getVisibility());
        assertEquals(R.drawable.icons8_plus_100, icon(planning, R.id.tv_title_five));

        planning.findViewById(R.id.tv_start_calculator).performClick();
        assertEquals(CalculatorActivity.class.getName(), shadowOf(planning).getNextStartedActivity().getComponent().getClassName());
        planning.findViewById(R.id.imageView25).performClick();
        assertTrue(planning.isFinishing());
    }

    @Test
    public void planningSectionFollowsYearsLeft() {
        // years left -> index in LISTS of the one section that opens by itself
        int[][] cases = {{0, 0}, {1, 1}, {3, 3}, {5, 3}, {6, 4}};
        // The cases test the range edges: 0 opens close, 1 one-year, 3 and 5 both open five, and 6
        // opens above five.
        for (int[] c : cases) {
            PlanningActivity planning = open(PlanningActivity.class, withExtra(PlanningActivity.class, "yearnumber", String.valueOf(c[0])));
            for (int i = 0; i < LISTS.length; i++) {
                // The message names the years value and the list index, so a failure shows which
                // case and section broke.
                assertEquals("years " + c[0] + " list " + i, i == c[1] ? View.VISIBLE : View.GONE,
                        planning.findViewById(LISTS[i]).getVisibility());
                assertEquals(i == c[1] ? R.drawable.icons8_minus_100 : R.drawable.icons8_plus_100, icon(planning, TITLES[i]));
            }
        }
    }

    @Test
    public void afterTheAdOnFirstLaunchButtonsOpenTheirScreens() {
        // Each row holds a button, its target screen, the extra key and the expected extra value.
        Object[][] buttons = {{R.id.shared_button, BusinessDaysActivity.class, "date", storeDate(1093)},
                {R.id.stats_button, PlanningActivity.class, "yearnumber", "2"}};
        for (Object[] b : buttons) {
            // Not the first start of the app, and the last ad long ago: an interstitial is loaded.
            RuntimeEnvironment.getApplication().getSharedPreferences("retirement_day", 0).edit()
                    .putBoolean("first_time_save", false).putLong("last_time_ad", 0).commit();
            // daysTab stores the date again and starts home. With these preferences an
            // interstitial must be loaded and firstLaunch set.
            HomeActivty home = daysTab(1093);
            assertNotNull(home.interstitialAd);
            assertTrue(home.getFirstLaunch());
            // The first click goes to the ad. It must clear firstLaunch and start no screen yet.
            home.findViewById((Integer) b[0]).performClick();
            assertFalse(home.getFirstLaunch());
            assertNull(shadowOf(home).getNextStartedActivity());
            // Once the main looper runs, the target screen is started with its extra.
            idle();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
            assertEquals(b[3], next.getStringExtra((String) b[2]));
        }
    }
}
