package expo.modules.rimicalls

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person

/**
 * Posts a high-priority incoming-call notification whose content intent deep
 * links into the app's "call" scheme. Uses a full-screen intent when allowed,
 * and a call-style notification with answer/decline buttons on Android 12+.
 */
object IncomingCallNotifier {
  const val CHANNEL_ID = "rimi_incoming_calls"

  const val EXTRA_CALL_ID = "rimi_call_id"

  const val EXTRA_INCOMING = "rimi_incoming_call"

  data class Call(
    val callId: String,
    val bookingId: String,
    val callerName: String,
    val ringSeconds: Long,
    val channelName: String,
    val subtitle: String,
    val answer: String,
    val decline: String,
    val scheme: String,
    val video: Boolean = false
  )

  /**
   * The same call id always gives the same id, so show replaces and cancel finds it; different ids
   * may still collide.
   */
  fun notificationId(callId: String): Int = "rimi-call:$callId".hashCode()

  private fun ensureChannel(context: Context, name: String) {
    // Notification channels exist only from API 26.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = context.getSystemService(NotificationManager::class.java) ?: return
    val existing = manager.getNotificationChannel(CHANNEL_ID)
    if (existing != null) {
      // Importance/sound/vibration of an existing channel can't be changed after creation.
      // Only the channel's user-facing name is updated here.
      if (existing.name != name) {
        existing.name = name
        manager.createNotificationChannel(existing)
      }
      return
    }
    val channel = NotificationChannel(
      CHANNEL_ID,
      name,
      NotificationManager.IMPORTANCE_HIGH
    ).apply {
      val attributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()
      setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), attributes)
      enableVibration(true)
      // Timings in ms: no delay, then 800 on, 400 off, 800 on, 400 off, 800 on, for 3200 ms in
      // total.
      vibrationPattern = longArrayOf(0, 800, 400, 800, 400, 800)
      lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }
    manager.createNotificationChannel(channel)
  }

  private fun openIntent(context: Context, call: Call, answer: Boolean): PendingIntent {
    val uri = Uri.parse(
      "${call.scheme}://call/${Uri.encode(call.bookingId)}" +
        "?call=${Uri.encode(call.callId)}" + if (answer) "&answer=1" else ""
    )
    // Resolve the launcher activity by package name rather than hard-coding a class,
    // so this module stays package-agnostic.
    val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
      ?: Intent(Intent.ACTION_VIEW)
    launchIntent.apply {
      action = Intent.ACTION_VIEW
      data = uri
      setPackage(context.packageName)
      // NEW_TASK is needed to start from outside an activity; CLEAR_TOP with SINGLE_TOP hands the
      // intent to a running instance through onNewIntent.
      addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP or
          Intent.FLAG_ACTIVITY_SINGLE_TOP or
          Intent.FLAG_ACTIVITY_NEW_TASK
      )
      putExtra(EXTRA_INCOMING, true)
      putExtra(EXTRA_CALL_ID, call.callId)
    }
    return PendingIntent.getActivity(
      context,
      notificationId(call.callId) + (if (answer) 1 else 0),
      launchIntent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  private fun declineIntent(context: Context, call: Call): PendingIntent {
    val intent = Intent(context, CallActionReceiver::class.java).apply {
      action = CallActionReceiver.ACTION_DECLINE
      putExtra(EXTRA_CALL_ID, call.callId)
    }
    return PendingIntent.getBroadcast(
      context,
      notificationId(call.callId) + 2,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  fun canUseFullScreenIntent(context: Context): Boolean {
    // Full-screen intents need special access only from Android 14 on.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true
    // Without a notification manager, access is treated as denied.
    val manager = context.getSystemService(NotificationManager::class.java) ?: return false
    return manager.canUseFullScreenIntent()
  }

  fun show(context: Context, call: Call) {
    ensureChannel(context, call.channelName)

    // The content intent opens the call screen without answering and is used for tap and full
    // screen; the answer intent adds answer=1.
    val contentIntent = openIntent(context, call, false)
    val answerIntent = openIntent(context, call, true)
    val declineIntent = declineIntent(context, call)

    val builder = NotificationCompat.Builder(context, CHANNEL_ID)
      .setSmallIcon(context.applicationInfo.icon)
      .setContentTitle(call.callerName)
      .setContentText(call.subtitle)
      .setCategory(NotificationCompat.CATEGORY_CALL)
      .setPriority(NotificationCompat.PRIORITY_MAX)
      .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
      .setOngoing(true)
      .setAutoCancel(false)
      .setContentIntent(contentIntent)
      .setTimeoutAfter(call.ringSeconds.coerceIn(1, 45) * 1000)

    if (canUseFullScreenIntent(context)) builder.setFullScreenIntent(contentIntent, true)

    // On Android 12+, an incoming CallStyle is accepted only with a full-screen intent or a
    // foreground service, so otherwise plain buttons are used.
    if (canUseFullScreenIntent(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      val callerPerson = Person.Builder()
        .setName(call.callerName)
        .setImportant(true)
        .build()
      builder.setStyle(
        NotificationCompat.CallStyle.forIncomingCall(callerPerson, declineIntent, answerIntent)
          .setIsVideo(call.video)
      )
    } else {
      // Icon 0 means no icon, and the labels come from the call.
      builder.addAction(0, call.decline, declineIntent)
        .addAction(0, call.answer, answerIntent)
    }

    val notification = builder.build()
    // FLAG_INSISTENT makes the sound loop until the notification is cancelled.
    notification.flags = notification.flags or Notification.FLAG_INSISTENT

    try {
      // Reusing the per-call id replaces an already shown notification instead of adding a second
      // one.
      NotificationManagerCompat.from(context).notify(notificationId(call.callId), notification)
    } catch (e: SecurityException) {
      // POST_NOTIFICATIONS not granted; nothing to show.
    }
  }

  fun cancel(context: Context, callId: String) {
    NotificationManagerCompat.from(context).cancel(notificationId(callId))
  }
}
