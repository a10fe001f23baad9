package app.listeners;

import android.widget.RadioGroup;

import com.sydato.retirementday.R;
import com.sydato.retirementday.activities.BusinessDaysActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the Business/Not radio pair for one weekday, chosen by kind. For that day it keeps
 * selectedDays and the day's enabled flag in step, then reopens the date picker.
 */
public final class BusinessDaysCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final int kind;
    public final BusinessDaysActivity activity;

    /**
     * kind 0 to 5 means Sunday, Saturday, Friday, Thursday, Wednesday and Tuesday; any other value
     * means Monday.
     */
    public BusinessDaysCheckListener(BusinessDaysActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int i = this.kind;
        BusinessDaysActivity businessDaysActivity = this.activity;
        ArrayList arrayList;
        // Day numbers run from 1 for Sunday up to 7 for Saturday, so Monday is 2, not 1.
        switch (i) {
            case 0:
                int i2 = BusinessDaysActivity.zeroConstant;
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                // This is an Integer object, not an int, so the remove call below matches by
                // value.
                Integer valueOf = Integer.valueOf((int) 1);
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioSundayBusiness) {
                    businessDaysActivity.sundayEnabled = true;
                    // The contains check keeps each day number in the list at most once, even when
                    // Business is picked again.
                    if (!arrayList.contains(valueOf)) {
                        arrayList.add(valueOf);
                    }
                    // Called only after the list and flag change, so the picker sees the new set
                    // of business days.
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioSundayNot) {
                    // remove(Object) drops the matching value. A plain int would remove by index
                    // instead, for example index 1 rather than day 1.
                    arrayList.remove(valueOf);
                    businessDaysActivity.sundayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                // Any other id, such as -1 when the group is cleared, changes nothing and does not
                // open the picker.
                break;
            case 1:
                int i3 = BusinessDaysActivity.zeroConstant;
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer valueOf2 = Integer.valueOf((int) 7);
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioSaturdayBusiness) {
                    if (!arrayList.contains(valueOf2)) {
                        // Unlike Sunday, the list is updated before the flag. Both are set before
                        // the picker opens, so their order between them does not matter.
                        arrayList.add(valueOf2);
                    }
                    businessDaysActivity.saturdayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioSaturdayNot) {
                    arrayList.remove(valueOf2);
                    businessDaysActivity.saturdayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            case 2:
                int i4 = BusinessDaysActivity.zeroConstant;
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer valueOf3 = Integer.valueOf((int) 6);
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioFridayBusiness) {
                    if (!arrayList.contains(valueOf3)) {
                        arrayList.add(valueOf3);
                    }
                    businessDaysActivity.fridayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioFridayNot) {
                    arrayList.remove(valueOf3);
                    businessDaysActivity.fridayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            case 3:
                int i5 = BusinessDaysActivity.zeroConstant;
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer valueOf4 = Integer.valueOf((int) 5);
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioThursdayBusiness) {
                    if (!arrayList.contains(valueOf4)) {
                        arrayList.add(valueOf4);
                    }
                    businessDaysActivity.thursdayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioThursdayNot) {
                    arrayList.remove(valueOf4);
                    businessDaysActivity.thursdayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            case 4:
                int i6 = BusinessDaysActivity.zeroConstant;
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer valueOf5 = Integer.valueOf((int) 4);
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioWednesdayBusiness) {
                    if (!arrayList.contains(valueOf5)) {
                        arrayList.add(valueOf5);
                    }
                    businessDaysActivity.wednesdayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioWednesdayNot) {
                    arrayList.remove(valueOf5);
                    businessDaysActivity.wednesdayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            case 5:
                int i7 = BusinessDaysActivity.zeroConstant;
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer valueOf6 = Integer.valueOf((int) 3);
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioTuesdayBusiness) {
                    if (!arrayList.contains(valueOf6)) {
                        arrayList.add(valueOf6);
                    }
                    businessDaysActivity.tuesdayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioTuesdayNot) {
                    arrayList.remove(valueOf6);
                    businessDaysActivity.tuesdayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            // Any kind above 5 or below 0 lands here and toggles Monday (day 2).
            default:
                int i8 = BusinessDaysActivity.zeroConstant;
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer valueOf7 = Integer.valueOf((int) 2);
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioMondayBusiness) {
                    if (!arrayList.contains(valueOf7)) {
                        arrayList.add(valueOf7);
                    }
                    businessDaysActivity.mondayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioMondayNot) {
                    arrayList.remove(valueOf7);
                    businessDaysActivity.mondayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
        }
    }
}
