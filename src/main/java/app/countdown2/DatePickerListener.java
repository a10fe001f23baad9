package app.countdown2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Kind 0 writes into a CountdownDialog's deadline; any other kind writes into a TaskEditDialog's
 * calendar. The cast fails if the dialog is the other type.
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
   public final int kind;
   public final Dialog dialog;

   public DatePickerListener(Dialog dialog, int i) {
      this.kind = i;
      this.dialog = dialog;
   }

   @Override // android.app.DatePickerDialog.OnDateSetListener
   public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
      int i4 = this.kind;
      Dialog dialog = this.dialog;
      switch (i4) {
         case 0:
            CountdownDialog countdownDialog = (CountdownDialog) dialog;
            // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The picker's month is zero-based
            // like Calendar.MONTH, and the time of day is kept.
            countdownDialog.deadline.set(1, i);
            countdownDialog.deadline.set(2, i2);
            countdownDialog.deadline.set(5, i3);
            DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
            countdownDialog.dateButton.setText(dateFormat.format(countdownDialog.deadline.getTime()));
            return;
        default:
            TaskEditDialog taskEditDialog = (TaskEditDialog) dialog;
            taskEditDialog.calendar.set(1, i);
            taskEditDialog.calendar.set(2, i2);
            taskEditDialog.calendar.set(5, i3);
            DateFormat dateFormat2 = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
            taskEditDialog.dateButton.setText(dateFormat2.format(taskEditDialog.calendar.getTime()));
            return;
      }
   }
}
