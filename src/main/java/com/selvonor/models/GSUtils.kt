/*
 * Posts a notification that opens MainActivity on top of its parent back stack, creating the
 * shared notification channel first whenever it is missing.
 */
package com.selvonor.models

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.selvonor.MainActivity
import com.selvonor.R

private const val NOTIFICATION_CHANNEL_ID = "com.selvonor.channel"

/**
 * Takes the current time in milliseconds modulo 10000, giving 0 to 9999; for example 1700000012345
 * gives 2345. Calls in the same millisecond, or exactly 10 seconds apart, yield the same value.
 */
private fun getUniqueId(): Int {
    return ((System.currentTimeMillis() % 10000).toInt())
}

fun sendNotification(context: Context, title: String, message: String) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The channel is created only when not yet registered, so later calls reuse it.
    if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
        val name = context.getString(R.string.app_name)
        notificationManager.createNotificationChannel(NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT))
    }
    val notifyIntent = Intent(context, MainActivity::class.java)
    // Create the PendingIntent
    val notifyPendingIntent = TaskStackBuilder.create(context).run {
        addParentStack(MainActivity::class.java)
        addNextIntent(notifyIntent)
        getPendingIntent(
            getUniqueId(),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
    val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_notification_icon)
        .setStyle(NotificationCompat.BigTextStyle().bigText(message))
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(notifyPendingIntent)
        .setAutoCancel(true)
    val notification = builder.build()
    // getUniqueId is called again here, so this id can differ from the pending intent's request
    // code; reusing an id replaces that earlier notification.
    notificationManager.notify(getUniqueId(), notification)
}
