/*
 * Dialog for entering a countdown's title and deadline, then saving it either as a new entry or as
 * an edit of the owning activity's current item. The time and date buttons open platform pickers
 * whose listeners write back into deadline and the button labels. Saving schedules the deadline
 * notification and a reminder one day earlier, parks them and requests notification permission
 * when needed, then stores the activity's list as JSON in preferences. The owning activity and the
 * choice between new and edit both come from the PermissionResultHandler held in callback.
 */
package app.countdown2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationManagerCompat;

import app.listeners.PermissionResultHandler;
import app.listeners2.CountdownAdapter;
import app.touch.DialogTextWatcher;

import com.sydato.retirementday.R;
import com.sydato.retirementday.activities.OtherCountdownActivity;
import com.sydato.retirementday.activities.CountdownListType;
import com.sydato.retirementday.models.CountdownItem;
import com.google.gson.Gson;

import comparators.CountdownComparator;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class CountdownDialog extends Dialog implements View.OnClickListener {
    public final Activity activity;
    /**
     * When true, the date picker opened from set_time gets a click on its first touchable child
     * right after it is shown.
     */
    public final boolean autoOpenDate;
    public Button dateButton;
    public DatePickerListener dateListener;
    public EditText titleInput;
    /**
     * The creator must set this before Save is pressed; the save path casts it to
     * PermissionResultHandler and reads its activity and kind.
     */
    public PermissionResultCallback callback;
    public RelativeLayout rowLayout;
    public TextView saveButton;
    public TextView cancelButton;
    public TextView headerView;
    public Button timeButton;
    public TimePickerListener timeListener;
    /**
     * Read as the countdown's name at save time.
     */
    public String title = "";
    /**
     * Created in onCreate, so onClick must not run before the dialog has been created.
     */
    public Calendar deadline;
    /**
     * Used as the notification id when an existing countdown is saved, and also as the id of the
     * first new countdown when the list is empty.
     */
    public int baseId = 27000;

    public CountdownDialog(Activity activity, boolean autoOpenDate) {
        super(activity);
        this.activity = activity;
        this.autoOpenDate = autoOpenDate;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.set_date) {
            // Pressing set_date opens a time picker seeded with the deadline's hour and minute;
            // false selects the 12-hour display.
            TimePickerDialog timePickerDialog = new TimePickerDialog(this.activity, R.style.DialogTheme, this.timeListener, this.deadline.get(Calendar.HOUR_OF_DAY), this.deadline.get(Calendar.MINUTE), false);
            timePickerDialog.show();
        } else if (view.getId() == R.id.set_time) {
            // Pressing set_time opens a date picker seeded with the deadline's year, month and
            // day.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this.activity, R.style.DialogTheme, this.dateListener, this.deadline.get(Calendar.YEAR), this.deadline.get(Calendar.MONTH), this.deadline.get(Calendar.DAY_OF_MONTH));
            // The minimum is one day from now, so today cannot be picked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
            datePickerDialog.show();
            if (this.autoOpenDate) {
                // Any exception, such as an empty touchables list, is ignored; the picker stays
                // shown.
                try {
                    datePickerDialog.getDatePicker().getTouchables().get(0).performClick();
                }
                catch (Exception exception) {
                }
            }
        } else if (view.getId() == R.id.cancel_countdown) {
            this.dismiss();
        } else if (view.getId() == R.id.save_countdown) {
            // The title, deadline and baseId are copied first; the edit path adds 6000 to its
            // local copy and leaves baseId itself unchanged.
            String countdownTitle = this.title;
            long deadlineMillis = this.deadline.getTimeInMillis();
            int countdownId = this.baseId;
            PermissionResultHandler handler = (PermissionResultHandler) this.callback;
            OtherCountdownActivity owner = handler.activity;
            // kind 0 creates a new countdown; any other kind edits owner.currentItem.
            switch (handler.kind) {
                case 0: {
                    // A new countdown: its id follows the highest id in the list
                    CountdownItem item = new CountdownItem();
                    item.setName(countdownTitle);
                    item.setTime(deadlineMillis);
                    ArrayList list = owner.countdownItems;
                    Iterator iterator = list.iterator();
                    Object newest;
                    // A linear scan finds the item with the largest id, and ties keep the
                    // earliest. With ids 27000, 27003 and 27001 the scan ends on 27003, so the new
                    // id is 27004.
                    if (!iterator.hasNext()) {
                        newest = null;
                    } else {
                        newest = iterator.next();
                        if (iterator.hasNext()) {
                            CountdownItem first = (CountdownItem) newest;
                            Intrinsics.checkNotNull(first);
                            int maxId = first.getId();
                            do {
                                Object next = iterator.next();
                                CountdownItem candidate = (CountdownItem) next;
                                Intrinsics.checkNotNull(candidate);
                                int candidateId = candidate.getId();
                                if (maxId < candidateId) {
                                    maxId = candidateId;
                                    newest = next;
                                }
                            } while (iterator.hasNext());
                        }
                    }
                    CountdownItem last = (CountdownItem) newest;
                    int id;
                    // An empty list gives the fixed starting id 27000, which matches baseId's
                    // default.
                    if (last == null) {
                        id = 27000;
                    } else {
                        id = last.getId() + 1;
                    }
                    item.setId(id);
                    CountdownAdapter adapter = owner.countdownAdapter;
                    ArrayList items = adapter.items;
                    // The item goes into the adapter's list, which is sorted with
                    // CountdownComparator(4) when it holds at least two items; then the adapter is
                    // told to redraw.
                    items.add(item);
                    if (items.size() > 1) {
                        Collections.sort(items, new CountdownComparator(4));
                    }
                    adapter.notifyDataSetChanged();
                    // alertTime starts at the deadline and is moved back one day after the first
                    // block, so the order of the two scheduling blocks matters.
                    Calendar alertTime = Calendar.getInstance(Locale.getDefault());
                    alertTime.setTimeInMillis(deadlineMillis);
                    Notification notification = owner.buildNotification(countdownTitle, false);
                    ActivityResultLauncher launcher = owner.permissionLauncher;
                    // A null notification from buildNotification skips the deadline alert, but the
                    // reminder below is still built.
                    if (notification != null) {
                        // From API 33 notifications need a runtime permission. Without it the
                        // alert is parked in the pending fields, and the request is launched if
                        // permissionRequested is still false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (NotificationManagerCompat.from(owner).areNotificationsEnabled()) {
                                owner.scheduleNotification(notification, alertTime, id);
                            } else {
                                // Only the time is copied into the existing pendingCalendar, so
                                // alertTime can still be shifted below without changing the parked
                                // value.
                                owner.pendingCalendar.setTimeInMillis(alertTime.getTimeInMillis());
                                owner.pendingId = id;
                                owner.pendingNotification = notification;
                                if (!owner.permissionRequested) {
                                    owner.permissionRequested = true;
                                    launcher.launch("android.permission.POST_NOTIFICATIONS");
                                }
                            }
                        } else {
                            owner.scheduleNotification(notification, alertTime, id);
                        }
                    }
                    // Reminder one day before the deadline
                    alertTime.add(Calendar.DAY_OF_YEAR, -1);
                    Notification reminder = owner.buildNotification(countdownTitle, true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (NotificationManagerCompat.from(owner).areNotificationsEnabled()) {
                            Intrinsics.checkNotNull(reminder);
                            // The reminder id is the countdown id plus 6000, so 27004 gives 33004.
                            id += 6000;
                            owner.scheduleNotification(reminder, alertTime, id);
                        } else {
                            owner.pendingReminderCalendar.setTimeInMillis(alertTime.getTimeInMillis());
                            id += 6000;
                            owner.pendingReminderId = id;
                            owner.pendingReminderNotification = reminder;
                            if (!owner.permissionRequested) {
                                // If the deadline block above already launched the request,
                                // permissionRequested is set and the request is not launched a
                                // second time.
                                launcher.launch("android.permission.POST_NOTIFICATIONS");
                            }
                        }
                    } else {
                        Intrinsics.checkNotNull(reminder);
                        id += 6000;
                        owner.scheduleNotification(reminder, alertTime, id);
                    }
                    // The list is serialized with the generic Type from CountdownListType and
                    // stored under a fixed preference key.
                    Type type = new CountdownListType().getType();
                    Gson gson = owner.gson;
                    Intrinsics.checkNotNull(gson);
                    String json = gson.toJson(list, type);
                    System.out.println("Saving: " + json);
                    CountdownPreferences store = owner.preferenceHelper;
                    Intrinsics.checkNotNull(store);
                    store.putString("sydato_coutdowns", json);
                    // Refreshes the activity's empty-list state; only the new-countdown path calls
                    // this.
                    owner.updateEmptyState();
                    break;
                }
                default: {
                    // Updates the selected countdown
                    CountdownItem selected = owner.currentItem;
                    // currentItem must be set before an edit is saved.
                    Intrinsics.checkNotNull(selected);
                    // The current item is changed in place: only its name and time are set, and
                    // its id stays the same.
                    selected.setName(countdownTitle);
                    CountdownItem selectedAgain = owner.currentItem;
                    Intrinsics.checkNotNull(selectedAgain);
                    selectedAgain.setTime(deadlineMillis);
                    Calendar alertTime = Calendar.getInstance(Locale.getDefault());
                    alertTime.setTimeInMillis(deadlineMillis);
                    Notification notification = owner.buildNotification(countdownTitle, false);
                    ActivityResultLauncher launcher = owner.permissionLauncher;
                    if (notification != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (NotificationManagerCompat.from(owner).areNotificationsEnabled()) {
                                // countdownId is copied from baseId, which this dialog never
                                // changes, so unless the creator sets baseId, edits schedule under
                                // 27000.
                                owner.scheduleNotification(notification, alertTime, countdownId);
                            } else {
                                owner.pendingCalendar.setTimeInMillis(alertTime.getTimeInMillis());
                                owner.pendingId = countdownId;
                                owner.pendingNotification = notification;
                                // Unlike the new-countdown path, the request is launched here even
                                // if one was made before.
                                owner.permissionRequested = true;
                                launcher.launch("android.permission.POST_NOTIFICATIONS");
                            }
                        } else {
                            owner.scheduleNotification(notification, alertTime, countdownId);
                        }
                    }
                    // One day before the deadline
                    alertTime.add(Calendar.DAY_OF_YEAR, -1);
                    Notification reminder = owner.buildNotification(countdownTitle, true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (NotificationManagerCompat.from(owner).areNotificationsEnabled()) {
                            Intrinsics.checkNotNull(reminder);
                            countdownId += 6000;
                            owner.scheduleNotification(reminder, alertTime, countdownId);
                        } else {
                            // Here the alertTime object itself is parked, so it must not be
                            // modified after this point.
                            owner.pendingReminderCalendar = alertTime;
                            countdownId += 6000;
                            owner.pendingReminderId = countdownId;
                            owner.pendingReminderNotification = reminder;
                            if (!owner.permissionRequested) {
                                owner.permissionRequested = true;
                                launcher.launch("android.permission.POST_NOTIFICATIONS");
                            }
                        }
                    } else {
                        Intrinsics.checkNotNull(reminder);
                        countdownId += 6000;
                        owner.scheduleNotification(reminder, alertTime, countdownId);
                    }
                    ArrayList list = owner.countdownItems;
                    // The list is sorted again with CountdownComparator(2), because the changed
                    // time or name can move the item.
                    if (list.size() > 1) {
                        Collections.sort(list, new CountdownComparator(2));
                    }
                    CountdownAdapter adapter = owner.countdownAdapter;
                    Intrinsics.checkNotNull(adapter);
                    adapter.notifyDataSetChanged();
                    Type type = new CountdownListType().getType();
                    Gson gson = owner.gson;
                    Intrinsics.checkNotNull(gson);
                    String json = gson.toJson(list, type);
                    System.out.println("Saving: " + json);
                    CountdownPreferences store = owner.preferenceHelper;
                    Intrinsics.checkNotNull(store);
                    store.putString("sydato_coutdowns", json);
                    break;
                }
            }

            // The dialog closes after either save path, even when a permission request has just
            // been launched.
            this.dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.countdown_dialog);
        this.saveButton = this.findViewById(R.id.save_countdown);
        this.headerView  = this.findViewById(R.id.dialog_header);
        this.saveButton.setEnabled(false);
        this.cancelButton = this.findViewById(R.id.cancel_countdown);
        this.titleInput = this.findViewById(R.id.title_input);
        this.rowLayout = this.findViewById(R.id.
                set_date_row_layout);
        this.timeButton = this.findViewById(R.id.set_date);
        this.dateButton = this.findViewById(R.id.set_time);
        this.deadline = Calendar.getInstance(Locale.getDefault());
        // The default deadline is three days from now at the current time.
        this.deadline.add(Calendar.DAY_OF_MONTH, 3);
        // The time label is 12-hour with an AM/PM marker; the date label has an abbreviated month,
        // a two-digit day and a four-digit year, all in the default locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        this.timeButton.setText(timeFormat.format(this.deadline.getTime()));
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        this.dateButton.setText(dateFormat.format(this.deadline.getTime()));
        // Plain text with sentence capitalization; setRawInputType changes the content type
        // without altering any other state of the field.
        this.titleInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        this.titleInput.addTextChangedListener(new DialogTextWatcher(this, 3));
        // Kind 0 makes both picker listeners write into this dialog's deadline and button labels.
        this.dateListener = new DatePickerListener(this, 0);
        this.timeListener = new TimePickerListener(this, 0);
        this.saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // onClick has no branch for the row's id, so a tap on the row itself is ignored.
        rowLayout.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);


    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
