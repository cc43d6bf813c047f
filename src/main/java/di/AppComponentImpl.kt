package di

import app.di.AppComponent
import com.symerex.client.connect.core.AppManager

/**
 * The app component AppManager.componentFactory holds; its base module is the component itself,
 * which DependencyComponent takes as its parent.
 */
class AppComponentImpl(appManager: AppManager) : AppComponent(appManager) {
    val baseModule: AppComponent
        get() = this
}
