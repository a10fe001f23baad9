package app.handlers;

import android.content.Intent;

import app.countdown2.MicTouchListener;

import com.sydato.retirementday.activities.DateTimePickerActivity;
import com.sydato.retirementday.activities.HomeActivty;
import com.sydato.retirementday.activities.SplashScreenActivity;

/**
 * The kind picks the work. 10 stops the speech recognizer of a MicTouchListener's dialog, 11 leaves
 * the splash for HomeActivty when a date is stored, else for DateTimePickerActivity.
 */
public final class DelayedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10:
                ((MicTouchListener) target).owner.speechRecognizer.stopListening();
                return;
            default: {
                SplashScreenActivity splash = (SplashScreenActivity) target;
                String date = splash.preferences.getString("date", "");
                splash.startActivity(new Intent(splash, date == null || date.isEmpty() ? DateTimePickerActivity.class : HomeActivty.class));
                splash.finish();
                return;
            }
        }
    }
}
