/*
 * Time-set callback shared by CountdownDialog (kind 0) and TaskEditDialog (any other kind); it
 * writes the picked hour and minute into that dialog's calendar and relabels its time button.
 */
package app.countdown2;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
   /**
    * Selects the cast in onTimeSet, so it must agree with the dialog's actual class.
    */
   public final int kind;
   public final Dialog dialog;

   public TimePickerListener(Dialog dialog, int kind) {
      this.kind = kind;
      this.dialog = dialog;
   }

   @Override // android.app.TimePickerDialog.OnTimeSetListener
   public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
      switch (kind) {
         case 0:
            CountdownDialog countdownDialog = (CountdownDialog) dialog;
            // The hour is 0–23. Seconds and the date stay as they were. The label uses a 12-hour
            // format.
            countdownDialog.deadline.set(Calendar.HOUR_OF_DAY, hourOfDay);
            countdownDialog.deadline.set(Calendar.MINUTE, minute);
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
            countdownDialog.timeButton.setText(timeFormat.format(countdownDialog.deadline.getTime()));
            return;
        default:
            TaskEditDialog taskEditDialog = (TaskEditDialog) dialog;
            // Same update for the task dialog: hourOfDay 15 and minute 5 give the label "3:05 PM"
            // in an English locale.
            taskEditDialog.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            taskEditDialog.calendar.set(Calendar.MINUTE, minute);
            SimpleDateFormat taskTimeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
            taskEditDialog.timeButton.setText(taskTimeFormat.format(taskEditDialog.calendar.getTime()));
            return;
      }
   }
}
