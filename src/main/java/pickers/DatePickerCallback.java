package pickers;

import com.sydato.retirementday.R;

import android.widget.EditText;
import android.widget.TextView;

import com.sydato.retirementday.activities.BusinessDaysActivity;

/**
 * Recounts the business days of the activity: the weekdays first, then the holidays typed in the
 * holiday field, which are stored for the next start. The shown count is never below zero.
 */
public final class DatePickerCallback implements Runnable {

    public final BusinessDaysActivity activity;
    public final int kind;

    public DatePickerCallback(BusinessDaysActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BusinessDaysActivity businessDaysActivity = this.activity;
        businessDaysActivity.updateBusinessDays();
        String holidays = ((EditText) businessDaysActivity.findView(R.id.editTimeTxt)).getText().toString();
        // An empty or unreadable field counts as no holidays.
        try {
            businessDaysActivity.holidayCount = Integer.parseInt(holidays);
        } catch (NumberFormatException e) {
            businessDaysActivity.holidayCount = 0;
        }
        businessDaysActivity.preferences.putInt(businessDaysActivity.holidayCount, "holidays");
        businessDaysActivity.businessDaysCount -= businessDaysActivity.holidayCount;
        ((TextView) businessDaysActivity.findView(R.id.tv_business_days)).setText(String.valueOf(Math.max(0, businessDaysActivity.businessDaysCount)));
    }
}
