/*
 * Robolectric tests of the info tab reached from the home screen. They cover its version label,
 * two popups that one touch dismisses, the apps entry's store search, and the countdowns entry,
 * which is held back the first time while an ad is ready. openInfoTab stores a date through
 * AppStartTest, starts home with the intent the splash hands over, and opens the tab;
 * OtherCountdownsTest reuses both helpers.
 */
package com.sydato.retirementday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydato.retirementday.activities.HomeActivty;
import com.sydato.retirementday.activities.OtherCountdownActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {
    /** The app's start: splash, home, then the bar's info button. */
    static HomeActivty openInfoTab() {
        AppStartTest.storeDate("20/12/2040");
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class, AppStartTest.splashHandsOver()).setup().get();
        // Idling before and after the click runs the work posted to the main looper, so the tab's
        // views can be looked up once this returns.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(0x7f08005f).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static String text(HomeActivty home, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionAndPopupsThatATapDismisses() {
        HomeActivty home = openInfoTab();
        // The label is the version string resource followed directly by "1.0".
        assertEquals(home.getString(R.string.version) + "1.0", text(home, R.id.versionId));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int[][] entries = {{R.id.reviewId, R.string.reviewText}, {R.id.developersAppsId, R.string.rateText}};
        for (int[] entry : entries) {
            home.findViewById(entry[0]).performClick();
            PopupWindow popup = app.getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(home.getString(entry[1]), ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
            long now = SystemClock.uptimeMillis();
            // A single ACTION_DOWN at (5, 5) inside the popup's content is enough to dismiss it;
            // no UP event is sent.
            popup.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void appsEntryOpensStoreSearchAndSurvivesNoStore() {
        HomeActivty home = openInfoTab();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        home.findViewById(R.id.appsId).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market", search.getData().getScheme());
        assertTrue(search.getData().toString().startsWith("market://search?q="));
        // From here on, Robolectric makes startActivity throw when no activity matches the intent,
        // as when no store app is present. The second click must not crash and records no started
        // activity.
        app.checkActivities(true);
        home.findViewById(R.id.appsId).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void countdownsEntryOpensOtherCountdownsAfterTheFirstAd() {
        // A returning user: the first start's ten ad-free minutes are over.
        RuntimeEnvironment.getApplication().getSharedPreferences("retirement_day", Context.MODE_PRIVATE)
                .edit().putBoolean("first_time_save", false).commit();
        HomeActivty home = openInfoTab();
        assertEquals(home.getString(R.string.YourCountdowns), text(home, R.id.addId));
        // A returning user has an ad ready and firstLaunch still true. The first tap turns
        // firstLaunch false and delays the start until the looper runs, and the second tap starts
        // the screen at once.
        assertTrue(home.interstitialAd != null && home.getFirstLaunch());
        home.findViewById(R.id.addId).performClick();
        assertFalse(home.getFirstLaunch());
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OtherCountdownActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The new screen opens with the left_slide_in enter animation.
        assertEquals(R.anim.left_slide_in, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        home.findViewById(R.id.addId).performClick();
        assertEquals(OtherCountdownActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
