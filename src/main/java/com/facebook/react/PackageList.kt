package com.facebook.react

import android.app.Application
import expo.modules.ExpoModulesPackage

/** The app's React packages, as React Native's autolinking lists them: Expo's. */
class PackageList(application: Application) {
  val packages: List<ReactPackage> = listOf(ExpoModulesPackage())
}
