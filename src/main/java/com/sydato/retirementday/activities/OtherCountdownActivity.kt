/*
 * Shows the user's saved countdowns in a list and lets them add more and schedule alarms that post
 * notifications. On creation it reads a JSON list from the shared preferences held by
 * CountdownPreferences and sorts it. It then hands that same mutable list to a CountdownAdapter,
 * so later changes to countdownItems are what the list shows. The add button opens a
 * CountdownDialog whose callback is a PermissionResultHandler, and row swipes go to
 * SwipeToDeleteCallback. buildNotification makes a notification that reopens the app at
 * SplashScreenActivity, scheduleNotification arms a one-shot alarm that broadcasts it to
 * NotificationPublisher, and cancelAlarm removes such an alarm by its request code.
 */
package com.sydato.retirementday.activities

import app.listeners2.CountdownAdapter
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
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.retirementday.R
import com.sydato.retirementday.models.CountdownItem
import com.sydato.retirementday.receivers.NotificationPublisher
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import comparators.CountdownComparator
import app.countdown2.CountdownDialog
import app.countdown2.CountdownPreferences
import app.listeners.ClickDispatcher
import app.listeners.CountdownHolder
import app.listeners.PermissionResultHandler
import app.listeners.SwipeToDeleteCallback
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.lang.reflect.Type

class OtherCountdownActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set in onCreate; being lateinit, reading it before then throws.
     */
    lateinit var preferenceHelper: CountdownPreferences

    /**
     * One list instance owned by the activity; the adapter wraps it, so it is filled in place and,
     * as a val, never replaced.
     */
    @JvmField
    val countdownItems: ArrayList<CountdownItem> = ArrayList()
    /**
     * Assigned twice: once in init during construction and again in onCreate, where the second
     * adapter replaces the first; both wrap countdownItems and countDownClickListener.
     */
    @JvmField
    var countdownAdapter: CountdownAdapter
    @JvmField
    var currentItem: CountdownItem? = null
    var selectedPosition = 0
    /**
     * pendingCalendar is a val, so callers change its fields rather than replace it, while
     * pendingReminderCalendar can be swapped for another instance.
     */
    @JvmField
    val pendingCalendar: Calendar = Calendar.getInstance(Locale.getDefault())
    @JvmField
    var pendingReminderCalendar: Calendar = Calendar.getInstance(Locale.getDefault())
    var selectedTitle: String? = null
    @JvmField
    var permissionRequested: Boolean = false
    @JvmField
    var notificationsAllowed: Boolean = true
    var targetTime: Long = 0
    @JvmField
    var pendingReminderNotification: Notification? = null
    @JvmField
    var pendingId: Int = defaultRequestCode
    @JvmField
    var pendingNotification: Notification? = null
    @JvmField
    var pendingReminderId = 0
    /**
     * Filled by findViewCached; only views that were actually found are stored.
     */
    val viewCache: MutableMap<Int,View> = mutableMapOf()
    @JvmField
    var gson: Gson? = null
    /**
     * Registered as a property initializer so it runs during construction, since the Activity
     * Result API requires registration before the activity is started.
     */
    @JvmField
    val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            PermissionResultHandler(this, 1)
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_countdown)

        gson = Gson()
        (findViewCached(R.id.topBar) as TextView).text = getString(R.string.other_countdowns)
        findViewCached(R.id.btnClose)!!.setOnClickListener(ClickDispatcher(this, 0))

        preferenceHelper = CountdownPreferences(this)
        preferenceHelper.initialize()

        // A missing key or null preferences object gives an empty string; Gson parses an empty
        // string to null, so the let block is skipped and the list stays empty.
        val countdownJson =  (preferenceHelper.sharedPreferences?.getString("sydato_coutdowns","") ?: "")
        // An anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
        // builds CountdownItem objects instead of generic maps.
        val countdownListType: Type = object : TypeToken<ArrayList<CountdownItem>>() {}.type
        val countdownListFromPrefs: ArrayList<CountdownItem>? = gson!!.fromJson(countdownJson, countdownListType)

        countdownListFromPrefs?.let {
            countdownItems.addAll(it)

            if (countdownItems.size > 1) {
                // Sorted in place before the adapter is built, so the first layout pass already
                // shows the sorted order.
                countdownItems.sortWith(CountdownComparator(3))
            }

            // Runs only when something was parsed; with no saved data the empty-state text keeps
            // whatever the layout gives it.
            updateEmptyState()
        }

        // Replaces the adapter made in init; it wraps the same countdownItems, now filled from
        // preferences.
        countdownAdapter = CountdownAdapter(countdownItems, countDownClickListener)

        val recyclerView = findViewCached(R.id.countdownRecyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = countdownAdapter
        // ItemTouchHelper forwards swipe gestures on the list's rows to SwipeToDeleteCallback,
        // which is given this activity.
        val swipeHandler = SwipeToDeleteCallback(this)

        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        val addCountdownFab = findViewCached(R.id.fabAddCountdown) as FloatingActionButton
        // The activity itself handles this click in onClick.
        addCountdownFab.setOnClickListener(this)

    }

    // Looks up a view by id and caches it for later calls
    fun findViewCached(viewId: Int): View? {
        var result: View? = viewCache[viewId]
        if(result == null){
            result = findViewById(viewId)
            // A null result is not cached, so a view missing now is looked up again on the next
            // call.
            if(result != null) {
                viewCache.put(viewId, result)
            }
        }
        return result
    }

    /**
     * Picks the helper text by list size: 0 items shows history_update_empty_message, 1 or more
     * shows other_countdown_description; nothing here observes the list, so it must be called
     * again after countdownItems changes size.
     */
    fun updateEmptyState() {
        if (countdownItems.size == 0){
            val emptyTextView = findViewCached(R.id.emptyCountdownText) as TextView
            emptyTextView.text = getString(R.string.history_update_empty_message)
        }else{
            val emptyTextView = findViewCached(R.id.emptyCountdownText) as TextView
            emptyTextView.text = getString(R.string.other_countdown_description)
        }
    }

    /**
     * Declared above the init block, so it is already set when init passes it to the first
     * adapter; moved below init, the adapter would receive null.
     */
    val countDownClickListener: CountdownHolder = CountdownHolder(this)

    init {
        countdownAdapter = CountdownAdapter(countdownItems, countDownClickListener)
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch.
        when(view?.id){
            R.id.fabAddCountdown -> {
                
                    val newCountdownDialog = CountdownDialog(this, true)
                    // PermissionResultHandler is built with 0 here and with 1 for
                    // permissionLauncher, so one class serves both callbacks.
                    newCountdownDialog.callback = PermissionResultHandler(this, 0)
                    newCountdownDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    newCountdownDialog.show()
                    // Layout and window flags are applied after show(), since the dialog window is
                    // set up on show and an earlier setLayout can be overridden.
                    val window = newCountdownDialog.window
                    window?.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT
                    )
                    // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog take
                    // focus and reach the input method, so the keyboard requested below can open
                    // on the title field.
                    window?.clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    )
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    newCountdownDialog.titleInput.requestFocus()
            }
        }
    }

    /**
     * isReminder picks the one_day title, otherwise end_countdown; message is both the collapsed
     * text and the expanded BigTextStyle body.
     */
    fun buildNotification(message: String, isReminder: Boolean): Notification {
        val intent = Intent(this, SplashScreenActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // to SplashScreenActivity; FLAG_IMMUTABLE is added only from API 23, where it exists.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this, 0, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
        lateinit var notificationBuilder: NotificationCompat.Builder
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id and name are both the app_name string, the same id NotificationPublisher
            // creates; creating a channel whose id already exists does not add a second one.
            val notificationChannel = NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
            notificationBuilder = NotificationCompat.Builder(applicationContext, notificationChannel.id)
        } else {
            // Channels do not exist below Android 8.0, so the builder is made without one.
            notificationBuilder = NotificationCompat.Builder(applicationContext)
        }
        val contentTitle =
            if (isReminder) getString(R.string.one_day) else getString(R.string.end_countdown)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon)
        notificationBuilder.setContentTitle(contentTitle)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(message)
        notificationBuilder.setStyle(bigTextStyle)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setContentText(message)
        notificationBuilder.setOngoing(false)
        // Auto-cancel removes the notification once tapped, and not being ongoing lets the user
        // swipe it away.
        notificationBuilder.setAutoCancel(true)
        return notificationBuilder.build()
    }

    /**
     * requestCode does two jobs: it is the id NotificationPublisher posts under and the
     * PendingIntent request code. AlarmManager treats a matching PendingIntent as the same alarm,
     * so codes 5 and 6 give two alarms while two calls with 5 leave only the later one.
     */
    fun scheduleNotification(notification: Notification?, date: Calendar, requestCode: Int) {
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(this, NotificationPublisher::class.java)
        alarmIntent.putExtra("notification-id", requestCode)
        // The built Notification travels as a Parcelable extra and is posted unchanged when the
        // alarm fires.
        alarmIntent.putExtra("notification", notification)
        // FLAG_UPDATE_CURRENT: an edited countdown's alarm carries its new notification.
        var flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getBroadcast(this, requestCode, alarmIntent, flags)
        val timeInMillis = date.timeInMillis
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Exact alarms need the user's permission from Android 12 on
            val exactAlarmManager = ContextCompat.getSystemService(
                this, AlarmManager::class.java
            )
            // Without the exact-alarm grant it falls back to set(), which the system may deliver
            // later than timeInMillis.
            if (exactAlarmManager != null && exactAlarmManager.canScheduleExactAlarms()) alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                timeInMillis,
                pendingIntent
            ) else alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
        } else {
            // Before Android 12 setExact needs no user grant.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
        }
    }

    companion object {
        /**
         * Starting value of pendingId.
         */
        const val defaultRequestCode = 0

        /**
         * Matches the scheduled PendingIntent by requestCode and the NotificationPublisher target;
         * PendingIntent matching ignores extras, so the notification passed here need not equal
         * the one scheduled.
         */
        @JvmStatic
        fun cancelAlarm(
            activity: OtherCountdownActivity,
            notification: Notification?,
            date: Calendar,
            requestCode: Int
        ) {
            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(activity, NotificationPublisher::class.java)
            alarmIntent.putExtra("notification-id", requestCode)
            alarmIntent.putExtra("notification", notification)
            var flags = PendingIntent.FLAG_ONE_SHOT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
            val pendingIntent = PendingIntent.getBroadcast(activity, requestCode, alarmIntent, flags)
            // Removes only the pending alarm; a notification already posted stays shown.
            alarmManager.cancel(pendingIntent)
        }
    }

}
