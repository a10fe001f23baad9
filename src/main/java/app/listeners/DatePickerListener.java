/*
 * Takes the date picked in a DatePickerDialog, writes it into the activity's shared Calendar and
 * shows it in the date field as day/month/year.
 */
package app.listeners;

import com.sydato.retirementday.R;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.sydato.retirementday.activities.DateTimePickerActivity;

import java.util.Calendar;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final DateTimePickerActivity activity;

    public DatePickerListener(DateTimePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = activity.calendar;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // DatePicker months count from 0, so the displayed month is shifted by one. Day 5, month
        // index 2, year Y shows as 5/3/Y, while the Calendar keeps index 2.
        String date = dayOfMonth + "/" + (month + 1) + "/" + year;
        ((EditText) activity.getCachedView(R.id.dateEditText)).setText(date);
    }
}
