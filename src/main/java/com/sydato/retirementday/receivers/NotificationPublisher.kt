/*
 * Posts a notification when an alarm set by OtherCountdownActivity.scheduleNotification fires. On
 * Android 8.0 and later it first creates the channel whose id and name are the app_name string,
 * the same channel the activity's builder uses. It then reads the Notification and its int id from
 * the intent extras and passes them to NotificationManager.
 */
package com.sydato.retirementday.receivers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.sydato.retirementday.R

class NotificationPublisher : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = context.getString(R.string.app_name)
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        val notification = intent.getParcelableExtra<Notification>("notification")
        // A missing id falls back to 0; posting under an id already shown replaces that
        // notification.
        val id = intent.getIntExtra("notification-id", 0)
        notificationManager.notify(id, notification)
    }
}
