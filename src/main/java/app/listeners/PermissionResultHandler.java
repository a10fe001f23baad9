package app.listeners;

import app.countdown2.PermissionResultCallback;

import android.app.Notification;

import com.sydato.retirementday.activities.OtherCountdownActivity;

import androidx.activity.result.b_2;

import java.util.Calendar;

/**
 * Handles the notification permission result for OtherCountdownActivity.
 */
public final class PermissionResultHandler implements PermissionResultCallback, b_2 {
    public final OtherCountdownActivity activity;
    public final int kind;

    public PermissionResultHandler(OtherCountdownActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void b(Object granted) {
        Boolean permissionGranted = (Boolean) granted;
        // On grant, each pending notification that is set is scheduled with its own calendar and
        // id, so both may be scheduled. A refusal schedules nothing and turns notificationsAllowed
        // off.
        if (permissionGranted) {
            Notification notification = activity.pendingNotification;
            if (notification != null) {
                Calendar calendar = activity.globalCalendarInstanceForPermissionSuccess;
                activity.scheduleNotification(notification, calendar, activity.pendingNotificationId);
            }
            Notification notification2 = activity.pendingNotification2;
            if (notification2 != null) {
                Calendar calendar2 = activity.globalCalendarInstanceForPermissionSuccess2;
                activity.scheduleNotification(notification2, calendar2, activity.pendingNotificationId2);
            }
        } else {
            activity.notificationsAllowed = false;
        }
    }
}
