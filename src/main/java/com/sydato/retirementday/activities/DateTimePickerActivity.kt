/*
 * Lets the user pick a countdown date, time and title, prefilled from CountdownPreferences, and
 * schedules the alarms for it. onCreate reads the stored "date", "time" and "title" into the
 * fields and views, then attaches DateTimeClickListener, TouchListener and TextChangeWatcher with
 * their mode numbers. When resultLauncher gets the permission result, scheduleLocalNotifications
 * parses selectedDateTime and asks createCustomNotification for the final notification. Building
 * that notification cancels the weekly alarms left from an earlier run. It then steps back one
 * week at a time, building countdown notifications and passing each to scheduleAlarm. The id after
 * the last weekly alarm is saved under "highest_id" so the next run knows which alarms to cancel.
 */
package com.sydato.retirementday.activities

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import base.BaseActivity

import com.sydato.retirementday.R
import com.sydato.retirementday.receivers.NotificationPublisher

import androidx.core.content.ContextCompat

import androidx.activity.result.contract.ActivityResultContracts

import app.countdown2.CountdownPreferences

import app.listeners.DateTimeClickListener
import app.listeners.TouchListener

import androidx.core.app.NotificationCompat

import watchers.TextChangeWatcher

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateTimePickerActivity : BaseActivity() {
    companion object {
        /**
         * Default for "highest_id"; a stored value equal to it means no weekly alarms were
         * recorded, so none are cancelled.
         */
        private const val zeroValue = 0
    }
    @JvmField
    val calendar: Calendar = Calendar.getInstance()
    /**
     * Parses the stored date and time and selectedDateTime in the default locale and time zone;
     * the single M allows months without padding, e.g. "05/3/2030 14:30:00".
     */
    val dateFormat = SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.getDefault())

    /**
     * Runs on either result: notifications are scheduled and the screen closes whether the
     * permission was granted or refused.
     */
    @JvmField val resultLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        scheduleLocalNotifications()
        closeActivity()
    }

    /**
     * Day, month and year of the stored date, filled only when the stored date and time parse
     * together; otherwise they stay empty.
     */
    @JvmField
    var dayText = ""
    @JvmField
    var monthText = ""
    @JvmField
    var yearText = ""
    /**
     * Stored target date; a non-empty value changes how closeActivity leaves the screen.
     */
    @JvmField
    var selectedDate: String? = ""
    /**
     * The full "dd/M/yyyy HH:mm:ss" string that scheduleLocalNotifications parses; onCreate leaves
     * it empty, and if it is still empty when scheduling runs, parsing throws and no alarm is set.
     */
    @JvmField
    var selectedDateTime  = ""
    @JvmField
    var selectedHour  = 0
    @JvmField
    var selectedMinute  = 0
    @JvmField
    var preferences: CountdownPreferences? = null

    /**
     * Views found by id, looked up once and reused for the life of the activity.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_datetime_picker)


        preferences = CountdownPreferences(this)
        // Called before any sharedPreferences read below.
        preferences!!.initialize()

        // A missing key or missing sharedPreferences both give an empty string, so selectedDate is
        // non-null here.
        selectedDate = preferences?.let { it.sharedPreferences?.getString("date", "") ?: "" }
        var selectedTime = preferences?.let { it.sharedPreferences?.getString("time", "") ?: "" }

        // With an empty stored time this becomes "date " and parse throws; the catch below leaves
        // the day, month, year, hour and minute fields at their defaults.
        val dateTime = selectedDate + " " + selectedTime

        if (selectedDate != null && selectedDate!!.isNotEmpty()){
            (getCachedView(R.id.imageView25) as ImageView).visibility = View.VISIBLE
            (getCachedView(R.id.dateEditText) as EditText).setText(selectedDate)


            try {

                (getCachedView(R.id.titleEditText) as EditText).setSelection((getCachedView(R.id.titleEditText) as EditText).text.length)


                val date = dateFormat.parse(dateTime)

                dayText = DateFormat.format("dd", date) as String
                monthText = DateFormat.format("M", date) as String
                yearText = DateFormat.format("yyyy", date) as String

                // Hour and minute come from a calendar in the same default time zone the parser
                // used, e.g. "05/3/2030 14:30:00" gives 14 and 30.
                var mCalendar = Calendar.getInstance()
                mCalendar.time = date
                selectedHour = mCalendar.get(Calendar.HOUR_OF_DAY)
                selectedMinute = mCalendar.get(Calendar.MINUTE)

            } catch (e: ParseException) {
                e.printStackTrace()
            }

        } else {
            (getCachedView(R.id.titleEditText) as EditText).setSelection((getCachedView(R.id.titleEditText) as EditText).text.length)
            (getCachedView(R.id.imageView25) as ImageView).visibility = View.GONE
        }

        // dropLast(3) removes ":ss", so a stored "14:30:00" shows as "14:30".
        if (selectedTime != null && selectedTime.isNotEmpty()){
            (getCachedView(R.id.timeEditText) as EditText).setText(selectedTime.dropLast(3)) // Do not show seconds.
        }

        (getCachedView(R.id.dateEditText) as EditText).setOnClickListener(DateTimeClickListener(this, 0))
        (getCachedView(R.id.timeEditText) as EditText).setOnClickListener(DateTimeClickListener(this, 1))
        (getCachedView(R.id.imageView25) as ImageView).setOnClickListener(DateTimeClickListener(this, 2))
        (getCachedView(R.id.selectButton) as TextView).setOnClickListener(DateTimeClickListener(this, 3))

        (getCachedView(R.id.titleEditText) as EditText).setOnTouchListener(TouchListener(this, 0))
        (getCachedView(R.id.titleEditText) as EditText).addTextChangedListener(TextChangeWatcher(this, 1))

        // The trimmed title only decides whether to fill the field; the untrimmed stored text is
        // what is shown, with the cursor placed at its end.
        var title = preferences?.sharedPreferences?.getString("title", "")?.trim()
        if (title != null && title.isNotEmpty()){
            (getCachedView(R.id.titleEditText) as EditText).setText(preferences?.sharedPreferences?.getString("title", ""))
            (getCachedView(R.id.titleEditText) as EditText).setSelection((getCachedView(R.id.titleEditText) as EditText).text.length)
        }


    }
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }




    /**
     * When findViewById gives null, the return inside the lambda leaves getCachedView with null,
     * so nothing is cached and the next call searches again.
     */
    fun getCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) { findViewById(viewId) ?: return null }
    }
    /**
     * With a stored date the activity just finishes with a downward slide; without one it starts
     * HomeActivty first, then finishes with the opposite slide.
     */
    fun closeActivity() {
        if (selectedDate != null && selectedDate!!.isNotEmpty()){
            finish()
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)
        } else {
            startActivity(Intent(this, HomeActivty::class.java))
            finish()
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up)
        }
    }

    /**
     * Builds the notification shown when an alarm fires; notification_id becomes the request code
     * of the tap intent that opens SplashScreenActivity. For the final, non-countdown
     * notification, it first cancels each weekly alarm from 5500 up to "highest_id". An alarm
     * matches by request code and intent target, not by extras, so rebuilding the broadcast
     * PendingIntent for id i and cancelling it removes the alarm set earlier for that id.
     */
    fun createCustomNotification(countdown: Int, isCountdown: Boolean, notification_id: Int): Notification? {
        val CHANNEL_ID = "ID"
        var builder: NotificationCompat.Builder? = null
        val notificationIntent = Intent(this, SplashScreenActivity::class.java)
        val pendingIntent =
            PendingIntent.getActivity(
                this,
                notification_id,
                notificationIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (!isCountdown) {
            // highest_id is one past the last weekly id used, e.g. 5503 after alarms 5500 to 5502;
            // the range is inclusive, so the loop also tries 5503, which has no alarm.
            val highestId = preferences?.let { it.sharedPreferences?.getInt("highest_id", zeroValue) ?: zeroValue }
            if (highestId != zeroValue){
                for (i in 5500..highestId!!){
                    val tapIntent = Intent(this, SplashScreenActivity::class.java)
                    val tapPendingIntent =
                        PendingIntent.getActivity(
                            this,
                            i,
                            tapIntent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                        )

                    builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val notificationChannel = NotificationChannel(
                            CHANNEL_ID,
                            getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                            notificationChannel
                        )
                        NotificationCompat.Builder(this.applicationContext, notificationChannel.id)
                    } else {
                        NotificationCompat.Builder(this.applicationContext)
                    }
                    builder.setSmallIcon(R.drawable.icon)
                    builder.setContentTitle("")
                    val bigTextStyle = NotificationCompat.BigTextStyle()
                    bigTextStyle.bigText("")
                    builder.setStyle(bigTextStyle)
                    builder.setContentIntent(tapPendingIntent)
                    builder.setContentText("")
                    builder.setOngoing(false)
                    builder.setAutoCancel(true)
                    // This notification only fills the intent's extras, which play no part in
                    // matching, and it is not scheduled here.
                    val mNotification: Notification? = builder.build()
                    if (mNotification != null) {
                        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        val publisherIntent = Intent(this, NotificationPublisher::class.java)
                        publisherIntent.putExtra("notification-id", i)
                        publisherIntent.putExtra("notification", mNotification)
                        val publisherPendingIntent = PendingIntent.getBroadcast(
                            this,
                            i,
                            publisherIntent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                        )

                        // When no alarm matches, cancel changes nothing.
                        alarmManager.cancel(publisherPendingIntent)
                    }
                }
            }


        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(applicationContext, notificationChannel.id)
        } else {
            builder = NotificationCompat.Builder(applicationContext)
        }

        // Dynamic title generation
        var title: String? = preferences?.let { it.sharedPreferences?.getString("title", "") ?: "" }
        val happyTitle = getString(R.string.happy_retirement)
        var message = getString(R.string.retirement_wish)
        // A countdown gets the countdown title and "N Weeks to go", e.g. counter 3 gives "3 Weeks
        // to go". For the final notification, a missing or empty title, or one equal to the
        // keep_as text, becomes happy_retirement with the retirement_wish message; any other title
        // is kept and paired with countdown_end_msg.
        if (isCountdown) {
            title = getString(R.string.countdown)
            message = "$countdown Weeks to go"

        } else {
            if (title == getString(R.string.keep_as)
                || title == null
                || title.isEmpty()
            ) title =
                happyTitle
            else message =
                getString(R.string.countdown_end_msg)
        }
        builder.setSmallIcon(R.drawable.icon)
        builder.setContentTitle(title)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(message)
        builder.setStyle(bigTextStyle)
        builder.setContentIntent(pendingIntent)
        builder.setContentText(message)
        builder.setOngoing(false)
        builder.setAutoCancel(true)
        return builder.build()
    }






    /**
     * Wraps the notification in a broadcast to NotificationPublisher, due at dateCal's wall-clock
     * time. Setting an alarm with an equal PendingIntent replaces the earlier one. The final
     * notification always uses request code 792, so a later call replaces it. Each countdown uses
     * its own notification_id, so weekly alarms do not replace one another.
     */
    fun scheduleAlarm(notification: Notification, dateCal: Calendar, isCountdown: Boolean, notification_id: Int) {

        val notificationIntent = Intent(this, NotificationPublisher::class.java)
        if (isCountdown){
            notificationIntent.putExtra("notification-id", notification_id)
        } else {
            notificationIntent.putExtra("notification-id", 792)
        }
        notificationIntent.putExtra("notification", notification)

        val flags: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_ONE_SHOT
        var pendingIntent = PendingIntent.getBroadcast(
            this, 792, notificationIntent,
            if (isCountdown) flags else flags or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val countdownFlags: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        if (isCountdown){
            pendingIntent = PendingIntent.getBroadcast(
                this, notification_id, notificationIntent,
                countdownFlags
            )
        }





        val time = dateCal.timeInMillis
        val am: AlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // On S and later the alarm is set only when canScheduleExactAlarms is true; otherwise
        // nothing is scheduled and nothing reports it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            val alarmManager = ContextCompat.getSystemService(
                this,
                AlarmManager::class.java
            )
            if (alarmManager != null) {
                if (alarmManager.canScheduleExactAlarms()){
                    am.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent)
                }
            }
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent)
        }




    }


