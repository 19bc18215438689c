package expo.modules.rimicalls

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telecom.Connection

/**
 * Handles the "Decline" action of the incoming-call notification. It cancels the
 * notification, records the decline, and rejects the call directly at the Telecom
 * framework layer via RNCallKeep's own [Connection] for that call id.
 */
class CallActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_DECLINE -> {
                // Without a call id there is nothing to cancel or reject, so the broadcast is
                // ignored.
                val callId = intent.getStringExtra(IncomingCallNotifier.EXTRA_CALL_ID) ?: return
                IncomingCallNotifier.cancel(context, callId)
                // Queue the decline first, then reject the native connection.
                addPendingDecline(context, callId)
                // The result is ignored, so the decline stays queued even when no native
                // connection is found.
                rejectConnection(callId)
            }
        }
    }

    companion object {
        const val ACTION_DECLINE = "expo.modules.rimicalls.DECLINE"

        private const val PREFS = "rimi_calls"
        private const val KEY = "pending_declines"

        fun addPendingDecline(context: Context, callId: String) {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // Copied because the set returned by getStringSet must not be modified in place.
            val current = prefs.getStringSet(KEY, emptySet())!!.toMutableSet()
            current += callId
            // Stores at most 20 ids, so the set cannot grow without bound.
            prefs.edit().putStringSet(KEY, current.toList().takeLast(20).toSet()).apply()
        }

        fun consumePendingDeclines(context: Context): List<String> {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // Read and cleared together, so each decline is returned once; with nothing queued the
            // list is empty.
            val declines = prefs.getStringSet(KEY, emptySet())!!.toList()
            prefs.edit().remove(KEY).apply()
            return declines
        }

        /**
         * Rejects RNCallKeep's [Connection] for this call id via reflection.
         * Returns false if the connection is gone or the lookup fails.
         */
        fun rejectConnection(callId: String): Boolean {
            return try {
                // Looked up by name, so there is no compile-time dependency on RNCallKeep; a
                // missing class ends in the catch and returns false.
                val serviceClass = Class.forName("io.wazo.callkeep.VoiceConnectionService")
                val getConnection = serviceClass.getMethod("getConnection", String::class.java)
                // A static call; a null or non-Connection result counts as no connection.
                val connection = getConnection.invoke(null, callId) as? Connection
                connection?.onReject()
                connection != null
            } catch (e: Throwable) {
                false
            }
        }
    }
}
