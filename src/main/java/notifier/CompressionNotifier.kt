package notifier

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dorledor.videocompressor.R

/**
 * The ongoing notification (id 111) of a service that converts: built once for the service's
 * startForeground, then moved along with the job's percentage, and removed when the job ends.
 */
class CompressionNotifier(service: Service) {
    val context: Context = service
    var builder: NotificationCompat.Builder? = null

    fun notificationManager(): NotificationManager? =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

    fun buildNotification(title: String, text: String?): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager()?.createNotificationChannel(
                NotificationChannel("default", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        builder = NotificationCompat.Builder(context, "default")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setProgress(100, 0, false)
        return builder!!.build()
    }

    fun updateProgress(progress: Int) {
        val builder = builder ?: return
        builder.setProgress(100, progress, false)
        notificationManager()?.notify(ID, builder.build())
    }

    fun cancelNotification() {
        notificationManager()?.cancel(ID)
    }

    private companion object {
        const val ID = 111
    }
}