/**
 * The final notification is created before any new weekly alarm because creating it cancels ids
 * 5500 up to the old "highest_id", which would also cancel new weekly alarms set first. Any
 * failure, such as an unparsable selectedDateTime, is logged under "CRASH" and stops scheduling at
 * that point.
 */
fun scheduleLocalNotifications() {
    try {
        val alarmTime = Calendar.getInstance()
        alarmTime.time = dateFormat.parse(selectedDateTime)!!
        var notification = createCustomNotification(1, false, 790)
        if (notification != null) {
            scheduleAlarm(notification, alarmTime, false, 790)
        }

        val now = Calendar.getInstance()
        now.time = Date()

        // The target is moved within its week to the calendar's first weekday, keeping its time of
        // day, so every weekly alarm falls on that weekday.
        val weekday = alarmTime.firstDayOfWeek
        var counter = 1
        var notificationId = 5500
        alarmTime.set(Calendar.DAY_OF_WEEK, weekday)

        // Schedule weekly countdown notifications until the target is within 9 days of today.
        // The gap is measured in time, so a target in the next month or year a few days ahead
        // gets no alarm in the past.
        while (alarmTime.timeInMillis - now.timeInMillis > 9 * DateUtils.DAY_IN_MILLIS) {
            // The gap is checked before each step, so the last alarm can land as close as about
            // two days ahead. Example with the moved target 30 days ahead: alarms at 23, 16 and 9
            // days ahead read 1, 2 and 3 Weeks to go with ids 5500 to 5502, then 9 days fails the
            // test and notificationId ends at 5503.
            alarmTime.add(Calendar.DAY_OF_MONTH, -7)
            notification = createCustomNotification(counter, true, notificationId)
            counter += 1
            if (notification != null) {
                scheduleAlarm(notification, alarmTime, true, notificationId)
            }
            notificationId += 1

        }
        // Passes the next unused id, or 5500 when no weekly alarm was set, with the key
        // "highest_id" for the next cancel pass.
        preferences?.putInt(notificationId, "highest_id")

    } catch (e: Exception) {
        Log.d("CRASH", "scheduleLocalNotifications: ", e)
    }
}
}
