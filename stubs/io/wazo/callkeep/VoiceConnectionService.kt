// Stand-in for react-native-callkeep's ConnectionService (its Android code needs the real React
// Native bridge): keeps each incoming Connection it creates under its call id until it is rejected.
package io.wazo.callkeep

import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccountHandle

class VoiceConnectionService : ConnectionService() {
  override fun onCreateIncomingConnection(
    connectionManagerPhoneAccount: PhoneAccountHandle?,
    request: ConnectionRequest
  ): Connection {
    val callId = request.extras.getString(EXTRA_CALL_UUID)!!
    return VoiceConnection(callId).also { connections[callId] = it }
  }

  private class VoiceConnection(private val callId: String) : Connection() {
    override fun onReject() {
      setDisconnected(DisconnectCause(DisconnectCause.REJECTED))
      destroy()
      connections.remove(callId)
    }
  }

  companion object {
    const val EXTRA_CALL_UUID = "EXTRA_CALL_UUID"

    private val connections = HashMap<String, Connection>()

    @JvmStatic
    fun getConnection(callId: String): Connection? = connections[callId]
  }
}
