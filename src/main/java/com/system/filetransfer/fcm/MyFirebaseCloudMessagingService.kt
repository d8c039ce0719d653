/*
 * Turns incoming Firebase data messages into high-priority notifications that open MainActivity
 * with the message's "message" and "content" values as extras. A notification is shown only when
 * both keys are present and the device's automatic time setting is on. Each refreshed messaging
 * token is stored in PushClient and then registered there.
 */
package com.system.filetransfer.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.system.filetransfer.R
import app.nearby.PushClient
import com.system.filetransfer.ui.activity.MainActivity

import kotlin.random.Random

class MyFirebaseCloudMessagingService : FirebaseMessagingService() {
    
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Both values are read from the data payload; if either key is missing, no notification is
        // shown.
        val message = remoteMessage.data["message"]
        val content = remoteMessage.data["content"]

        // Notifications are only shown while automatic time is enabled
        if (Settings.Global.getInt(applicationContext.contentResolver, Settings.Global.AUTO_TIME, 0) != 1) {
            // The lookup default of 0 means a device without this setting is treated as having it
            // disabled.
            return
        }

        if (message != null && content != null) {
            val title = getString(R.string.receive_notification_title)
            val channelId = "com.system.filetransfer.notification.receive"
            // The channel id is the fixed string above, which ties the builder to the channel;
            // only the user-visible name comes from a resource.
            val channelName = applicationContext.getString(R.string.receive_notification_channel_id)
            val intent = Intent(applicationContext, MainActivity::class.java).apply {
                putExtra("message", message)
                putExtra("content", content)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            // A random request code gives each notification its own PendingIntent. Otherwise
            // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification that is
            // still showing.
            val pendingIntent = PendingIntent.getActivity(applicationContext, Random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notificationBuilder =
                NotificationCompat.Builder(applicationContext, channelId).setColor(
                    ContextCompat.getColor(applicationContext, R.color.colorPrimary)
                ).setSmallIcon(R.drawable.ic_stat_ic_notification).setContentTitle(title)
                    .setContentText(message).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(defaultSoundUri).setContentIntent(pendingIntent)

            val notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // Channels exist only from API 26. Below that, the builder's priority and sound apply
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(channel)
            }

            // A random id shows each message as a separate notification; a repeated id would
            // replace the earlier one.
            notificationManager.notify(Random.nextInt(), notificationBuilder.build())
        }
    }

    override fun onNewToken(token: String) {
        // The token is stored before it is registered, so readers such as
        // DeviceInformationActivity's availability row can see it.
        PushClient.INSTANCE.token = token
        PushClient.INSTANCE.registerToken(token)
    }
}
