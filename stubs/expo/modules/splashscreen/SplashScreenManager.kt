// Stand-in for Expo's splash screen (its code ships as source that only its Gradle plugins build):
// a plain splash colour on the activity's window before its first frame.
package expo.modules.splashscreen

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

object SplashScreenManager {
  fun registerOnActivity(activity: Activity) {
    activity.window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
  }
}
