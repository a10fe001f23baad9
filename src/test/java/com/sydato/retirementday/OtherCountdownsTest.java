/*
 * Robolectric tests of the other-countdowns screen. They cover listing stored countdowns by time,
 * adding and editing them through CountdownDialog, deleting them with a left swipe, and the alarms
 * kept for each. Countdowns live in the "retirement_day" preferences under "sydato_coutdowns" as a
 * JSON array of id, name and time; tests seed it with store before calling open. Helpers lay the
 * list out by hand to read its rows, reach the swipe callback by reflection, drive the dialog's
 * own date and time pickers, and map scheduled alarms to notification ids. A countdown with id N
 * is expected to have one alarm N at its time and one N + 6000 a day earlier.
 */
package com.sydato.retirementday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.countdown2.CountdownDialog;

import com.sydato.retirementday.activities.HomeActivty;
import com.sydato.retirementday.activities.OtherCountdownActivity;
import com.sydato.retirementday.models.CountdownItem;
import com.sydato.retirementday.receivers.NotificationPublisher;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class OtherCountdownsTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 86400000L;

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("retirement_day", Context.MODE_PRIVATE);
    }

    static void store(String json) {
        // commit is synchronous, so the screen opened next already sees the seeded list.
        prefs().edit().putString("sydato_coutdowns", json).commit();
    }

    /** From the app's start (a first start shows no ad): info tab, then its countdowns entry. */
    static OtherCountdownActivity open() {
        HomeActivty home = InfoTabTest.openInfoTab();
        home.findViewById(R.id.addId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the started intent, so the screen is built from that intent in
        // its own controller.
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(OtherCountdownActivity.class, next).setup().get();
    }

    static RecyclerView list(OtherCountdownActivity screen) {
        RecyclerView rv = screen.findViewById(R.id.countdownRecyclerView);
        // Idling first applies pending adapter updates.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric gives the list no real size, so it is measured and laid out by hand at
        // 1080×1920; without this it has no child rows to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static List<String> rows(OtherCountdownActivity screen) {
        RecyclerView rv = list(screen);
        List<String> rows = new ArrayList<>();
        // Only the rows laid out within that 1920 px height are read.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Each row reads as name, a space, then the shown time, which is the same form that
            // at() produces.
            rows.add(((TextView) row.findViewById(R.id.countdown_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.countdown_time)).getText());
        }
        return rows;
    }

    /** The callback that onCreate attached to the list through its ItemTouchHelper. */
    static ItemTouchHelper.Callback swipeCallback(RecyclerView rv) throws Exception {
        // mCallback is private in ItemTouchHelper. The helper is taken as the list's first item
        // decoration, so this relies on it being the decoration at index 0.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(rv.getItemDecorationAt(0));
    }

    static String at(long time) {
        // Default-locale pattern: month abbreviation, two-digit day, year, then 12-hour time with
        // AM/PM.
        return new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault()).format(new Date(time));
    }

    static String text(OtherCountdownActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the title, picks the date (unless year is 0) and the time through the dialog's own pickers. */
    static DatePickerDialog fill(CountdownDialog dialog, String title, int year, int hour) {
        ((EditText) dialog.findViewById(R.id.title_input)).setText(title);
        DatePickerDialog date = null;
        if (year > 0) {
            dialog.findViewById(R.id.set_time).performClick();
            date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Calendar months count from 0, so 2 is March; the day is always the 15th.
            date.updateDate(year, 2, 15);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling after OK lets the dialog's callbacks update its state before the next step.
            shadowOf(Looper.getMainLooper()).idle();
        }
        dialog.findViewById(R.id.set_date).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is always 30, which assertAt relies on.
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return date;
    }

    /**
     * Adds through the floating button with hour 9, so the deadline is 15 March of the given year
     * at 9:30.
     */
    static void add(OtherCountdownActivity screen, String title, int year) {
        screen.findViewById(R.id.fabAddCountdown).performClick();
        CountdownDialog dialog = (CountdownDialog) ShadowDialog.getLatestDialog();
        fill(dialog, title, year, 9);
        dialog.findViewById(R.id.save_countdown).performClick();
    }

    /** Scheduled alarms as notification id to trigger time; each goes to NotificationPublisher with a notification. */
    static Map<Integer, Long> alarms(OtherCountdownActivity screen) {
        Map<Integer, Long> alarms = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(screen.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(NotificationPublisher.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.hasExtra("notification"));
            // Keyed by the "notification-id" extra, with -1 when it is missing; two alarms with
            // the same id would collapse into one entry.
            alarms.put(intent.getIntExtra("notification-id", -1), alarm.triggerAtTime);
        }
        return alarms;
    }

    /**
     * For id 27000 and time t this gives {27000: t, 33000: t minus one calendar day}. The day is
     * taken off in local time, so across a daylight-saving change the gap is not exactly 24 h.
     */
    static Map<Integer, Long> expected(int id, long time) {
        Calendar before = Calendar.getInstance();
        before.setTimeInMillis(time);
        before.add(Calendar.DAY_OF_YEAR, -1);
        Map<Integer, Long> alarms = new TreeMap<>();
        alarms.put(id, time);
        alarms.put(id + 6000, before.getTimeInMillis());
        return alarms;
    }

    static void assertAt(long time, int year, int hour) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Month and minute are fixed at March and 30, as fill sets them.
        assertArrayEquals(new int[]{year, 2, 15, hour, 30},
                new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)});
    }

    /**
     * The JSON stores "Later" first, so the sooner-first rows show that the screen sorts by time.
     * A non-empty list shows the description text instead of the empty message.
     */
    @Test
    public void listShowsStoredCountdownsByTimeAndCloses() {
        long soon = System.currentTimeMillis() + 5 * DAY;
        long later = soon + 40 * DAY;
        store("[{\"id\":27000,\"name\":\"Later\",\"time\":" + later + "},{\"id\":27001,\"name\":\"Sooner\",\"time\":" + soon + "}]");
        OtherCountdownActivity screen = open();
        assertEquals(screen.getString(R.string.other_countdowns), text(screen, R.id.topBar));
        assertEquals(Arrays.asList("Sooner " + at(soon), "Later " + at(later)), rows(screen));
        assertEquals(screen.getString(R.string.other_countdown_description), text(screen, R.id.emptyCountdownText));
        screen.findViewById(R.id.btnClose).performClick();
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(0x7f010030, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(0x7f010032, shadow.getPendingTransitionExitAnimationResourceId());
    }

    /**
     * Save stays disabled for an empty or blank title and until a date and time are picked.
     */
    @Test
    public void addSavesStoresAndSchedulesDeadlineAndReminder() {
        OtherCountdownActivity screen = open();
        assertEquals(screen.getString(R.string.history_update_empty_message), text(screen, R.id.emptyCountdownText));
        screen.findViewById(R.id.fabAddCountdown).performClick();
        CountdownDialog dialog = (CountdownDialog) ShadowDialog.getLatestDialog();
        View save = dialog.findViewById(R.id.save_countdown);
        assertFalse(save.isEnabled());
        ((EditText) dialog.findViewById(R.id.title_input)).setText("   ");
        assertFalse(save.isEnabled());
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        long now = System.currentTimeMillis();
        DatePickerDialog date = fill(dialog, "Trip", year, 9);
        assertTrue(save.isEnabled());
        long min = date.getDatePicker().getMinDate();
        // The picker's minimum date must be one day ahead; the 60 s window allows for time passing
        // between reading now and opening the picker.
        assertTrue(min >= now + DAY && min < now + DAY + 60000);
        save.performClick();
        assertFalse(dialog.isShowing());
        CountdownItem item = screen.countdownItems.get(0);
        // The first countdown added to an empty list gets id 27000.
        assertEquals(27000, item.getId());
        assertAt(item.getTime(), year, 9);
        assertEquals(Arrays.asList("Trip " + at(item.getTime())), rows(screen));
        assertEquals(expected(27000, item.getTime()), alarms(screen));
        ShadowAlarmManager alarmManager = shadowOf(screen.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarmManager.getScheduledAlarms())) {
            alarmManager.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notifications = shadowOf(screen.getSystemService(NotificationManager.class));
        // The deadline alarm 27000 posts the end_countdown title. The reminder 33000 (27000 +
        // 6000) posts one_day with the countdown's name as its text.
        assertEquals(screen.getString(R.string.end_countdown), notifications.getNotification(27000).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(screen.getString(R.string.one_day), notifications.getNotification(33000).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Trip", notifications.getNotification(33000).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Saving also writes the list back to preferences.
        assertTrue(prefs().getString("sydato_coutdowns", "").contains("\"name\":\"Trip\""));
        assertEquals(screen.getString(R.string.other_countdown_description), text(screen, R.id.emptyCountdownText));
    }

    /**
     * With notifications disabled, adding a countdown schedules nothing and asks for
     * POST_NOTIFICATIONS. Once the result reports the permission granted, both alarms are
     * scheduled.
     */
    @Test
    public void onAndroid13WithoutPermissionAsksThenSchedulesTheParkedAlarms() {
        OtherCountdownActivity screen = open();
        shadowOf(screen.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        add(screen, "Trip", Calendar.getInstance().get(Calendar.YEAR) + 1);
        assertTrue(alarms(screen).isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The grant is made in the shadow application and also reported in the results array, so
        // both ways of checking see it.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(expected(27000, screen.countdownItems.get(0).getTime()), alarms(screen));
    }

    /**
     * The row is opened and saved unchanged, then opened again. The second dialog must still show
     * the stored title, date and time, with the buttons labelled Update and Cancel.
     */
    @Test
    public void tapOpensTheCountdownFilledInAndSaveUpdatesIt() {
        Calendar deadline = Calendar.getInstance();
        deadline.set(deadline.get(Calendar.YEAR) + 1, 2, 15, 9, 30);
        store("[{\"id\":27003,\"name\":\"Trip\",\"time\":" + deadline.getTimeInMillis() + "}]");
        OtherCountdownActivity screen = open();
        list(screen).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_countdown).performClick();
        list(screen).getChildAt(0).performClick();
        CountdownDialog dialog = (CountdownDialog) ShadowDialog.getLatestDialog();
        assertEquals("Trip", dialog.titleInput.getText().toString());
        assertEquals("Update", dialog.saveButton.getText().toString());
        assertEquals("Cancel", dialog.cancelButton.getText().toString());
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(deadline.getTime()), dialog.dateButton.getText().toString());
        assertEquals(new SimpleDateFormat("h:mm a", Locale.getDefault()).format(deadline.getTime()), dialog.timeButton.getText().toString());
        // Year 0 skips the date picker, so the stored day stays and only the title and time
        // change, to 18:30.
        fill(dialog, "Cruise", 0, 18);
        dialog.findViewById(R.id.save_countdown).performClick();
        CountdownItem item = screen.countdownItems.get(0);
        // An edit keeps the countdown's id, so its alarms are replaced under the same two ids.
        assertEquals(27003, item.getId());
        assertAt(item.getTime(), deadline.get(Calendar.YEAR), 18);
        assertEquals(Arrays.asList("Cruise " + at(item.getTime())), rows(screen));
        assertEquals(expected(27003, item.getTime()), alarms(screen));
        // Both rescheduled alarms carry a notification whose text includes the new name.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(screen.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Notification n = shadowOf(alarm.operation).getSavedIntent().getParcelableExtra("notification");
            assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Cruise"));
        }
        String stored = prefs().getString("sydato_coutdowns", "");
        assertTrue(stored.contains("\"name\":\"Cruise\"") && stored.contains("\"time\":" + item.getTime()));
    }

    @Test
    public void leftSwipeDeletesCancelsBothAlarmsAndStores() throws Exception {
        OtherCountdownActivity screen = open();
        add(screen, "Trip", Calendar.getInstance().get(Calendar.YEAR) + 1);
        assertEquals(2, alarms(screen).size());
        RecyclerView rv = list(screen);
        ItemTouchHelper.Callback callback = swipeCallback(rv);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        // Only left swipes are allowed and dragging is off; onSwiped is called directly rather
        // than through a touch gesture.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT), callback.getMovementFlags(rv, holder));
        callback.onSwiped(holder, ItemTouchHelper.LEFT);
        assertTrue(screen.countdownItems.isEmpty());
        assertTrue(rows(screen).isEmpty());
        assertTrue(alarms(screen).isEmpty());
        // Deleting the last item stores an empty JSON array rather than removing the key.
        assertEquals("[]", prefs().getString("sydato_coutdowns", ""));
        assertEquals(screen.getString(R.string.history_update_empty_message), text(screen, R.id.emptyCountdownText));
    }

    /**
     * Stored ids 27000 and 27005 make the new id 27006, one above the highest rather than based on
     * the count. Its deadline next year sorts before B (1 January, four years ahead) and C (nine
     * days after B), so the ids in list order are 27006, 27005, 27000.
     */
    @Test
    public void newIdFollowsTheHighestIdAndTheListStaysSortedByTime() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar b = Calendar.getInstance();
        b.set(year + 4, 0, 1);
        store("[{\"id\":27000,\"name\":\"C\",\"time\":" + (b.getTimeInMillis() + 9 * DAY) + "},"
                + "{\"id\":27005,\"name\":\"B\",\"time\":" + b.getTimeInMillis() + "}]");
        OtherCountdownActivity screen = open();
        add(screen, "A", year + 1);
        List<Integer> ids = new ArrayList<>();
        for (CountdownItem item : screen.countdownItems) {
            ids.add(item.getId());
        }
        assertEquals(Arrays.asList(27006, 27005, 27000), ids);
        assertEquals(3, rows(screen).size());
        assertTrue(rows(screen).get(0).startsWith("A "));
    }

    @Test
    public void savedListComesBackAndSetsTheInfoEntry() throws Exception {
        OtherCountdownActivity first = open();
        add(first, "Trip", Calendar.getInstance().get(Calendar.YEAR) + 1);
        List<String> saved = rows(first);
        // Built without an intent, this fresh activity reloads the same rows from preferences.
        OtherCountdownActivity again = Robolectric.buildActivity(OtherCountdownActivity.class).setup().get();
        assertEquals(saved, rows(again));
        HomeActivty home = InfoTabTest.openInfoTab();
        // While a countdown is stored, the info entry reads YourPurchasedCountdowns; after the
        // swipe empties the list it reads YourCountdowns again.
        assertEquals(home.getString(R.string.YourPurchasedCountdowns), InfoTabTest.text(home, R.id.addId));
        RecyclerView rv = list(again);
        swipeCallback(rv).onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        home = InfoTabTest.openInfoTab();
        assertEquals(home.getString(R.string.YourCountdowns), InfoTabTest.text(home, R.id.addId));
    }
}
