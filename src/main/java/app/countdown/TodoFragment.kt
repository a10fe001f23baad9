/*
 * Runs the to-do tab. onCreateView wires the add, add-row and clear controls, onActivityCreated
 * reads the JSON task list from prefs into a CustomListAdapter, and onStop writes it back under
 * the same key. Row clicks come in through updateTask and completeTask, which either open a
 * TaskEditDialog carrying a TaskSaveAction or start the completion animation. Reminders become
 * notifications that AlarmManager later broadcasts, keyed by a request code. A reminder that must
 * wait for the notification permission sits in the pending fields until permissionLauncher gets an
 * answer.
 */
package app.countdown

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import app.callbacks.TaskSaveAction
import app.countdown2.CountdownPreferences
import app.countdown2.TaskEditDialog
import app.listeners.PopupDismissListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.sydato.retirementday.R
import com.sydato.retirementday.activities.SplashScreenActivity
import com.sydato.retirementday.fragments.TaskArrayListType
import com.sydato.retirementday.receivers.NotificationPublisher
import com.sydato.retirementday.todo.CustomListAdapter
import com.sydato.retirementday.todo.TaskArrayList
import com.sydato.retirementday.todo.TaskItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The to-do tab: the task list, kept in prefs under "tasks", with add, edit, complete and
 * clear-completed, and an optional reminder notification per task.
 */
class TodoFragment : Fragment() {
    /**
     * Set in onCreateView; every method that reads it needs the view to exist first.
     */
    lateinit var mView: View
    /**
     * Null until onActivityCreated. The adapter shows this same list, so changes to it need
     * notifyDataSetChanged, as TaskRemovalAnimationListener does.
     */
    var tasks: TaskArrayList? = null
    var adapter: CustomListAdapter? = null
    var addButton: FloatingActionButton? = null
    var clearButton: FloatingActionButton? = null
    /**
     * The tasks that TaskRemovalAnimationListener takes out of tasks once the removal animation
     * ends.
     */
    var completedTasks: ArrayList<TaskItem>? = null
    /**
     * Set by updateTask to the tapped task; a TaskSaveAction of kind 1 saves into it.
     */
    var editedTask: TaskItem? = null
    var prefsHelper: CountdownPreferences? = null
    /**
     * Set by openDialog; reading it before the first dialog opens throws.
     */
    lateinit var currentDialog: TaskEditDialog

    // The reminder that waits for the POST_NOTIFICATIONS answer
    val pendingTime: Calendar = Calendar.getInstance(Locale.getDefault())
    var pendingId = 0
    var pendingNotification: Notification? = null
    /**
     * Registered as a field initializer because a result launcher must be registered before the
     * fragment starts. The parked notification is copied to a local so the null check holds, and a
     * denial schedules nothing.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val notification = pendingNotification
        if (granted && notification != null) scheduleNotification(notification, pendingTime, pendingId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_todo, container, false)
        addButton = mView.findViewById(R.id.add_button)
        clearButton = mView.findViewById(R.id.clear_button)
        addButton!!.setOnClickListener(TaskDeleteClickListener(this, 0))
        mView.findViewById<View>(R.id.add_task_layout_id).setOnClickListener(TaskDeleteClickListener(this, 1))
        clearButton!!.setOnClickListener(TaskDeleteClickListener(this, 2))
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        prefsHelper = CountdownPreferences(requireActivity())
        prefsHelper!!.initialize()
        // Gson needs the full generic type to rebuild the list and its items, and onStop writes
        // with the same type so the stored JSON reads back.
        val type = TaskArrayListType().type
        // Gson gives null for the empty string, so a first start gets an empty list.
        tasks = Gson().fromJson<TaskArrayList>(prefsHelper!!.getString("tasks", ""), type) ?: TaskArrayList()
        // The activity inflates the rows, so their android:onClick reaches HomeActivty.
        adapter = CustomListAdapter(requireActivity(), tasks!!)
        mView.findViewById<ListView>(R.id.task_list).adapter = adapter
        // Sets the clear button's visibility for the freshly loaded list.
        onTasksChanged()
    }

    override fun onStop() {
        super.onStop()
        val type = TaskArrayListType().type
        // Saves on every stop; while prefsHelper is still null, nothing is written.
        prefsHelper?.putString("tasks", Gson().toJson(tasks, type))
    }

    /**
     * Shows the clear button only while there are completed tasks to clear.
     */
    fun onTasksChanged() {
        // For example, one checked task shows the button and none hides it.
        if (tasks!!.hasCompletedTasks()) clearButton!!.show() else clearButton!!.hide()
    }

    fun showEditDialog() {
        // Kind 0 with the context as extra makes the save add a new task.
        openDialog(TaskSaveAction(0, requireContext(), this))
    }

