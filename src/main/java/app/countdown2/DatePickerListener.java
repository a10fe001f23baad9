/*
 * Date-set callback shared by CountdownDialog and TaskEditDialog. Kind 0 updates the countdown
 * dialog and any other kind the task dialog, with the stored dialog cast to match. Either way the
 * picked day goes into that dialog's calendar and the date button's label is refreshed.
 */
package app.countdown2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
   /**
    * Must match the dialog's class: a TaskEditDialog given kind 0, or a CountdownDialog given any
    * other kind, fails with ClassCastException on the first date set.
    */
   public final int kind;
   public final Dialog dialog;

   public DatePickerListener(Dialog dialog, int kind) {
      this.kind = kind;
      this.dialog = dialog;
   }

   @Override // android.app.DatePickerDialog.OnDateSetListener
   public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
      switch (kind) {
         case 0:
            CountdownDialog countdownDialog = (CountdownDialog) dialog;
            // The picker's month is zero-based like Calendar.MONTH, and the time of day is kept.
            countdownDialog.deadline.set(Calendar.YEAR, year);
            countdownDialog.deadline.set(Calendar.MONTH, month);
            countdownDialog.deadline.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
            countdownDialog.dateButton.setText(dateFormat.format(countdownDialog.deadline.getTime()));
            return;
        default:
            TaskEditDialog taskEditDialog = (TaskEditDialog) dialog;
            // Same update as kind 0, on the task dialog's calendar, where only year, month and day
            // change; picking the 5th of a month at 14:30 keeps 14:30.
            taskEditDialog.calendar.set(Calendar.YEAR, year);
            taskEditDialog.calendar.set(Calendar.MONTH, month);
            taskEditDialog.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            DateFormat taskDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
            taskEditDialog.dateButton.setText(taskDateFormat.format(taskEditDialog.calendar.getTime()));
            return;
      }
   }
}
