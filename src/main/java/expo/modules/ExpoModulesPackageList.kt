package expo.modules

import expo.modules.core.interfaces.Package
import expo.modules.rimicalls.RimiCallsPackage

/** The app's Expo packages, as Expo's autolinking lists them. */
object ExpoModulesPackageList {
  fun getPackageList(): List<Package> = listOf(RimiCallsPackage())
}
