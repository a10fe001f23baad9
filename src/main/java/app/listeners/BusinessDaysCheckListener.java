/*
 * Keeps a BusinessDaysActivity's list of business weekdays in step with a pair of radio buttons
 * for each day. Each listener is bound to one weekday through kind. When that day's business
 * button is checked, the day's Calendar constant joins activity.selectedDays and the day's flag
 * turns true. When the other button is checked, both are undone. In either case the activity's
 * showDatePicker is called only after the list and flag have changed.
 */
package app.listeners;

import android.widget.RadioGroup;

import com.sydato.retirementday.R;
import com.sydato.retirementday.activities.BusinessDaysActivity;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class BusinessDaysCheckListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Chooses the weekday: 0 Sunday, 1 Saturday, 2 Friday, 3 Thursday, 4 Wednesday, 5 Tuesday, and
     * any other value, negative ones included, Monday.
     */
    public final int kind;
    /**
     * Owns the selectedDays list and the per-day flags this listener writes. The list is changed
     * in place on the activity, not copied.
     */
    public final BusinessDaysActivity activity;

    public BusinessDaysCheckListener(BusinessDaysActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * A checked id that is neither button of the bound day falls through both branches: nothing
     * changes and no date picker is shown.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        BusinessDaysActivity businessDaysActivity = this.activity;
        ArrayList arrayList;
        switch (kind) {
            case 0:
                // Throws before the list is touched if the constructor was given a null activity.
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                // Boxed as Integer so that remove below calls remove(Object) and deletes the
                // value. With a plain int, remove(1) for SUNDAY would delete whatever sits at
                // index 1 instead.
                Integer sunday = Calendar.SUNDAY;
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioSundayBusiness) {
                    businessDaysActivity.sundayEnabled = true;
                    // The contains check keeps each day in the list at most once: checking
                    // Sunday's business button twice leaves a single 1 in the list.
                    if (!arrayList.contains(sunday)) {
                        arrayList.add(sunday);
                    }
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioSundayNot) {
                    // Removing a day that is not in the list returns false and leaves the list as
                    // it was.
                    arrayList.remove(sunday);
                    businessDaysActivity.sundayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            case 1:
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                // Same steps as Sunday, with Calendar.SATURDAY (7). Here and for the later days,
                // the flag is set after the list changes rather than before.
                Integer saturday = Calendar.SATURDAY;
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioSaturdayBusiness) {
                    if (!arrayList.contains(saturday)) {
                        arrayList.add(saturday);
                    }
                    businessDaysActivity.saturdayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioSaturdayNot) {
                    arrayList.remove(saturday);
                    businessDaysActivity.saturdayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            case 2:
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer friday = Calendar.FRIDAY;
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioFridayBusiness) {
                    if (!arrayList.contains(friday)) {
                        arrayList.add(friday);
                    }
                    businessDaysActivity.fridayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioFridayNot) {
                    arrayList.remove(friday);
                    businessDaysActivity.fridayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            case 3:
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer thursday = Calendar.THURSDAY;
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioThursdayBusiness) {
                    if (!arrayList.contains(thursday)) {
                        arrayList.add(thursday);
                    }
                    businessDaysActivity.thursdayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioThursdayNot) {
                    arrayList.remove(thursday);
                    businessDaysActivity.thursdayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            case 4:
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer wednesday = Calendar.WEDNESDAY;
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioWednesdayBusiness) {
                    if (!arrayList.contains(wednesday)) {
                        arrayList.add(wednesday);
                    }
                    businessDaysActivity.wednesdayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioWednesdayNot) {
                    arrayList.remove(wednesday);
                    businessDaysActivity.wednesdayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            case 5:
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer tuesday = Calendar.TUESDAY;
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioTuesdayBusiness) {
                    if (!arrayList.contains(tuesday)) {
                        arrayList.add(tuesday);
                    }
                    businessDaysActivity.tuesdayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioTuesdayNot) {
                    arrayList.remove(tuesday);
                    businessDaysActivity.tuesdayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
            default:
                // Reached for every kind outside 0 to 5, so any such kind drives the Monday
                // buttons.
                Intrinsics.checkNotNullParameter(businessDaysActivity, "this$0");
                Integer monday = Calendar.MONDAY;
                arrayList = businessDaysActivity.selectedDays;
                if (checkedId == R.id.radioMondayBusiness) {
                    if (!arrayList.contains(monday)) {
                        arrayList.add(monday);
                    }
                    businessDaysActivity.mondayEnabled = true;
                    businessDaysActivity.showDatePicker();
                } else if (checkedId == R.id.radioMondayNot) {
                    arrayList.remove(monday);
                    businessDaysActivity.mondayEnabled = false;
                    businessDaysActivity.showDatePicker();
                }
                break;
        }
    }
}
