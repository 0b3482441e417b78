/*
 * Delivers push messages to whichever service the manifest registers for the messaging action,
 * then inspects the shadow NotificationManager. A message with title and body extras must post one
 * notification whose tap opens the splash screen. A message without those extras posts nothing.
 */
package com.dorledor.videocompressor

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import com.dorledor.videocompressor.activity.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Hands a message to the service that the manifest declares for push messages. */
    private fun deliver(vararg entries: Pair<String, String>) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        entries.forEach { intent.putExtra(it.first, it.second) }
        // Resolved at run time, so the test follows the manifest's declaration rather than a fixed
        // class; the !! fails the test if no service is declared.
        val name = app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
        Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create().startCommand(0, 1)
    }

    @Test
    fun aPushMessagePostsANotificationThatOpensTheSplash() {
        deliver("notification.title" to "New tool", "notification.body" to "Try the loop tool")

        // single() fails unless exactly one notification was posted.
        val posted = notifications.allNotifications.single()
        assertEquals("New tool", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Try the loop tool", posted.extras.getString(Notification.EXTRA_TEXT))
        // The content intent's saved intent names the activity a tap launches.
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aMessageWithoutANotificationShowsNothing() {
        deliver("campaign" to "spring")
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
