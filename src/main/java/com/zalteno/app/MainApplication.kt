package com.zalteno.app

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  /**
   * Built lazily on first access because applicationContext is not available until the Application
   * has been attached.
   */
  override val reactHost: ReactHost by lazy {
      ExpoReactHostFactory.getDefaultReactHost(
          applicationContext,
          PackageList(this).packages
      )
  }

  override fun onCreate() {
    super.onCreate()
    val releaseLevel = try {
      // "stable".uppercase() is "STABLE"; if the enum lacks that constant, valueOf throws and
      // STABLE is used instead.
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    // Set before loadReactNative so the chosen level applies when React Native loads.
    DefaultNewArchitectureEntryPoint.releaseLevel = releaseLevel
    loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
