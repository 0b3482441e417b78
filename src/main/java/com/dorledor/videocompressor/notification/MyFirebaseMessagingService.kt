/*
 * Turns each Firebase Cloud Messaging push that carries a notification payload into a local
 * notification. Tapping it opens SplashScreenActivity, and it is shown through one
 * NotificationHelper shared under that helper's lock. On API 23 and below, removing the app's task
 * schedules an alarm that starts this service again a second later. The token, deleted-message and
 * upstream-send callbacks do nothing.
 */
package com.dorledor.videocompressor.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dorledor.videocompressor.activity.SplashScreenActivity
import notifications.NotificationHelper

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val restartService = Intent(applicationContext, MyFirebaseMessagingService::class.java)
            restartService.setPackage(packageName)
            // FLAG_ONE_SHOT lets this PendingIntent fire only once.
            val restartServicePI = PendingIntent.getService(
                applicationContext,
                1,
                restartService,
                PendingIntent.FLAG_ONE_SHOT
            )
            val alarmService = applicationContext
                .getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // This indexed assignment is Kotlin's form of AlarmManager.set. ELAPSED_REALTIME does
            // not wake the device, so the restart may wait until it is awake.
            alarmService[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000] =
                restartServicePI
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // FCM calls this for notification payloads only while the app is in the foreground.
        // Data-only messages arrive with notification null and produce nothing.
        val notification: RemoteMessage.Notification? = remoteMessage.notification
        val data: Map<String, String> = remoteMessage.data
        if (notification != null){
            val launchIntent = Intent(this, SplashScreenActivity::class.java)

            val notificationTitle = notification.title
            val notificationMessage = notification.body
            val imgUrl = notification.imageUrl

            launchIntent.action = Intent.ACTION_MAIN
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message.
            // Android 12 (S) and later require an explicit mutability flag, hence FLAG_IMMUTABLE
            // there.
            val pendingIntent = PendingIntent.getActivity(
                this, 0 /* Request code */, launchIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )

            // Lazily create the shared helper instance
            val notificationHelper = synchronized(NotificationHelper.lock) {
                // The check and the creation both happen under the lock, so two concurrent
                // messages cannot build two helpers.
                if (NotificationHelper.instance == null) {
                    NotificationHelper.instance = NotificationHelper(this)
                }
                NotificationHelper.instance
            }
            // The title, body and image URL may each be null and are passed on unchanged.
            notificationHelper!!.show(
                notificationTitle,
                notificationMessage,
                imgUrl,
                pendingIntent
            )
        }

    }

    /**
     * Called when the FCM registration token is updated.
     */

    override fun onNewToken(token: String) {
    }

    override fun onDeletedMessages() {
    }


    override fun onMessageSent(messageId: String) {
    }


    override fun onSendError(messageId: String, error: Exception?) {
    }

}
