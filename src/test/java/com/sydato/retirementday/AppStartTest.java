/*
 * Robolectric tests of how the app starts. A stored retirement date decides whether the splash
 * hands over to the date picker or to HomeActivty, and the home screen's bottom bar switches
 * between four tab fragments. storeDate and splashHandsOver are static and package-visible, and
 * AppStart, CountTabTest and DaysTabTest reuse them to reach the home screen the way the real
 * start does.
 */
package com.sydato.retirementday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.countdown.CountdownFragment;
import app.countdown.DaysFragment;
import app.countdown.MainFragment;
import app.countdown.TodoFragment;

import com.sydato.retirementday.activities.DateTimePickerActivity;
import com.sydato.retirementday.activities.HomeActivty;
import com.sydato.retirementday.activities.SplashScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static void storeDate(String date) {
        // Writes the keys the app reads at start into the "retirement_day" preferences, with a
        // fixed noon time and title. commit rather than apply writes them synchronously, before
        // the splash is built. The date is d/M/yyyy text.
        RuntimeEnvironment.getApplication().getSharedPreferences("retirement_day", Context.MODE_PRIVATE)
                .edit().putString("date", date).putString("time", "12:00:00").putString("title", "My day").commit();
    }

    static Intent splashHandsOver() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Runs main-looper work due within 600 ms. The hand-over must happen in that window,
        // because the splash is asserted to be finishing right after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void withoutDateSplashOpensDateScreen() {
        // Robolectric gives each test fresh preferences, so no date is stored here and the splash
        // must open the date picker.
        assertEquals(DateTimePickerActivity.class.getName(), splashHandsOver().getComponent().getClassName());
    }

    @Test
    public void withDateSplashOpensHomeAndBarSwitchesTabs() {
        storeDate("20/12/2040");
        Intent next = splashHandsOver();
        assertEquals(HomeActivty.class.getName(), next.getComponent().getClassName());
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any tab is clicked, the count tab is the fragment on show.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("count") instanceof CountdownFragment);
        // Each row holds a bar item id, the expected fragment tag and its class. Count comes last,
        // so the loop also checks the return from another tab to the starting tab.
        Object[][] tabs = {{0x7f0802a4, "days", DaysFragment.class}, {0x7f0801cd, "todo", TodoFragment.class},
                {0x7f08005f, "info", MainFragment.class}, {0x7f0800f2, "count", CountdownFragment.class}};
        for (Object[] tab : tabs) {
            home.findViewById((Integer) tab[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_home);
            // The content_home fragment must have the tab's class and tag and a visible view. A
            // switch that adds a fragment but leaves it hidden fails here.
            assertEquals(tab[2], shown.getClass());
            assertEquals(tab[1], shown.getTag());
            assertEquals(View.VISIBLE, shown.requireView().getVisibility());
        }
    }
}
