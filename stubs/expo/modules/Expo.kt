// Stand-in for Expo's Android core (its code ships as source that only its Gradle plugins build):
// hands application and activity events to the packages of ExpoModulesPackageList, and builds the
// React Native stand-in's host.
package expo.modules

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import expo.modules.core.interfaces.ApplicationLifecycleListener

class ExpoModulesPackage : ReactPackage

object ExpoReactHostFactory {
  fun getDefaultReactHost(context: Context, packages: List<ReactPackage>): ReactHost = ReactHost(packages)
}

object ApplicationLifecycleDispatcher {
  private var listeners: List<ApplicationLifecycleListener> = emptyList()

  fun onApplicationCreate(application: Application) {
    listeners = ExpoModulesPackageList.getPackageList().flatMap { it.createApplicationLifecycleListeners(application) }
    listeners.forEach { it.onCreate(application) }
  }

  fun onConfigurationChanged(application: Application, newConfig: Configuration) {
    listeners.forEach { it.onConfigurationChanged(newConfig) }
  }
}

class ReactActivityDelegateWrapper(
  private val activity: ReactActivity,
  val isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate
) : ReactActivityDelegate(activity, null) {
  private val listeners by lazy {
    ExpoModulesPackageList.getPackageList().flatMap { it.createReactActivityLifecycleListeners(activity) }
  }

  override val mainComponentName: String?
    get() = delegate.mainComponentName

  override fun onCreate(savedInstanceState: Bundle?) {
    listeners.forEach { it.onCreate(activity, savedInstanceState) }
    delegate.onCreate(savedInstanceState)
  }

  override fun onNewIntent(intent: Intent) {
    listeners.forEach { it.onNewIntent(intent) }
    delegate.onNewIntent(intent)
  }
}
