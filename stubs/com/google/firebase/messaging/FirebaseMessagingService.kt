// Stand-in for the Firebase Cloud Messaging service base (com.google.firebase.messaging), which
// starts only under the maker's Firebase project configuration and push server: a message comes to the service that the manifest
// declares for the action com.google.firebase.MESSAGING_EVENT, as that intent's extras (see
// RemoteMessage), and is handed to onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "com.google.firebase.MESSAGING_EVENT") {
            onMessageReceived(RemoteMessage(intent.extras ?: Bundle()))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    open fun onDeletedMessages() {}

    open fun onMessageSent(messageId: String) {}

    open fun onSendError(messageId: String, exception: Exception?) {}
}
