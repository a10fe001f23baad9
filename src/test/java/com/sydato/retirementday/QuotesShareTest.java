/*
 * Drives the count tab's quote and share entries through Robolectric and checks the two screens
 * they open. On each screen a swipe recolours the card's gradient, the share button writes a PNG
 * into the cache and sends it through a chooser, and the close button finishes the screen with a
 * slide-down exit. The static helpers hold the swipe, share and close checks so both screens run
 * the same steps. opened reads the intent the home screen last started, so a test must tap the tab
 * before calling it. A last test starts the countdown screen directly with a time in the past.
 */
package com.sydato.retirementday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.countdown.CountdownFragment;

import cn.iwgang.countdownview.CountdownView;

import com.sydato.retirementday.activities.HomeActivty;
import com.sydato.retirementday.activities.QuotesActivity;
import com.sydato.retirementday.activities.ShareCountdownActivity;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuotesShareTest {
    /** A fling across the card's top edge, leftwards when dx is negative. */
    static void swipe(View card, int dx) {
        // All three events share the down time t, and the move and up come 20 and 40 ms later so
        // the gesture reads as a quick fling. For a card 400 px wide and dx -200, x runs 200, 100,
        // 0 at y 5.
        long t = SystemClock.uptimeMillis();
        float x = card.getWidth() / 2f, y = 5;
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2f, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * The cast holds only while the card's background is a GradientDrawable; the colours come back
     * in gradient order, start colour first.
     */
    static int[] gradient(View card) {
        return ((GradientDrawable) card.getBackground()).getColors();
    }

    /** Taps the share button and returns the FileProvider URI that the chooser hands on. */
    static Uri share(Activity screen) {
        // FileProvider keeps the roots of the first test's data directory in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        screen.findViewById(R.id.tv_share).performClick();
        // The chooser wraps the real SEND intent in EXTRA_INTENT, so both layers are checked
        // before the stream URI is read from the inner one.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(screen.getCacheDir(), "images/image.png").length() > 0);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static void closes(Activity screen) {
        screen.findViewById(R.id.ic_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.slide_out_down, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    /**
     * The class-name check fails with a clear message if the tap started a different screen;
     * setup() then runs the activity through create, start and resume with that same intent.
     */
    static <T extends Activity> T opened(HomeActivty home, Class<T> screen) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void quoteTapOpensQuotesScreenThatSwipesSharesAndCloses() {
        // The target lies 40 days ahead: 40 × 86,400,000 ms = 3,456,000,000 ms.
        HomeActivty home = CountTabTest.startWithTarget(40L * 86400000, "My day");
        CountdownFragment tab = CountTabTest.countTab(home);
        tab.requireView().findViewById(R.id.quoteId).performClick();
        QuotesActivity quotes = opened(home, QuotesActivity.class);
        // Idling the main looper runs the work the new screen posted, so its views hold their
        // final text before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The quote screen shows the tab's last quote with each run of sixteen spaces cut to
        // eight.
        assertEquals(tab.getLastQuote().replace("                ", "        "),
                ((TextView) quotes.findViewById(R.id.tv_quote)).getText().toString());
        View card = quotes.findViewById(R.id.tv_parents_main);
        // A single leftward swipe of 200 px must move the card to the green-to-black gradient.
        swipe(card, -200);
        assertArrayEquals(new int[]{Color.parseColor("#0f9b0f"), Color.BLACK}, gradient(card));
        assertEquals(Uri.parse("content://com.sydato.retirementday.fileprovider/images/image.png"), share(quotes));
        closes(quotes);
    }

    @Test
    public void shareTapOpensCountdownScreenWithTimeLeft() {
        HomeActivty home = CountTabTest.startWithTarget(40L * 86400000, "My day");
        CountdownFragment tab = CountTabTest.countTab(home);
        tab.requireView().findViewById(R.id.testId).performClick();
        ShareCountdownActivity share = opened(home, ShareCountdownActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab.getTargetCalendar().getTimeInMillis(), share.targetMillis);
        for (int id : new int[]{R.id.timer_days, R.id.timer_hours, R.id.timer_minutes, R.id.timer_seconds}) {
            long left = ((CountdownView) share.findViewById(id)).getRemainTime();
            // Each timer must read between 40 days less one minute and the full 40 days, which
            // leaves room for the time that passes between setting the target and reading the
            // view.
            assertTrue(left > 40L * 86400000 - 60000 && left <= 40L * 86400000);
        }
        View card = share.findViewById(R.id.tv_parents_main);
        ImageView picture = share.findViewById(R.id.img_share);
        assertNotNull(picture.getDrawable());
        // A rightward swipe removes the picture and moves to a different gradient from the
        // leftward one in the other test.
        swipe(card, 200);
        assertNull(picture.getDrawable());
        assertArrayEquals(new int[]{Color.parseColor("#2c3e50"), Color.BLACK}, gradient(card));
        share(share);
        closes(share);
    }

    @Test
    public void shareScreenForAPastTargetStartsAtZero() {
        // The "quote" extra carries a time one minute in the past, and the days timer must stop at
        // 0 instead of going below it.
        Intent intent = new Intent().putExtra("quote", System.currentTimeMillis() - 60000);
        ShareCountdownActivity share = Robolectric.buildActivity(ShareCountdownActivity.class, intent).setup().get();
        assertEquals(0L, ((CountdownView) share.findViewById(R.id.timer_days)).getRemainTime());
    }
}
