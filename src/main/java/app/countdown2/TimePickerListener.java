package app.countdown2;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Kind 0 targets a CountdownDialog's deadline; other kinds target a TaskEditDialog's calendar.
 */
public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
   public final int kind;
   public final Dialog dialog;

   public TimePickerListener(Dialog dialog, int i) {
      this.kind = i;
      this.dialog = dialog;
   }

   @Override // android.app.TimePickerDialog.OnTimeSetListener
   public final void onTimeSet(TimePicker timePicker, int i, int i2) {
      int i3 = this.kind;
      Dialog dialog = this.dialog;
      switch (i3) {
         case 0:
            CountdownDialog countdownDialog = (CountdownDialog) dialog;
            // Fields 11 and 12 are HOUR_OF_DAY (0–23) and MINUTE. Seconds and the date stay as
            // they were. The label uses a 12-hour format.
            countdownDialog.deadline.set(11, i);
            countdownDialog.deadline.set(12, i2);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
            countdownDialog.timeButton.setText(simpleDateFormat.format(countdownDialog.deadline.getTime()));
            return;
        default:
            TaskEditDialog taskEditDialog = (TaskEditDialog) dialog;
            taskEditDialog.calendar.set(11, i);
            taskEditDialog.calendar.set(12, i2);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("h:mm a", Locale.getDefault());
            taskEditDialog.timeButton.setText(simpleDateFormat2.format(taskEditDialog.calendar.getTime()));
            return;
      }
   }
}
