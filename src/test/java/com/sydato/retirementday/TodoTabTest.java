/*
 * Tests the to-do tab of the home screen: adding and editing tasks through TaskEditDialog, keeping
 * the list sorted, completing and clearing tasks, reminders with their alarms and permission
 * prompts, and filling a title by speech. openTodo must run first because it sets the home field
 * that every other helper reads. add opens the dialog, fills it and then idles a second so row
 * animations finish before rows are read. The last test works on TaskArrayList alone, without any
 * screen.
 */
package com.sydato.retirementday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.countdown.TodoFragment;
import app.countdown2.TaskEditDialog;

import com.sydato.retirementday.activities.HomeActivty;
import com.sydato.retirementday.receivers.NotificationPublisher;
import com.sydato.retirementday.todo.TaskArrayList;
import com.sydato.retirementday.todo.TaskItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class TodoTabTest {
    /**
     * Set by openTodo; row, showTab, openAddDialog, installRecognizer and alarms all read it.
     */
    private HomeActivty home;

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs whatever falls due, such as row
        // animations and the delayed speech stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private TodoFragment openTodo() {
        AppStartTest.storeDate("20/12/2040");
        home = Robolectric.buildActivity(HomeActivty.class, AppStartTest.splashHandsOver()).setup().get();
        return showTab(0x7f0801cd);
    }

    private TodoFragment showTab(int barButton) {
        home.findViewById(barButton).performClick();
        // Ten milliseconds lets the fragment change commit before the lookup by tag.
        idleFor(10);
        return (TodoFragment) home.getSupportFragmentManager().findFragmentByTag("todo");
    }

    private TaskEditDialog openAddDialog() {
        home.findViewById(R.id.add_button).performClick();
        // The add button shows a TaskEditDialog, taken as the latest dialog Robolectric recorded.
        return (TaskEditDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills the open dialog and taps save. */
    private void save(TaskEditDialog dialog, String title, int colour, boolean reminder) {
        EditText titleInput = dialog.findViewById(R.id.te_title);
        titleInput.setText(title);
        ((RadioGroup) dialog.findViewById(R.id.te_color)).check(colour);
        if (reminder) {
            // today_reminder_ok is tapped only when a reminder is wanted; otherwise the task is
            // saved without one.
            dialog.findViewById(R.id.today_reminder_ok).performClick();
        }
        dialog.findViewById(R.id.te_save).performClick();
    }

    /** Adds a task through the add button and lets the row animations end. */
    private void add(String title, int colour, boolean reminder) {
        save(openAddDialog(), title, colour, reminder);
        // One second of looper time covers the insert and move animations of the rows.
        idleFor(1000);
    }

    private View row(int index) {
        // getChildAt indexes the list's visible children, so an index matches a list position only
        // while the first row is at the top.
        return ((ListView) home.findViewById(R.id.task_list)).getChildAt(index);
    }

    private TextView rowText(int index) {
        return row(index).findViewById(R.id.list_head_text);
    }

    private static List<String> titles(TaskArrayList tasks) {
        List<String> titles = new ArrayList<>();
        for (TaskItem task : tasks) {
            titles.add(task.getText());
        }
        return titles;
    }

    private void installRecognizer() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.app";
        recognizer.activityInfo.name = "speech.app.Listen";
        // Registering an activity for ACTION_RECOGNIZE_SPEECH makes speech recognition look
        // available to the dialog; without it the mic stays hidden.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void addTaskInsertsInPlaceAnimatesAndIsKeptAcrossTabs() {
        TodoFragment todo = openTodo();
        TaskEditDialog dialog = openAddDialog();
        View saveButton = dialog.findViewById(R.id.te_save);
        // Save stays disabled for an empty title and for one made only of spaces.
        assertFalse(saveButton.isEnabled());
        ((EditText) dialog.findViewById(R.id.te_title)).setText("   ");
        assertFalse(saveButton.isEnabled());
        save(dialog, "Walk", R.id.radio_blue, false);
        assertFalse(dialog.isShowing());
        idleFor(1000);
        save(openAddDialog(), "Pay bills", R.id.radio_red, false);
        // The red "Pay bills" sorts above the blue "Walk", so the new row animates in at index 0.
        assertNotNull(row(0).getAnimation());
        idleFor(1000);
        assertEquals(Arrays.asList("Pay bills", "Walk"), titles(todo.getTasks()));
        assertEquals("Pay bills", rowText(0).getText().toString());
        assertEquals("Walk", rowText(1).getText().toString());

        // Switching to another tab and back finds the fragment again, with the same tasks, order
        // and colour.
        showTab(0x7f0800f2);
        todo = showTab(0x7f0801cd);
        assertEquals(Arrays.asList("Pay bills", "Walk"), titles(todo.getTasks()));
        assertEquals(TaskItem.Color.RED, todo.getTasks().get(0).getColor());
        assertEquals("Walk", rowText(1).getText().toString());
    }

    @Test
    public void editTaskFromRowTextFillsDialogAndResortsOnColourChange() {
        TodoFragment todo = openTodo();
        add("Walk", R.id.radio_blue, false);
        add("Read", R.id.radio_blue, true);
        // Tapping a row's text opens the edit dialog filled with that task's title and colour.
        rowText(1).performClick();
        TaskEditDialog dialog = (TaskEditDialog) ShadowDialog.getLatestDialog();
        EditText titleInput = dialog.findViewById(R.id.te_title);
        assertEquals("Read", titleInput.getText().toString());
        assertEquals(R.id.radio_blue, ((RadioGroup) dialog.findViewById(R.id.te_color)).getCheckedRadioButtonId());
        dialog.findViewById(R.id.te_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Changing the colour from blue to red moves the task to the top. The picked 7:30 becomes
        // its task time, and it keeps the reminder id 1501.
        save(dialog, "Read a book", R.id.radio_red, true);
        idleFor(1000);
        assertEquals(Arrays.asList("Read a book", "Walk"), titles(todo.getTasks()));
        TaskItem task = todo.getTasks().get(0);
        assertEquals(TaskItem.Color.RED, task.getColor());
        assertEquals("Read a book", rowText(0).getText().toString());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(task.getTaskTime());
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        assertEquals(1501, task.getId());
        // The task's only alarm fires at its task time and carries a notification whose text is
        // the new title.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(task.getTaskTime(), alarm.triggerAtTime);
        Notification reminder = shadowOf(alarm.operation).getSavedIntent().getParcelableExtra("notification");
        assertEquals("Read a book", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void completeTaskStrikesItThroughAndClearRemovesIt() {
        TodoFragment todo = openTodo();
        add("Walk", R.id.radio_blue, false);
        add("Pay bills", R.id.radio_red, false);
        assertEquals(View.GONE, home.findViewById(R.id.clear_button).getVisibility());
        // Checking row 0 ("Pay bills") animates it and moves it below the unchecked "Walk", with
        // strike-through on the checked row only.
        row(0).findViewById(R.id.list_check_button).performClick();
        assertNotNull(row(0).getAnimation());
        idleFor(1000);
        assertEquals(Arrays.asList("Walk", "Pay bills"), titles(todo.getTasks()));
        assertTrue(todo.getTasks().get(1).getChecked());
        assertTrue((rowText(1).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(0, rowText(0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // The clear button appears as soon as a completed task exists.
        assertEquals(View.VISIBLE, home.findViewById(R.id.clear_button).getVisibility());

        // Clearing drops the checked task from both the list and the ListView, hides the clear
        // button and leaves the add button visible.
        home.findViewById(R.id.clear_button).performClick();
        idleFor(1000);
        assertEquals(Arrays.asList("Walk"), titles(todo.getTasks()));
        assertEquals(1, ((ListView) home.findViewById(R.id.task_list)).getCount());
        assertEquals(View.GONE, home.findViewById(R.id.clear_button).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.add_button).getVisibility());
        // The add button has moved down, to the list's bottom margin above the bar.
        assertEquals(((RelativeLayout.LayoutParams) home.findViewById(R.id.main_task_layout_id).getLayoutParams()).bottomMargin,
                ((RelativeLayout.LayoutParams) home.findViewById(R.id.add_button).getLayoutParams()).bottomMargin);
    }

    @Test
    public void reminderAsksForNotificationsSchedulesOnGrantAndShowsFirstMessage() {
        TodoFragment todo = openTodo();
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, saving a reminder must still set useAlarm and id 1501, but
        // it asks for POST_NOTIFICATIONS instead of scheduling.
        shadowOf(manager).setNotificationsEnabled(false);
        add("Call mum", R.id.radio_green, true);
        TaskItem task = todo.getTasks().get(0);
        assertEquals(1501, task.getId());
        assertTrue(task.getUseAlarm());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(request.requestedPermissions));
        // The first reminder also opens a popup showing first_reminder_message.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        TextView message = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message);
        assertEquals(home.getString(R.string.first_reminder_message), message.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The test calls the result callback itself. Once it is granted, the alarm is scheduled at
        // the task time and targets NotificationPublisher with notification-id 1501.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(task.getTaskTime(), alarm.triggerAtTime);
        Intent publish = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), publish.getComponent().getClassName());
        assertEquals(1501, publish.getIntExtra("notification-id", 0));
        assertNotNull(publish.getParcelableExtra("notification"));
    }

    @Test
    public void speechFillsTitleAfterPermissionAndStopsTwoSecondsAfterRelease() {
        TodoFragment todo = openTodo();
        installRecognizer();
        TaskEditDialog dialog = openAddDialog();
        View mic = dialog.findViewById(R.id.te_talk);
        assertEquals(View.VISIBLE, mic.getVisibility());
        // Tapping the mic first asks for RECORD_AUDIO, with request code 1.
        mic.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        long now = SystemClock.uptimeMillis();
        // Pressing the mic starts listening: after 10 ms a recogniser exists, holding an
        // ACTION_RECOGNIZE_SPEECH intent.
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idleFor(10);
        SpeechRecognizer speech = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(speech).getLastRecognizerIntent().getAction());
        Bundle results = new Bundle();
        // Of the two results, the first, "Buy bread", fills the title, which enables save.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Buy bread", "By bread")));
        shadowOf(speech).triggerOnResults(results);
        assertEquals("Buy bread", ((EditText) dialog.findViewById(R.id.te_title)).getText().toString());
        assertTrue(dialog.findViewById(R.id.te_save).isEnabled());

        // Releasing the mic queues a task on the main looper for 2000 ms after the release time,
        // which idleFor(2000) then runs.
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 0, 0, 0));
        long released = SystemClock.uptimeMillis();
        assertEquals(released + 2000, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
        idleFor(2000);
        // The release's click makes no second recogniser: the stop goes to the listening one.
        assertSame(speech, dialog.speechRecognizer);
        assertSame(speech, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void clearButtonShowsWhileCompletedTasksRemainAgainAfterAClear() {
        openTodo();
        add("Walk", R.id.radio_blue, false);
        add("Read", R.id.radio_blue, false);
        View clear = home.findViewById(R.id.clear_button);
        // Both tasks are blue and kept in add order, so row 0 is "Walk"; checking it moves it to
        // row 1 and shows the clear button.
        row(0).findViewById(R.id.list_check_button).performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Unchecking "Walk" puts it back after "Read", the other blue task, so it stays at row 1,
        // unstruck, and the clear button hides again.
        row(1).findViewById(R.id.list_check_button).performClick();
        idleFor(1000);
        assertEquals("Walk", rowText(1).getText().toString());
        assertEquals(0, rowText(1).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(View.GONE, clear.getVisibility());
        // After checking and clearing, checking a task again must show the clear button once more.
        row(1).findViewById(R.id.list_check_button).performClick();
        idleFor(1000);
        clear.performClick();
        idleFor(1000);
        row(0).findViewById(R.id.list_check_button).performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, clear.getVisibility());
    }

    @Test
    public void reminderIdsGoAboveTheHighestMessageShowsOnceAndOffCancels() {
        TodoFragment todo = openTodo();
        add("Call mum", R.id.radio_blue, true);
        // The first reminder opens a popup. The later reminder must not open another, so the
        // latest popup stays the same object.
        Object firstPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(firstPopup);
        add("Walk", R.id.radio_blue, false);
        add("Pay rent", R.id.radio_blue, true);
        assertEquals(firstPopup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Reminder tasks take ids 1501 and 1502, while the plain task has 1500; all are blue, so
        // they stay in add order, and only the two reminders have alarms.
        assertEquals(Arrays.asList(1501, 1500, 1502), Arrays.asList(todo.getTasks().get(0).getId(),
                todo.getTasks().get(1).getId(), todo.getTasks().get(2).getId()));
        assertEquals(2, alarms().getScheduledAlarms().size());

        rowText(0).performClick();
        TaskEditDialog dialog = (TaskEditDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.reminder_panel).getVisibility());
        // Tapping today_reminder_edit and saving turns the reminder off, resets the task time to 0
        // and cancels alarm 1501, leaving only 1502.
        dialog.findViewById(R.id.today_reminder_edit).performClick();
        dialog.findViewById(R.id.te_save).performClick();
        assertFalse(todo.getTasks().get(0).getUseAlarm());
        assertEquals(0L, todo.getTasks().get(0).getTaskTime());
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms().getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(1502, shadowOf(left.get(0).operation).getRequestCode());
    }

    @Test
    public void micIsHiddenWithoutRecognizerOrNetwork() {
        openTodo();
        TaskEditDialog dialog = openAddDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.te_talk).getVisibility());
        // Without a recogniser, the mic is hidden and the title hint says no_speech_to_text.
        assertEquals(home.getString(R.string.no_speech_to_text), ((EditText) dialog.findViewById(R.id.te_title)).getHint().toString());
        dialog.dismiss();
        installRecognizer();
        // Even with a recogniser installed, having no active network hides the mic.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, openAddDialog().findViewById(R.id.te_talk).getVisibility());
    }

    @Test
    public void taskListKeepsUncheckedFirstThenColourThenAddOrder() {
        // Works on the list alone, with no screen, to pin down its ordering rules.
        TaskArrayList tasks = new TaskArrayList();
        String[][] added = {{"a", "GREEN"}, {"b", "RED"}, {"c", "BLUE"}, {"d", "RED"}, {"e", "YELLOW"}};
        for (String[] each : added) {
            TaskItem task = new TaskItem();
            task.setText(each[0]);
            task.setColor(TaskItem.Color.valueOf(each[1]));
            tasks.insert(task);
        }
        // Unchecked tasks sort red, blue, yellow, then green, and tasks of one colour keep their
        // add order, giving b, d, c, e, a.
        assertEquals(Arrays.asList("b", "d", "c", "e", "a"), titles(tasks));
        assertFalse(tasks.hasCompletedTasks());
        TaskItem b = tasks.get(0);
        b.toggleChecked();
        // sort(task) moves the toggled task. Checked tasks go to the end in the order they were
        // checked, so b comes before c.
        tasks.sort(b);
        TaskItem c = tasks.get(1);
        c.toggleChecked();
        tasks.sort(c);
        assertEquals(Arrays.asList("d", "e", "a", "b", "c"), titles(tasks));
        assertTrue(tasks.hasCompletedTasks());
        for (TaskItem done : tasks.getCompletedTasks()) {
            // Removes both checked tasks, leaving the unchecked ones in their order.
            tasks.remove(done);
        }
        assertEquals(Arrays.asList("d", "e", "a"), titles(tasks));
        b.toggleChecked();
        // Reinserting the unchecked b puts it after d, at the end of the red tasks instead of its
        // first place.
        tasks.insert(b);
        assertEquals(Arrays.asList("d", "b", "e", "a"), titles(tasks));
    }
}
