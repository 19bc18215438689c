package expo.modules.rimicalls

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.DisconnectCause
import com.zalteno.app.CALL
import com.zalteno.app.MainActivity
import io.wazo.callkeep.VoiceConnectionService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNotificationManager
import org.robolectric.util.ReflectionHelpers

/** NotificationManager.canUseFullScreenIntent() has no Robolectric shadow: this one grants it. */
@Implements(NotificationManager::class)
class FullScreenAllowed : ShadowNotificationManager() {
  @Implementation
  fun canUseFullScreenIntent() = true
}

@RunWith(RobolectricTestRunner::class)
class CallsTest {
  private val app = RuntimeEnvironment.getApplication()
  private val notifications = app.getSystemService(NotificationManager::class.java)!!
  private val manager = shadowOf(notifications)

  private fun shown(call: IncomingCallNotifier.Call = CALL): Notification {
    IncomingCallNotifier.show(app, call)
    return manager.getNotification(IncomingCallNotifier.notificationId(call.callId))
  }

  @Test
  fun showPostsInsistentCallNotificationWithPlainActionsAndReplacesIt() {
    val notification = shown()
    val channel = notifications.getNotificationChannel(IncomingCallNotifier.CHANNEL_ID)
    assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
    assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), channel.sound)
    assertArrayEquals(longArrayOf(0, 800, 400, 800, 400, 800), channel.vibrationPattern)
    assertEquals("Ana", notification.extras.getString(Notification.EXTRA_TITLE))
    assertEquals("Incoming call", notification.extras.getString(Notification.EXTRA_TEXT))
    assertEquals(Notification.CATEGORY_CALL, notification.category)
    assertEquals(30_000, notification.timeoutAfter)
    assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
    assertTrue(notification.flags and Notification.FLAG_INSISTENT != 0)
    assertNull(notification.fullScreenIntent)
    assertEquals(listOf("Decline", "Answer"), notification.actions.map { it.title })

    shown(CALL.copy(channelName = "Ringing", ringSeconds = 100))
    assertEquals(1, manager.size())
    val renamed = notifications.getNotificationChannel(IncomingCallNotifier.CHANNEL_ID)
    assertEquals("Ringing", renamed.name)
    assertEquals(45_000, manager.allNotifications.single().timeoutAfter)
    assertEquals(1_000, shown(CALL.copy(ringSeconds = 0)).timeoutAfter)
  }

  @Test
  @Config(shadows = [FullScreenAllowed::class])
  fun showUsesFullScreenIntentAndVideoCallStyleWhenAllowed() {
    val notification = shown(CALL.copy(video = true))
    assertNotNull(notification.fullScreenIntent)
    assertEquals(Notification.CallStyle::class.java.name, notification.extras.getString(Notification.EXTRA_TEMPLATE))
    assertTrue(notification.extras.getBoolean(Notification.EXTRA_CALL_IS_VIDEO))
  }

  @Test
  fun fullScreenIntentIsAllowedBelowApi34ElseAsNotificationManagerSays() {
    assertFalse(IncomingCallNotifier.canUseFullScreenIntent(app))
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 33)
    try {
      assertTrue(IncomingCallNotifier.canUseFullScreenIntent(app))
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }
  }

  @Test
  fun tapAndAnswerOpenMainActivityWithCallLink() {
    val notification = shown()
    val tap = shadowOf(notification.contentIntent).savedIntent
    val answer = shadowOf(notification.actions[1].actionIntent).savedIntent
    assertEquals(MainActivity::class.java.name, tap.component!!.className)
    assertEquals(Uri.parse("zalteno://call/b%2F7?call=c%201"), tap.data)
    assertEquals(Uri.parse("zalteno://call/b%2F7?call=c%201&answer=1"), answer.data)
    for (intent in listOf(tap, answer)) {
      assertTrue(intent.getBooleanExtra(IncomingCallNotifier.EXTRA_INCOMING, false))
      assertEquals("c 1", intent.getStringExtra(IncomingCallNotifier.EXTRA_CALL_ID))
    }
  }

  @Test
  fun declineCancelsQueuesAndRejectsTheCallKeepConnection() {
    val extras = Bundle().apply { putString(VoiceConnectionService.EXTRA_CALL_UUID, CALL.callId) }
    val connection = Robolectric.setupService(VoiceConnectionService::class.java)
      .onCreateIncomingConnection(null, ConnectionRequest(null, null, extras))
    shown().actions[0].actionIntent.send()
    ShadowLooper.idleMainLooper()
    assertEquals(0, manager.size())
    assertEquals(listOf(CALL.callId), CallActionReceiver.consumePendingDeclines(app))
    assertEquals(Connection.STATE_DISCONNECTED, connection.state)
    assertEquals(DisconnectCause.REJECTED, connection.disconnectCause.code)
  }

  @Test
  fun declineWithoutCallIdChangesNothingAndWithoutConnectionStaysQueued() {
    shown()
    app.sendBroadcast(Intent(CallActionReceiver.ACTION_DECLINE).setPackage(app.packageName))
    ShadowLooper.idleMainLooper()
    assertEquals(1, manager.size())
    assertEquals(emptyList<String>(), CallActionReceiver.consumePendingDeclines(app))

    shown().actions[0].actionIntent.send()
    ShadowLooper.idleMainLooper()
    assertFalse(CallActionReceiver.rejectConnection(CALL.callId))
    assertEquals(listOf(CALL.callId), CallActionReceiver.consumePendingDeclines(app))
  }

  @Test
  fun pendingDeclinesAreReturnedOnceAndCappedAt20KeepingTheNewest() {
    (1..25).forEach { CallActionReceiver.addPendingDecline(app, "call$it") }
    val declines = CallActionReceiver.consumePendingDeclines(app)
    assertEquals(20, declines.size)
    assertTrue("call25" in declines)
    assertEquals(emptyList<String>(), CallActionReceiver.consumePendingDeclines(app))
  }

  @Test
  fun cancelRemovesOnlyThatCallsNotification() {
    shown()
    shown(CALL.copy(callId = "c2"))
    IncomingCallNotifier.cancel(app, CALL.callId)
    assertEquals(IncomingCallNotifier.notificationId("c2"), manager.activeNotifications.single().id)
  }
}
