// Stand-in for React Native's application, host, package and activity delegate (a JS engine and
// renderer whose native core can't load on a JVM): the host only holds its packages, and the
// delegate shows a plain root view in place of the JS UI.
package com.facebook.react

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

interface ReactPackage

class ReactHost(val packages: List<ReactPackage>)

interface ReactApplication {
  val reactHost: ReactHost
}

open class ReactActivityDelegate(private val activity: Activity, open val mainComponentName: String?) {
  open fun onCreate(savedInstanceState: Bundle?) {
    (activity.application as ReactApplication).reactHost
    activity.setContentView(FrameLayout(activity))
  }

  open fun onNewIntent(intent: Intent) {}
}
