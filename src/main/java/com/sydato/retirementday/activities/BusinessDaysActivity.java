/*
 * Works out how many days remain until a retirement date, skips the weekdays the user marks,
 * subtracts a stored holiday count and shows the result. onCreate reads seven weekday flags and
 * the holiday count from CountdownPreferences, parses the retirement date from the "date" intent
 * extra, and fills selectedDays and the matching radio buttons. It then calls updateBusinessDays
 * and subtracts holidays afterward. updateBusinessDays steps one day at a time from currentDate to
 * retireDate, stores the count in businessDaysCount and writes the seven flags back to
 * preferences. The radio groups and the submit and calendar views are given listener objects that
 * receive this activity and a numeric code.
 */
package com.sydato.retirementday.activities;

import com.sydato.retirementday.R;

import kotlin.jvm.internal.Intrinsics;

import pickers.DatePickerCallback;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity;

import app.listeners.BusinessDaysClickListener;
import app.listeners.BusinessDaysCheckListener;
import listeners.DatePickerHelper;

import app.countdown2.CountdownPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class BusinessDaysActivity extends BaseActivity {
    /**
     * Created and initialized in onCreate. updateBusinessDays skips each preference write while
     * this is still null.
     */
    public CountdownPreferences preferences;
    /**
     * When a flag is true, onCreate adds that weekday to selectedDays, so updateBusinessDays does
     * not count it. Only Saturday and Sunday default to true, both here and as the fallback when
     * the stored preference is absent.
     */
    public boolean sundayEnabled = true;
    public boolean saturdayEnabled = true;
    public boolean fridayEnabled;
    public boolean thursdayEnabled;
    public boolean wednesdayEnabled;
    public boolean tuesdayEnabled;
    public boolean mondayEnabled;

    // Calendar day-of-week values that are not counted as business days
    public final ArrayList<Integer> selectedDays = new ArrayList();
    /**
     * Read from the "holidays" preference and subtracted once from businessDaysCount after the
     * weekday count is done.
     */
    public int holidayCount;
    /**
     * Both calendars take the moment the activity object is built. currentDate keeps that moment,
     * while onCreate overwrites retireDate with the parsed date.
     */
    public final Calendar currentDate = Calendar.getInstance(TimeZone.getDefault());
    public final Calendar retireDate = Calendar.getInstance(TimeZone.getDefault());

    /**
     * Holds the result of updateBusinessDays, which onCreate then lowers by holidayCount. The
     * field can therefore go negative, even though the label shows 0 in that case.
     */
    public int businessDaysCount;

    public final LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * Looks a view up once and keeps it in viewCache under its id, so later calls with the same id
     * skip findViewById. A null result is not cached, so the next call tries the lookup again.
     */
    public final View findView(int id) {
        Integer key = id;
        LinkedHashMap cache = this.viewCache;
        View v = (View)cache.get(key);
        if(v == null) {
            v = this.findViewById(id);
            if(v != null) {
                cache.put(key, v);
            }
        }
        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_business_days);
        (this.preferences = new CountdownPreferences(this)).initialize();
        CountdownPreferences preferences1 = this.preferences;
        Intrinsics.checkNotNull(preferences1);
        SharedPreferences stored = preferences1.sharedPreferences;
        this.sundayEnabled = stored == null ? true : stored.getBoolean("sunday_status", true);
        preferences1 = this.preferences;
        Intrinsics.checkNotNull(preferences1);
        stored = preferences1.sharedPreferences;
        this.saturdayEnabled = stored == null ? true : stored.getBoolean("saturday_status", true);
        preferences1 = this.preferences;
        Intrinsics.checkNotNull(preferences1);
        stored = preferences1.sharedPreferences;
        this.fridayEnabled = stored == null ? false : stored.getBoolean("friday_status", false);
        preferences1 = this.preferences;
        Intrinsics.checkNotNull(preferences1);
        stored = preferences1.sharedPreferences;
        this.thursdayEnabled = stored == null ? false : stored.getBoolean("thu_status", false);
        preferences1 = this.preferences;
        Intrinsics.checkNotNull(preferences1);
        stored = preferences1.sharedPreferences;
        this.wednesdayEnabled = stored == null ? false : stored.getBoolean("wed_status", false);
        preferences1 = this.preferences;
        Intrinsics.checkNotNull(preferences1);
        stored = preferences1.sharedPreferences;
        this.tuesdayEnabled = stored == null ? false : stored.getBoolean("tue_status", false);
        preferences1 = this.preferences;
        Intrinsics.checkNotNull(preferences1);
        stored = preferences1.sharedPreferences;
        this.mondayEnabled = stored == null ? false : stored.getBoolean("mon_status", false);
        // The expected format is "dd/M/yyyy HH:mm:ss", e.g. "05/3/2030 09:00:00". A null or
        // unparsable extra throws inside parse and leaves retireTime at the current moment, so
        // updateBusinessDays then counts at most the start day.
        String value = this.getIntent().getStringExtra("date");
        Date retireTime = Calendar.getInstance().getTime();

        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.getDefault());
            retireTime = format.parse(value);
        } catch (Exception e) {
            // keep the current date when the extra is missing or malformed
        }

        this.retireDate.setTime(retireTime);
        if(this.sundayEnabled) {
            // Values are Calendar.DAY_OF_WEEK numbers. Each branch also checks the matching radio
            // button so the UI reflects the stored choice.
            this.selectedDays.add(Calendar.SUNDAY);
            RadioButton rb1 = (RadioButton)this.findView(R.id.radioSundayBusiness);
            rb1.setChecked(true);
        } else {
            RadioButton rb2 = (RadioButton)this.findView(R.id.radioSundayNot);
            rb2.setChecked(true);
        }

        if(this.saturdayEnabled) {
            this.selectedDays.add(Calendar.SATURDAY);
            RadioButton rb = (RadioButton)this.findView(R.id.radioSaturdayBusiness);
            rb.setChecked(true);
        } else {
            RadioButton rb2 = (RadioButton)this.findView(R.id.radioSaturdayNot);
            rb2.setChecked(true);
        }

        if(this.fridayEnabled) {
            this.selectedDays.add(Calendar.FRIDAY);
            RadioButton rb = (RadioButton)this.findView(R.id.radioFridayBusiness);
            rb.setChecked(true);
        } else {
            RadioButton rb2 = (RadioButton)this.findView(R.id.radioFridayNot);
            rb2.setChecked(true);
        }

        if(this.thursdayEnabled) {
            this.selectedDays.add(Calendar.THURSDAY);
            RadioButton rb = (RadioButton)this.findView(R.id.radioThursdayBusiness);
            rb.setChecked(true);
        } else {
            RadioButton rb2 = (RadioButton)this.findView(R.id.radioThursdayNot);
            rb2.setChecked(true);
        }

        if(this.wednesdayEnabled) {
            this.selectedDays.add(Calendar.WEDNESDAY);
            RadioButton rb = (RadioButton)this.findView(R.id.radioWednesdayBusiness);
            rb.setChecked(true);
        } else {
            RadioButton rb2 = (RadioButton)this.findView(R.id.radioWednesdayNot);
            rb2.setChecked(true);
        }

        if(this.tuesdayEnabled) {
            this.selectedDays.add(Calendar.TUESDAY);
            RadioButton rb = (RadioButton)this.findView(R.id.radioTuesdayBusiness);
            rb.setChecked(true);
        } else {
            RadioButton rb2 = (RadioButton)this.findView(R.id.radioTuesdayNot);
            rb2.setChecked(true);
        }

        if(this.mondayEnabled) {
            this.selectedDays.add(Calendar.MONDAY);
            RadioButton rb = (RadioButton)this.findView(R.id.radioMondayBusiness);
            rb.setChecked(true);
        } else {
            RadioButton rb2 = (RadioButton)this.findView(R.id.radioMondayNot);
            rb2.setChecked(true);
        }

        // This must run after selectedDays is filled. Holidays are subtracted here in onCreate
        // rather than inside updateBusinessDays, so that method's own result never includes them.
        this.updateBusinessDays();
        preferences1 = this.preferences;
        Intrinsics.checkNotNull(preferences1);
        stored = preferences1.sharedPreferences;
        this.holidayCount = stored == null ? 0 : stored.getInt("holidays", 0);
        EditText ev = (EditText)this.findView(R.id.editTimeTxt);
        ev.setText(String.valueOf(this.holidayCount));
        ev = (EditText)this.findView(R.id.editTimeTxt);
        // Puts the cursor after the holiday digits, e.g. after "3" for a count of 3.
        ev.setSelection(((EditText)this.findView(R.id.editTimeTxt)).getText().toString().length());
        this.businessDaysCount -= this.holidayCount;
        // For example, 10 counted days and 12 holidays leave -2 in businessDaysCount, and the
        // label shows "0".
        if(this.businessDaysCount >= 0) {
            TextView bc = (TextView)this.findView(R.id.tv_business_days);
            bc.setText(String.valueOf(this.businessDaysCount));
        } else {
            TextView bcz = (TextView)this.findView(R.id.tv_business_days);
            bcz.setText("0");
        }

        TextView show = (TextView)this.findView(R.id.tv_submit);
        // The submit text gets code 0 and the calendar icon gets code 1. Each listener receives
        // this activity and the code that tells the two registrations apart.
        show.setOnClickListener(new BusinessDaysClickListener(this, 0));
        ImageView calendar = (ImageView)this.findView(R.id.imageView25);
        calendar.setOnClickListener(new BusinessDaysClickListener(this, 1));
        RadioGroup group = (RadioGroup)this.findView(R.id.toggle_sunday);
        // Codes 0 to 6 follow the order Sunday, Saturday, Friday, Thursday, Wednesday, Tuesday,
        // Monday, which is the same order the flags are read in.
        group.setOnCheckedChangeListener(new BusinessDaysCheckListener(this, 0));
        group = (RadioGroup)this.findView(R.id.toggle_saturday);
        group.setOnCheckedChangeListener(new BusinessDaysCheckListener(this, 1));
        group = (RadioGroup)this.findView(R.id.toggle_friday);
        group.setOnCheckedChangeListener(new BusinessDaysCheckListener(this, 2));
        group = (RadioGroup)this.findView(R.id.toggle_thursday);
        group.setOnCheckedChangeListener(new BusinessDaysCheckListener(this, 3));
        group = (RadioGroup)this.findView(R.id.toggle_wednesday);
        group.setOnCheckedChangeListener(new BusinessDaysCheckListener(this, 4));
        group = (RadioGroup)this.findView(R.id.toggle_tuesday);
        group.setOnCheckedChangeListener(new BusinessDaysCheckListener(this, 5));
        group = (RadioGroup)this.findView(R.id.toggle_monday);
        group.setOnCheckedChangeListener(new BusinessDaysCheckListener(this, 6));
    }

    public final void showDatePicker() {
        // The helper is built with a DatePickerCallback that carries this activity and code 3. No
        // reference to the helper is kept here.
        new DatePickerHelper(new DatePickerCallback(this, 3));
    }

    /**
     * Counts the days from currentDate whose weekday is not in selectedDays, adding one day per
     * step until the stepped time reaches retireDate, then saves the seven weekday flags. With
     * nothing excluded, today Monday 10:00 and a retirement on Wednesday 09:00 count Monday and
     * Tuesday, giving 2. A retirement on Wednesday 11:00 also counts Wednesday, giving 3. Equal
     * times count the start day once.
     */
    public final void updateBusinessDays() {
        Date currentTime = this.currentDate.getTime();
        Intrinsics.checkNotNullExpressionValue(currentTime, "mcurrentDate.time");
        Date retireTime = this.retireDate.getTime();
        Intrinsics.checkNotNullExpressionValue(retireTime, "mRetireDate.time");
        Calendar start = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(start, "getInstance()");
        start.setTime(currentTime);
        Calendar end = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(end, "getInstance()");
        end.setTime(retireTime);

        int count = 0;

        // A retirement moment already in the past gives 0 and skips the loop. Otherwise the
        // do-while below checks the start day at least once.
        if(start.getTimeInMillis() > end.getTimeInMillis()) {
            this.businessDaysCount = 0;
        } else {
            // count each day from today up to the retirement date whose weekday is not excluded
            do {
                // The same numbering as in selectedDays.
                int dayOfWeek = start.get(Calendar.DAY_OF_WEEK);
                if(!this.selectedDays.contains(Integer.valueOf(dayOfWeek))) {
                    count++;
                }

                // This moves one day forward and keeps the time of day, which is why the end-day
                // rule above depends on the clock time.
                start.add(Calendar.DATE, 1);
            } while(start.getTimeInMillis() < end.getTimeInMillis());

            this.businessDaysCount = count;
        }

        // The flags are saved on every call, even when the count is 0, under the same keys that
        // onCreate reads.
        CountdownPreferences prefs = this.preferences;
        if(prefs != null) {
            prefs.setBoolean("sunday_status", this.sundayEnabled);
        }

        prefs = this.preferences;
        if(prefs != null) {
            prefs.setBoolean("saturday_status", this.saturdayEnabled);
        }

        prefs = this.preferences;
        if(prefs != null) {
            prefs.setBoolean("friday_status", this.fridayEnabled);
        }

        prefs = this.preferences;
        if(prefs != null) {
            prefs.setBoolean("thu_status", this.thursdayEnabled);
        }

        prefs = this.preferences;
        if(prefs != null) {
            prefs.setBoolean("wed_status", this.wednesdayEnabled);
        }

        prefs = this.preferences;
        if(prefs != null) {
            prefs.setBoolean("tue_status", this.tuesdayEnabled);
        }

        prefs = this.preferences;
        if(prefs != null) {
            prefs.setBoolean("mon_status", this.mondayEnabled);
        }
    }
}