    /**
     * The row text's click: edits the tapped task, starting from its title, colour, time and
     * reminder.
     */
    fun updateTask(view: View) {
        val task = view.tag as TaskItem
        editedTask = task
        // Kind 1 carries the colour the task had before this edit.
        val dialog = openDialog(TaskSaveAction(1, task.color, this))
        dialog.baseId = task.id
        dialog.titleInput.append(task.text)
        // Any colour other than red, yellow or green, null included, checks the blue button.
        dialog.colorRadioGroup.check(
            when (task.color) {
                TaskItem.Color.RED -> R.id.radio_red
                TaskItem.Color.YELLOW -> R.id.radio_yellow
                TaskItem.Color.GREEN -> R.id.radio_green
                else -> R.id.radio_blue
            }
        )
        // A taskTime of 0 means no time was set, so the dialog keeps its own calendar and button
        // texts. Otherwise, 17:30 on 5 March 2040 shows as "5:30 PM" and "Mar 05, 2040" in an
        // English locale.
        if (task.taskTime != 0L) {
            dialog.calendar.timeInMillis = task.taskTime
            dialog.timeButton.text = SimpleDateFormat("h:mm a", Locale.getDefault()).format(dialog.calendar.time)
            dialog.dateButton.text = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(dialog.calendar.time)
        }
        // Hands the reminder-on button to the dialog's click handler, as a tap on it would.
        if (task.useAlarm) dialog.onClick(dialog.reminderOnButton)
    }

    private fun openDialog(action: TaskSaveAction): TaskEditDialog {
        currentDialog = TaskEditDialog(requireActivity())
        currentDialog.saveListener = action
        currentDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        currentDialog.show()
        // The size is applied after show(), once the window exists, giving full width and content
        // height.
        currentDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        return currentDialog
    }

    /**
     * The check toggle's click: the row shrinks, then TaskCheckAnimationListener toggles and
     * re-places the task and plays the insert animation on its new row.
     */
    fun completeTask(view: View) {
        val task = view.tag as TaskItem
        val position = tasks!!.indexOf(task)
        val animation = AnimationUtils.loadAnimation(context, R.anim.todo_scale)
        animation.setAnimationListener(
            TaskCheckAnimationListener(this, position, task, AnimationUtils.loadAnimation(context, R.anim.task_insert))
        )
        // The row must be on screen: getVisibleChild returns null otherwise and the !! throws.
        getVisibleChild(position, mView.findViewById(R.id.task_list))!!.startAnimation(animation)
    }

    fun showMessage(text: String?) {
        val popupView = layoutInflater.inflate(R.layout.pop_up_window, null)
        val popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0)
        popupView.findViewById<TextView>(R.id.message).text = text
        popupView.setOnTouchListener(PopupDismissListener(popupWindow, 2))
    }

    fun buildNotification(title: String): Notification? {
        val context = requireContext()
        // The app name serves as channel id, channel name and notification title.
        val channelId = getString(R.string.app_name)
        // Channels exist from Android 8.0 on; creating one that exists keeps its settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT))
        }
        // FLAG_IMMUTABLE exists from Android 6.0 on, and from Android 12 on a mutability flag is
        // required.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        // Request code 0 with the same intent gives every notification this one PendingIntent; a
        // tap opens SplashScreenActivity and auto-cancel removes it.
        val pendingIntent = PendingIntent.getActivity(context, 0, Intent(context, SplashScreenActivity::class.java), flags)
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentTitle(channelId)
            .setContentText(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(title))
            .setContentIntent(pendingIntent)
            .setOngoing(false)
            .setAutoCancel(true)
            .build()
    }

    fun scheduleNotification(notification: Notification, date: Calendar, requestCode: Int) {
        val alarmManager = requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = alarmIntent(notification, requestCode)
        // Exact alarms need the user's permission from Android 12 on; without it the alarm is inexact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, date.timeInMillis, pendingIntent)
        } else {
            // RTC_WAKEUP counts wall-clock time in date and wakes the device when the alarm fires.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.timeInMillis, pendingIntent)
        }
    }

    fun cancelNotification(notification: Notification, date: Calendar, requestCode: Int) {
        val alarmManager = requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The notification only fills extras, which PendingIntent matching ignores.
        alarmManager.cancel(alarmIntent(notification, requestCode))
    }

    // Alarms are told apart by requestCode alone, so cancelling rebuilds the same PendingIntent;
    // FLAG_UPDATE_CURRENT gives an edited task's alarm its new notification.
    private fun alarmIntent(notification: Notification, requestCode: Int): PendingIntent {
        val alarmIntent = Intent(requireContext(), NotificationPublisher::class.java)
        alarmIntent.putExtra("notification-id", requestCode)
        alarmIntent.putExtra("notification", notification)
        // FLAG_ONE_SHOT lets the broadcast be sent once.
        var flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getBroadcast(requireContext(), requestCode, alarmIntent, flags)
    }

    companion object {
        /**
         * The row view of index, or null when that row is not on screen.
         */
        fun getVisibleChild(index: Int, listView: ListView): View? {
            val first = listView.firstVisiblePosition
            // Children are numbered from the first visible row: with rows 4 to 9 on screen, index
            // 6 gives child 2, while 3 or 10 give null.
            return if (index < first || index > listView.lastVisiblePosition) null else listView.getChildAt(index - first)
        }
    }
}
