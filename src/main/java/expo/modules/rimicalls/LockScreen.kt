package expo.modules.rimicalls

import android.app.Activity
import android.content.Intent
import android.os.Build
import java.lang.ref.WeakReference

/**
 * Keeps track of the current activity so the app can be shown over the lock
 * screen (and turn the screen on) only for incoming-call launches.
 */
object LockScreen {
  /**
   * A weak reference, so this singleton never keeps a destroyed activity alive; it may read as
   * null.
   */
  private var activity: WeakReference<Activity>? = null

  fun attach(activity: Activity) {
    this.activity = WeakReference(activity)
  }

  fun attachedActivity(): Activity? = activity?.get()

  fun showOverLock(activity: Activity, on: Boolean) {
    // setShowWhenLocked and setTurnScreenOn exist only from API 27.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) return
    activity.setShowWhenLocked(on)
    activity.setTurnScreenOn(on)
  }

  fun release() {
    activity?.get()?.let { current ->
      current.runOnUiThread { showOverLock(current, false) }
    }
  }

  fun handle(activity: Activity, intent: Intent?) {
    attach(activity)
    // Other launches leave the lock-screen settings unchanged.
    if (intent?.getBooleanExtra(IncomingCallNotifier.EXTRA_INCOMING, false) == true) {
      showOverLock(activity, true)
    }
  }
}
