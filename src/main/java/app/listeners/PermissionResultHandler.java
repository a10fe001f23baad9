/*
 * Receives the outcome of the notification permission request for an OtherCountdownActivity. When
 * granted, it schedules the pending deadline notification and the pending reminder, each only if
 * present, using the calendar and id stored with it. When refused, it clears notificationsAllowed.
 */
package app.listeners;

import app.countdown2.PermissionResultCallback;

import android.app.Notification;

import com.sydato.retirementday.activities.OtherCountdownActivity;

import androidx.activity.result.ActivityResultCallback;

import java.util.Calendar;

public final class PermissionResultHandler implements PermissionResultCallback, ActivityResultCallback<Boolean> {
    public final OtherCountdownActivity activity;
    public final int kind;

    public PermissionResultHandler(OtherCountdownActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        // granted is a boxed Boolean, so a null result throws NullPointerException when unboxed.
        if (granted) {
            Notification notification = activity.pendingNotification;
            if (notification != null) {
                Calendar calendar = activity.pendingCalendar;
                activity.scheduleNotification(notification, calendar, activity.pendingId);
            }
            Notification reminderNotification = activity.pendingReminderNotification;
            if (reminderNotification != null) {
                Calendar reminderCalendar = activity.pendingReminderCalendar;
                activity.scheduleNotification(reminderNotification, reminderCalendar, activity.pendingReminderId);
            }
        } else {
            // Nothing is scheduled on refusal, and the pending notifications stay on the activity.
            activity.notificationsAllowed = false;
        }
    }
}
