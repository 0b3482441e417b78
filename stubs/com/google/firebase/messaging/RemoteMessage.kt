// Stand-in for the Firebase Cloud Messaging message (com.google.firebase.messaging): the entries
// notification.title, notification.body and notification.image make its notification (it has
// none without them); the other entries are its data.
package com.google.firebase.messaging

import android.net.Uri
import android.os.Bundle

class RemoteMessage(private val extras: Bundle) {

    val data: Map<String, String>
        get() = extras.keySet().filterNot { it.startsWith(PREFIX) }.associateWith { extras.getString(it) ?: "" }

    val notification: Notification?
        get() = if (extras.keySet().none { it.startsWith(PREFIX) }) null else Notification(
            extras.getString(PREFIX + "title"), extras.getString(PREFIX + "body"),
            extras.getString(PREFIX + "image")?.let { Uri.parse(it) }
        )

    class Notification(val title: String?, val body: String?, val imageUrl: Uri?)

    private companion object {
        const val PREFIX = "notification."
    }
}
