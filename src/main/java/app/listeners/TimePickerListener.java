/*
 * Shows the time picked in a TimePickerDialog in the activity's time field as hour:minute. The
 * hour is unpadded and the minute has two digits, so 9 and 5 show as 9:05, and hourOfDay runs from
 * 0 to 23.
 */
package app.listeners;

import com.sydato.retirementday.R;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import com.sydato.retirementday.activities.DateTimePickerActivity;

public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
    public final DateTimePickerActivity activity;

    public TimePickerListener(DateTimePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String paddedMinute = String.format("%02d", minute);
        ((EditText) activity.getCachedView(R.id.timeEditText)).setText(hourOfDay + ":" + paddedMinute);
    }
}
