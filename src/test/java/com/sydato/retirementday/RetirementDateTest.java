/*
 * Tests the date and time picker screen, reached from the count tab's menu button or straight from
 * the splash hand-over. The tests cover picking a date, time and title; storing them in the
 * "retirement_day" preferences; refusing an empty date; and scheduling alarms. Selecting a date
 * schedules one alarm with request code 792 plus weekly alarms coded from 5500 upward, and each
 * alarm's pending intent carries a notification. openFromCountTab stores a date, builds the home
 * screen, keeps it in the home field for reopen and later resumes, and returns the picker. The
 * helpers idle the main looper after each click so dialogs and posted work settle before the next
 * assertion.
 */
package com.sydato.retirementday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.retirementday.activities.DateTimePickerActivity;
import com.sydato.retirementday.activities.HomeActivty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RetirementDateTest {
    /**
     * Millisecond constants: DAY is 24 × 3,600,000 = 86,400,000, used for the bounds on the weekly
     * alarm gaps.
     */
    private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The picker writes date, time, title and highest_id into this preferences file, so the tests
     * read the stored values straight from it.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("retirement_day", Context.MODE_PRIVATE);
    /**
     * Two years ahead keeps the picked date after today, which the date dialog's minimum requires,
     * and yields many weekly alarms.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
    private ActivityController<HomeActivty> home;

    @Before
    public void exactAlarmsAllowed() {
        // Runs before each test so that exact alarms are allowed and scheduling goes through.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private DateTimePickerActivity openFromCountTab() {
        AppStartTest.storeDate("20/12/2040");
        // The home screen is built from the hand-over intent that AppStartTest supplies, and the
        // main looper is idled so the count tab shows the stored date.
        home = Robolectric.buildActivity(HomeActivty.class, AppStartTest.splashHandsOver()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return reopen();
    }

    private DateTimePickerActivity reopen() {
        // The home screen is paused and resumed so the menu tap lands on a freshly resumed screen,
        // the state it is in after an earlier picker has closed.
        home.pause().resume();
        home.get().findViewById(R.id.menuId).performClick();
        return start(shadowOf(home.get()).getNextStartedActivity());
    }

    private static DateTimePickerActivity start(Intent intent) {
        // Checks the started intent targets the picker before building it from that intent, so a
        // wrong target fails here.
        assertEquals(DateTimePickerActivity.class.getName(), intent.getComponent().getClassName());
        DateTimePickerActivity picker = Robolectric.buildActivity(DateTimePickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static void click(DateTimePickerActivity picker, int id) {
        picker.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The month is zero-based as in Calendar, so m = 2 is March.
     */
    private static void pickDate(DateTimePickerActivity picker, int y, int m, int d) {
        click(picker, R.id.dateEditText);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        // Readable on the dialog's surface: the theme's text-button colour, not white.
        assertEquals(picker.getColor(R.color.colorPrimary), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(DateTimePickerActivity picker, int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static int code(ScheduledAlarm alarm) {
        // The request code of the alarm's PendingIntent is what tells the final alarm from the
        // weekly ones.
        return shadowOf(alarm.operation).getRequestCode();
    }

    private static Notification notification(ScheduledAlarm alarm) {
        // Each alarm's pending intent holds the finished Notification as the parcelable extra
        // "notification", so its text can be checked without firing the alarm.
        return shadowOf(alarm.operation).getSavedIntent().getParcelableExtra("notification");
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String body(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private ScheduledAlarm finalAlarm() {
        // Gives null when no alarm has code 792, which the permission test uses to check that
        // nothing has been scheduled yet.
        for (ScheduledAlarm alarm : alarms()) if (code(alarm) == 792) return alarm;
        return null;
    }

    @Test
    public void countTabButtonSetsDateTimeAndTitleAndTabShowsIt() {
        DateTimePickerActivity picker = openFromCountTab();
        pickDate(picker, year, 2, 5);
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's minimum date is set to the current time; one minute of leeway allows for
        // test run time.
        assertTrue(Math.abs(dateDialog.getDatePicker().getMinDate() - System.currentTimeMillis()) < 60_000);
        // The date field shows day/month/year with the month one-based and no zero padding: 5
        // March becomes "5/3/" plus the year.
        assertEquals("5/3/" + year, text(picker, R.id.dateEditText));

        click(picker, R.id.timeEditText);
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time dialog opens in 12-hour mode, while the field still shows the 24-hour form
        // "21:05".
        assertFalse(shadowOf(timeDialog).getIs24HourView());
        timeDialog.updateTime(21, 5);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21:05", text(picker, R.id.timeEditText));

        EditText title = picker.findViewById(R.id.titleEditText);
        // An up event one pixel inside the right edge at y 5 hits the right end of the title
        // field; after it, the field must be focusable in touch mode.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, title.getRight() - 1, 5, 0);
        title.dispatchTouchEvent(up);
        assertTrue(title.isFocusableInTouchMode());
        title.setText("Gone fishing");
        // The title reaches preferences as soon as it is typed, before select is tapped.
        assertEquals("Gone fishing", prefs.getString("title", null));

        click(picker, R.id.selectButton);
        assertEquals("5/3/" + year, prefs.getString("date", null));
        // The time is stored with seconds appended, so 21:05 becomes "21:05:00".
        assertEquals("21:05:00", prefs.getString("time", null));
        assertTrue(picker.isFinishing());

        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gone fishing", ((TextView) home.get().findViewById(R.id.titleId)).getText().toString());
        // The home screen shows the string R.string.set, then " : ", then the date formatted as
        // "MMM dd, yyyy" in the default locale.
        String shown = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new GregorianCalendar(year, 2, 5).getTime());
        assertEquals(app.getString(R.string.set) + " : " + shown,
                ((TextView) home.get().findViewById(R.id.dateTimeId)).getText().toString());
    }

    @Test
    public void reopenedScreenShowsStoredValuesAndCloseFinishes() {
        DateTimePickerActivity picker = openFromCountTab();
        assertEquals("20/12/2040", text(picker, R.id.dateEditText));
        assertEquals("12:00", text(picker, R.id.timeEditText));
        assertEquals("My day", text(picker, R.id.titleEditText));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.imageView25).getVisibility());
        click(picker, R.id.dateEditText);
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(20, dateDialog.getDatePicker().getDayOfMonth());
        // DatePicker months are zero-based, so 11 matches the 12 in the stored "20/12/2040".
        assertEquals(11, dateDialog.getDatePicker().getMonth());
        assertEquals(2040, dateDialog.getDatePicker().getYear());
        click(picker, R.id.timeEditText);
        assertEquals(12, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());

        click(picker, R.id.imageView25);
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void selectSchedulesFinalAndWeeklyAlarmsThatPostNotifications() {
        // Starts the picker directly from the hand-over intent, so select must start the home
        // screen instead of just finishing.
        DateTimePickerActivity picker = start(AppStartTest.splashHandsOver());
        Calendar target = Calendar.getInstance();
        // Seventy days ahead leaves at least seven whole weeks before the target, which the weeks
        // >= 7 check relies on.
        target.add(Calendar.DAY_OF_MONTH, 70);
        pickDate(picker, target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH));
        click(picker, R.id.selectButton);
        // With no time picked, the stored time is midnight.
        assertEquals("00:00:00", prefs.getString("time", null));
        assertEquals(HomeActivty.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        ScheduledAlarm last = finalAlarm();
        // GregorianCalendar with only year, month and day gives local midnight, the exact trigger
        // time of the final RTC_WAKEUP alarm.
        long midnight = new GregorianCalendar(target.get(Calendar.YEAR), target.get(Calendar.MONTH),
                target.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
        assertEquals(midnight, last.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, last.type);
        assertEquals(app.getString(R.string.happy_retirement), title(notification(last)));
        assertEquals(app.getString(R.string.retirement_wish), body(notification(last)));

        // Weekly codes run from 5500 to highest_id - 1, so for example highest_id 5510 means 10
        // weeks, codes 5500 to 5509, and 11 alarms with the final one.
        int weeks = prefs.getInt("highest_id", 0) - 5500;
        assertTrue(weeks >= 7);
        assertEquals(weeks + 1, alarms().size());
        long before = midnight;
        // Walks back from the target: code 5499 + n is the alarm n weeks out. Each gap is seven
        // days within an hour either way, except that the nearest week may lie up to 14 days
        // before the target.
        for (int n = 1; n <= weeks; n++) {
            ScheduledAlarm weekly = null;
            for (ScheduledAlarm alarm : alarms()) if (code(alarm) == 5499 + n) weekly = alarm;
            assertEquals(n + " Weeks to go", body(notification(weekly)));
            long gap = before - weekly.triggerAtTime;
            assertTrue(gap > 7 * DAY - HOUR && gap < (n == 1 ? 14 * DAY : 7 * DAY + HOUR));
            before = weekly.triggerAtTime;
        }

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Firing the final alarm delivers its pending intent, and idling lets the delivered intent
        // post notification 792 on a channel named after the app.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(last);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.happy_retirement), title(shadowOf(nm).getNotification(792)));
        assertEquals(app.getString(R.string.app_name), nm.getNotificationChannel(app.getString(R.string.app_name)).getName());
    }

    @Test
    public void emptyDateIsRefusedAndNothingStored() {
        DateTimePickerActivity picker = start(AppStartTest.splashHandsOver());
        click(picker, R.id.selectButton);
        // With no date, the date field shows the select_date_error message, and the screen stays
        // open with nothing stored and no alarms.
        assertEquals(app.getString(R.string.select_date_error), ((EditText) picker.findViewById(R.id.dateEditText)).getError().toString());
        assertFalse(prefs.contains("date") || prefs.contains("time"));
        assertFalse(picker.isFinishing());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void secondSelectCancelsEarlierWeeklyAlarmsAndUpdatesFinalTitle() {
        DateTimePickerActivity picker = openFromCountTab();
        pickDate(picker, year, 2, 5);
        click(picker, R.id.selectButton);
        int first = prefs.getInt("highest_id", 0);
        // A target about two years out gives well over 60 weeks, so highest_id ends above 5560.
        assertTrue(first > 5560);

        picker = reopen();
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_MONTH, 70);
        pickDate(picker, target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH));
        ((EditText) picker.findViewById(R.id.titleEditText)).setText("Gone fishing");
        click(picker, R.id.selectButton);
        int second = prefs.getInt("highest_id", 0);
        // After the 70-day pick, only the new weekly alarms and the final one remain. Every code
        // is below the new highest_id or is 792, so the earlier, higher-coded weekly alarms have
        // been cancelled.
        assertEquals(second - 5500 + 1, alarms().size());
        for (ScheduledAlarm alarm : alarms()) assertTrue(code(alarm) < second || code(alarm) == 792);
        // With a custom title, the final notification uses that title and the countdown_end_msg
        // body instead of the happy_retirement text.
        assertEquals("Gone fishing", title(notification(finalAlarm())));
        assertEquals(app.getString(R.string.countdown_end_msg), body(notification(finalAlarm())));
    }

    @Test
    public void withoutNotificationPermissionSelectAsksAndSchedulesWhenGranted() {
        DateTimePickerActivity picker = openFromCountTab();
        // With notifications disabled and the permission denied, select must ask for
        // POST_NOTIFICATIONS and schedule nothing yet.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        pickDate(picker, year, 2, 5);
        click(picker, R.id.selectButton);
        assertTrue(alarms().isEmpty());
        assertFalse(picker.isFinishing());

        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Robolectric does not answer permission requests itself, so after granting, the test
        // calls the result callback with the request's own code.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finalAlarm() != null);
        assertTrue(picker.isFinishing());
    }
}
