package expo.modules.rimicalls

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import expo.modules.core.interfaces.Package
import expo.modules.core.interfaces.ReactActivityLifecycleListener

class RimiCallsPackage : Package {
  override fun createReactActivityLifecycleListeners(
    activityContext: Context
  ): List<ReactActivityLifecycleListener> {
    return listOf(
      object : ReactActivityLifecycleListener {
        override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
          LockScreen.handle(activity, activity.intent)
        }

        override fun onNewIntent(intent: Intent): Boolean {
          // onNewIntent provides no activity, so the last attached one is used; if there is none,
          // the intent is ignored.
          LockScreen.attachedActivity()?.let { LockScreen.handle(it, intent) }
          // Returns false so the intent is not reported as handled here.
          return false
        }
      }
    )
  }
}
