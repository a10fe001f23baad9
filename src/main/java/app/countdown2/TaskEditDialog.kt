package app.countdown2

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.Notification
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.InputType
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import app.callbacks.TaskSaveAction
import app.countdown.TodoFragment
import app.handlers.EventHandler
import com.sydato.retirementday.R
import com.sydato.retirementday.todo.TaskArrayList
import com.sydato.retirementday.todo.TaskItem
import java.text.DateFormat
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TaskEditDialog(hostActivity: FragmentActivity) : Dialog(hostActivity), View.OnClickListener {
    @JvmField
    var title = ""
    @JvmField
    var selectedColor: TaskItem.Color? = null
    /**
     * Holds the chosen due date and time. The time and date pickers open at its fields, and save
     * stores its timeInMillis as the task time.
     */
    lateinit var calendar: Calendar
    var notifyEnabled = true
    var reminderEnabled = false
    lateinit var dateListener: DatePickerListener
    lateinit var timeListener: TimePickerListener
    lateinit var saveView: TextView
    lateinit var cancelView: TextView
    lateinit var titleInput: EditText
    lateinit var colorRadioGroup: RadioGroup
    lateinit var reminderOnButton: ImageButton
    lateinit var reminderOffButton: ImageButton
    lateinit var timeButton: Button
    lateinit var dateButton: Button
    lateinit var reminderPanel: RelativeLayout
    lateinit var noReminderPanel: RelativeLayout
    /**
     * 1500 marks an id not yet assigned. On save with a reminder, a value still equal to 1500 is
     * replaced by one above the highest task id.
     */
    var baseId = 1500
    var saveListener: OnTaskSaveListener? = null
    @JvmField
    val activity: Activity
    @JvmField
    var speechRecognizer: SpeechRecognizer? = null
    lateinit var speechIcon: ImageView
    lateinit var hintView: TextView
    /**
     * Uses speechIcon, so it must run after onCreate has assigned it. The intent asks for
     * free-form recognition in the default locale and is handed to the mic touch listener;
     * onDetachedFromWindow later destroys the recognizer created here.
     */
    fun setupSpeech() {
        speechRecognizer =
            SpeechRecognizer.createSpeechRecognizer(activity)
        val recognizerIntent =
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            Locale.getDefault()
        )
        speechRecognizer?.setRecognitionListener(SpeechRecognitionListener(this))
        speechIcon.setOnTouchListener(MicTouchListener(this, recognizerIntent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.task_edit)
        saveView = findViewById(R.id.te_save)
        hintView = findViewById<TextView>(R.id.te_hint)
        // Save starts disabled, so a freshly opened dialog cannot be saved straight away.
        saveView.isEnabled = false
        cancelView = findViewById(R.id.te_cancel)
        titleInput = findViewById(R.id.te_title)
        selectedColor = TaskItem.Color.BLUE
        speechIcon = findViewById(R.id.te_talk)
        reminderPanel = findViewById(R.id.reminder_panel)
        noReminderPanel = findViewById(R.id.no_reminder_panel)
        timeButton = findViewById(R.id.te_time)
        dateButton = findViewById(R.id.te_date)
        reminderOnButton = findViewById(R.id.today_reminder_ok)
        reminderOffButton = findViewById(R.id.today_reminder_edit)
        // The default due moment is now plus three days at the same time of day; e.g. opening at
        // 10:15 AM gives 10:15 AM three days later, shown on the buttons in 12-hour form.
        calendar = Calendar.getInstance(Locale.getDefault())
        calendar.add(Calendar.DATE, 3)
        val date: Date = calendar.time
        val timeFormat: Format =
            SimpleDateFormat("h:mm a", Locale.getDefault())
        timeButton.text = timeFormat.format(date)
        val dateFormat: DateFormat =
            SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        dateButton.text = dateFormat.format(date)
        val pm: PackageManager = activity.packageManager
        // The mic stays only if some activity can handle speech recognition; with none, it is
        // hidden and the title hint says speech input is unavailable.
        val activities: List<ResolveInfo> = pm.queryIntentActivities(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0
        )
        if (activities.size == 0) {
            hideVoiceRecognitionButton()
        } else {
            speechIcon.setOnClickListener(
                EventHandler(
                    this,
                    3
                )
            )
        }
        // The mic is also hidden when there is no active network or it is not connected, so both
        // this check and the one above must pass for it to stay visible.
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info: NetworkInfo? = manager.activeNetworkInfo
        if (info != null) {
            if (!info.isConnected) {
                hideVoiceRecognitionButton()
            }
        } else {
            hideVoiceRecognitionButton()
        }
        // Plain text with sentence capitalization for the task title.
        titleInput.setRawInputType(
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        )
        titleInput.addTextChangedListener(TitleTextWatcher(this))
        colorRadioGroup = findViewById(R.id.te_color)
        colorRadioGroup.setOnCheckedChangeListener(
            ColorCheckedListener(this)
        )
        // Both picker listeners are built once here and reused each time a picker opens.
        dateListener = DatePickerListener(this, 1)
        timeListener = TimePickerListener(this, 1)
        saveView.setOnClickListener(this)
        cancelView.setOnClickListener(this)
        reminderPanel.setOnClickListener(this)
        noReminderPanel.setOnClickListener(this)
        timeButton.setOnClickListener(this)
        dateButton.setOnClickListener(this)
        reminderOnButton.setOnClickListener(this)
        reminderOffButton.setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        speechRecognizer?.destroy()
    }

    /**
     * Dispatches on the clicked view's id: cancel closes the dialog, save writes the task, the
     * time and date buttons open pickers, and the two reminder buttons switch reminderEnabled.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.te_cancel) {
            dismiss()
        } else if (view.id == R.id.te_save) {
            val listener = saveListener
            val title = title
            val color = selectedColor
            val date = calendar.timeInMillis
            var newId = baseId
            val needNotify = reminderEnabled
            val action = listener as TaskSaveAction
            val kind = action.kind
            val extra = action.extra
            val owner = action.owner
            when (kind) {
                1 -> {
                    val fragment = owner as TodoFragment
                    val originalColor = extra as TaskItem.Color
                    fragment.editedTask!!.setText(title)
                    fragment.editedTask!!.setColor(color)
                    fragment.editedTask!!.setTaskTime(date)
                    fragment.editedTask!!.setUseAlarm(needNotify)
                    if (needNotify) {
                        val helper = fragment.prefsHelper
                        if (helper != null) {
                            val prefs: SharedPreferences? = helper.sharedPreferences
                            // The first-reminder message shows once: when prefs is missing or the
                            // flag is still true, the message appears and the flag is written
                            // false. If prefsHelper is null, no message is shown.
                            if (prefs == null || prefs.getBoolean("first_reminder", true)) {
                                val context: Context? = fragment.activity
                                fragment.showMessage(context?.getString(R.string.first_reminder_message))
                                fragment.prefsHelper?.setBoolean("first_reminder", false)
                            }
                        }
                        if (newId == 1500) {
                            val tasks = fragment.tasks
                            if (tasks != null) {
                                // The alarm id goes above the highest id in use
                                val newest = tasks.maxByOrNull { it!!.id }!!
                                // e.g. a highest id of 1498 gives 1501 and a highest of 1600 gives
                                // 1601, so reminder ids always land above 1500.
                                newId = if (newest.id <= 1500) 1501 else newest.id + 1
                            }
                        }
                        fragment.editedTask!!.setId(newId)
                        val time = Calendar.getInstance(Locale.getDefault())
                        time.timeInMillis = date
                        val fragmentActivity = fragment.activity
                        if (fragmentActivity != null) {
                            val notification: Notification? = fragment.buildNotification(title)
                            if (notification != null) {
                                // On Android 13 and later with notifications disabled, time, id
                                // and notification are stored on the fragment and the
                                // POST_NOTIFICATIONS request is launched instead of scheduling.
                                // Earlier versions schedule directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    if (NotificationManagerCompat.from(fragmentActivity).areNotificationsEnabled()) {
                                        fragment.scheduleNotification(notification, time, newId)
                                    } else {
                                        fragment.pendingTime.timeInMillis = time.timeInMillis
                                        fragment.pendingId = newId
                                        fragment.pendingNotification = notification
                                        fragment.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                                    }
                                } else {
                                    fragment.scheduleNotification(notification, time, newId)
                                }
                            }
                        }
                    } else {
                        val time = Calendar.getInstance(Locale.getDefault())
                        time.timeInMillis = date
                        // Without a reminder the stored task time becomes 0. The cancel call below
                        // still gets the chosen date and newId.
                        fragment.editedTask!!.setTaskTime(0L)
                        val notification: Notification? = fragment.buildNotification(title)
                        if (notification != null) {
                            fragment.cancelNotification(notification, time, newId)
                        }
                    }
                    // The list is re-sorted only when the color differs from the original one
                    // passed in extra.
                    if (originalColor != color) {
                        val tasks: TaskArrayList? = fragment.tasks
                        tasks!!.sort(fragment.editedTask)
                    }
                    val adapter: BaseAdapter? = fragment.adapter
                    // Refreshes the list so the edited values show.
                    adapter!!.notifyDataSetChanged()
                }
                else -> {
                    val fragment = owner as TodoFragment
                    val context = extra as Context
                    val item = TaskItem()
                    item.setText(title)
                    item.setColor(color)
                    item.setChecked(false)
                    item.setTaskTime(date)
                    item.setUseAlarm(needNotify)
                    if (needNotify) {
                        val helper = fragment.prefsHelper
                        if (helper != null) {
                            val prefs: SharedPreferences? = helper.sharedPreferences
                            if (prefs == null || prefs.getBoolean("first_reminder", true)) {
                                val fragmentContext: Context? = fragment.activity
                                fragment.showMessage(fragmentContext?.getString(R.string.first_reminder_message))
                                fragment.prefsHelper?.setBoolean("first_reminder", false)
                            }
                        }
                        if (newId == 1500) {
                            val tasks = fragment.tasks
                            if (tasks != null) {
                                // The alarm id goes above the highest id in use
                                val newest = tasks.maxByOrNull { it!!.id }
                                // Same id rule as for edits, but an empty list yields a null
                                // maximum and falls back to 1501.
                                newId = if (newest != null && newest.id > 1500) newest.id + 1 else 1501
                            }
                        }
                        item.setId(newId)
                        val time = Calendar.getInstance(Locale.getDefault())
                        time.timeInMillis = date
                        val fragmentActivity = fragment.activity
                        if (fragmentActivity != null) {
                            val notification: Notification? = fragment.buildNotification(title)
                            if (notification != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    if (NotificationManagerCompat.from(fragmentActivity).areNotificationsEnabled()) {
                                        fragment.scheduleNotification(notification, time, newId)
                                    } else {
                                        fragment.pendingTime.timeInMillis = time.timeInMillis
                                        fragment.pendingId = newId
                                        fragment.pendingNotification = notification
                                        fragment.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                                    }
                                } else {
                                    fragment.scheduleNotification(notification, time, newId)
                                }
                            }
                        }
                    }
                    val tasks: TaskArrayList? = fragment.tasks
                    // indexOf runs after insert, so it finds the position that insert chose for
                    // the item.
                    tasks!!.insert(item)
                    val adapter: BaseAdapter? = fragment.adapter
                    adapter!!.notifyDataSetChanged()
                    val insertedTasks: TaskArrayList? = fragment.tasks
                    val index = insertedTasks!!.indexOf(item)
                    val listView = fragment.mView.findViewById<ListView>(R.id.task_list)
                    // The row is looked up in the fragment's task list view by the new item's
                    // index and may be null, in which case no animation runs.
                    val row = TodoFragment.getVisibleChild(index, listView)
                    fragment.onTasksChanged()
                    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.task_insert)
                    // If getVisibleChild gives no row, the insert animation is skipped.
                    row?.startAnimation(animation)
                }
            }
            // Both save branches end here, closing the dialog once the fragment has been updated.
            dismiss()
        } else if (view.id == R.id.te_time) {
            val listener = timeListener
            val hour = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]
            // Opens at calendar's hour and minute in 12-hour mode (last argument false);
            // timeListener receives the chosen time.
            TimePickerDialog(activity, R.style.DialogTheme, listener, hour, minute, false).show()
        } else if (view.id == R.id.te_date) {
            val listener = dateListener
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            val picker =
                DatePickerDialog(activity, R.style.DialogTheme, listener, year, month, day)
            // Opens at calendar's year, month and day, with month zero-based as Calendar returns
            // it. minDate is set to the current moment so earlier days cannot be picked.
            picker.datePicker.minDate = System.currentTimeMillis()
            picker.show()
        } else if (view.id == R.id.today_reminder_ok) {
            // Shows the reminder panel and turns the reminder on; save reads reminderEnabled to
            // decide between scheduling and cancelling.
            reminderPanel.visibility = View.VISIBLE
            noReminderPanel.visibility = View.GONE
            reminderEnabled = true
        } else if (view.id == R.id.today_reminder_edit) {
            // Reverses the toggle above, so save will cancel rather than schedule a notification.
            reminderPanel.visibility = View.GONE
            noReminderPanel.visibility = View.VISIBLE
            reminderEnabled = false
        }
    }

    /**
     * Hides the mic and replaces the title hint with a message that speech-to-text is unavailable.
     */
    private fun hideVoiceRecognitionButton() {
        speechIcon.visibility = View.GONE
        titleInput.hint = activity.getString(R.string.no_speech_to_text)
    }

    /**
     * Runs during construction, so activity is set before onCreate and setupSpeech use it.
     */
    init {
        activity = hostActivity
    }
}
