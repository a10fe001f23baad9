/*
 * Handles the buttons of the date/time screen, chosen by the action code. 0 opens a date dialog, 1
 * opens a time dialog, 2 closes the screen, and any other value saves. The dialogs pass their
 * results to DatePickerListener and TimePickerListener, which fill the activity's Calendar and
 * text fields. Saving stores those fields through CountdownPreferences and reads them back to
 * build selectedDateTime. It then schedules notifications and closes, or on API 33 and later first
 * requests the notification permission when notifications are off.
 */
package app.listeners;

import com.sydato.retirementday.R;

import androidx.core.app.NotificationManagerCompat;
import app.countdown2.CountdownPreferences;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.retirementday.activities.DateTimePickerActivity;

import java.util.Calendar;

import kotlin.text.StringsKt;

public final class DateTimeClickListener implements View.OnClickListener {
    public final int action;
    public final DateTimePickerActivity activity;

    public DateTimeClickListener(DateTimePickerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                EditText datePickerEditText = (EditText) activity.getCachedView(R.id.dateEditText);
                activity.hideKeyboard(datePickerEditText);
                TextView yearHeader = null;
                Calendar calendar = activity.calendar;
                // The dialog opens at the activity's Calendar, which DatePickerListener updates,
                // so reopening starts on the last picked date.
                DatePickerDialog dialog = new DatePickerDialog(activity, R.style.DialogTheme, new DatePickerListener(activity),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                String savedDate = activity.selectedDate;
                if (savedDate != null && savedDate.length() != 0) {
                    // The stored year, month and day strings must parse as integers, or parseInt
                    // throws NumberFormatException. The month is lowered by 1 because the picker
                    // counts from 0, so a stored "7" opens on index 6.
                    dialog.getDatePicker().updateDate(Integer.parseInt(activity.yearText),
                            Integer.parseInt(activity.monthText) - 1, Integer.parseInt(activity.dayText));
                } else {
                    View datePicker = dialog.getDatePicker();
                    Resources resources = activity.getResources();
                    // The year header is found by its platform resource name. Null resources give
                    // id -1, and a missing view leaves yearHeader null, so no click is made after
                    // show.
                    yearHeader = (TextView) datePicker.findViewById(resources != null
                            ? resources.getIdentifier("android:id/date_picker_header_year", null, null) : -1);
                }
                // A minimum of the current time keeps days in the past from being chosen.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                dialog.show();
                // Without a saved date, open the year list first
                String currentSavedDate = activity.selectedDate;
                if ((currentSavedDate == null || currentSavedDate.length() == 0) && yearHeader != null) {
                    yearHeader.performClick();
                }
                return;
            }
            case 1: {
                EditText timePickerEditText = (EditText) activity.getCachedView(R.id.timeEditText);
                activity.hideKeyboard(timePickerEditText);
                // An hour of 0 counts as no earlier choice. The dialog then opens at the current
                // hour and minute, and both are stored on the activity.
                if (activity.selectedHour == 0) {
                    Calendar now = Calendar.getInstance();
                    activity.selectedHour = now.get(Calendar.HOUR_OF_DAY);
                    activity.selectedMinute = now.get(Calendar.MINUTE);
                }
                // Passing false makes the dialog use a 12-hour clock.
                new TimePickerDialog(activity, R.style.DialogTheme, new TimePickerListener(activity),
                        activity.selectedHour, activity.selectedMinute, false).show();
                return;
            }
            case 2:
                activity.finish();
                activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                return;
            default: {
                // Saving stops when the date field's text, trimmed, is empty. The
                // field then shows an error and nothing is stored.
                if (StringsKt.trim(((EditText) activity.getCachedView(R.id.dateEditText)).getText().toString()).toString().equals("")) {
                    ((EditText) activity.getCachedView(R.id.dateEditText)).setError(activity.getString(R.string.select_date_error));
                    return;
                }
                CountdownPreferences preferences = activity.preferences;
                if (preferences != null) {
                    // The date is stored as the raw field text, while the emptiness check above
                    // looked at the trimmed text.
                    preferences.putString("date", ((EditText) activity.getCachedView(R.id.dateEditText)).getText().toString());
                }
                String time = StringsKt.trim(((EditText) activity.getCachedView(R.id.timeEditText)).getText().toString()).toString();
                // A set time gets ":00" appended, so 9:05 is stored as 9:05:00. An empty field
                // stores 00:00:00.
                if (time != null && time.length() != 0) {
                    CountdownPreferences timePreferences = activity.preferences;
                    if (timePreferences != null) {
                        timePreferences.putString("time", ((EditText) activity.getCachedView(R.id.timeEditText)).getText() + ":00");
                    }
                } else {
                    CountdownPreferences timePreferences = activity.preferences;
                    if (timePreferences != null) {
                        timePreferences.putString("time", "00:00:00");
                    }
                }
                // Date and time are read back from SharedPreferences rather than from the fields.
                // For example, stored "5/3/Y" and "9:05:00" join as "5/3/Y 9:05:00".
                CountdownPreferences datePreferences = activity.preferences;
                String savedDate;
                if (datePreferences != null) {
                    SharedPreferences sharedPreferences = datePreferences.sharedPreferences;
                    savedDate = sharedPreferences == null ? "" : sharedPreferences.getString("date", "");
                } else {
                    savedDate = null;
                }
                String savedTime = null;
                CountdownPreferences timePreferences = activity.preferences;
                if (timePreferences != null) {
                    SharedPreferences sharedPreferences = timePreferences.sharedPreferences;
                    savedTime = sharedPreferences == null ? "" : sharedPreferences.getString("time", "");
                }
                activity.selectedDateTime = savedDate + " " + savedTime;
                // On API 33 and later, disabled notifications launch the POST_NOTIFICATIONS
                // request instead, and scheduling and closing are skipped on this path.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                        activity.scheduleLocalNotifications();
                        activity.closeActivity();
                    } else {
                        activity.resultLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    }
                } else {
                    activity.scheduleLocalNotifications();
                    activity.closeActivity();
                }
                return;
            }
        }
    }
}
