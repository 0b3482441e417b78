package notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dorledor.videocompressor.R

/**
 * Posts the push messages the app receives: each shows its title and text in the messages channel
 * as a notification of its own, and opens what its intent names when tapped. The image a message
 * may name is not fetched.
 */
class NotificationHelper(private val context: Context) {

    private var nextId = 1

    fun show(title: String?, body: String?, imageUrl: Uri?, intent: PendingIntent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(intent)
            .setAutoCancel(true)
            .build()
        manager.notify(nextId++, notification)
    }

    companion object {
        private const val CHANNEL_ID = "push_messages"

        @JvmField
        val lock = Any()

        @JvmField
        var instance: NotificationHelper? = null
    }
}
