package com.zalteno.app

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ExpoModulesPackage
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.rimicalls.IncomingCallNotifier
import expo.modules.rimicalls.LockScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

val CALL = IncomingCallNotifier.Call(
  "c 1", "b/7", "Ana", 30, "Calls", "Incoming call", "Answer", "Decline", "zalteno"
)

/** Starts the app as Android does: MainApplication from the manifest, MainActivity from the launcher intent. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication

  private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup()

  @Test
  fun appStartLoadsReactNativeAtStableAndBuildsHostFromPackageList() {
    assertEquals(ReleaseLevel.STABLE, DefaultNewArchitectureEntryPoint.releaseLevel)
    assertTrue(DefaultNewArchitectureEntryPoint.fabricEnabled)
    assertTrue(app.reactHost.packages.single() is ExpoModulesPackage)
  }

  @Test
  fun launcherStartsMainActivityThroughExpoWrapperAttachedToLockScreen() {
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    assertEquals(MainActivity::class.java.name, launcher.component!!.className)
    val activity = launch(launcher).get()
    val delegate = activity.reactActivityDelegate
    assertTrue(delegate is ReactActivityDelegateWrapper)
    assertEquals("main", delegate.mainComponentName)
    assertSame(activity, LockScreen.attachedActivity())
    assertTrue(activity.window.decorView.background is ColorDrawable)
  }

  @Test
  fun incomingCallIntentShowsOverLockScreenUntilReleased() {
    IncomingCallNotifier.show(app, CALL)
    val incoming = shadowOf(shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
      .allNotifications.single().contentIntent).savedIntent
    val controller = launch()
    val running = shadowOf(controller.get())
    assertFalse(running.showWhenLocked || running.turnScreenOn)
    controller.newIntent(incoming)
    assertTrue(running.showWhenLocked && running.turnScreenOn)
    LockScreen.release()
    ShadowLooper.idleMainLooper()
    assertFalse(running.showWhenLocked || running.turnScreenOn)
    val launched = shadowOf(launch(incoming).get())
    assertTrue(launched.showWhenLocked && launched.turnScreenOn)
  }

  @Test
  fun backMovesRootTaskToBackUpToApi30AndFinishesOn35() {
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
    try {
      val old = launch().get()
      old.onBackPressed()
      assertTrue(shadowOf(old).isTaskMovedToBack)
      assertFalse(old.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }
    val current = launch().get()
    current.onBackPressed()
    assertTrue(current.isFinishing)
  }
}
