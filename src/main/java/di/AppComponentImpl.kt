/*
 * Passes its three modules to AppComponent and exposes itself as baseModule, so anything asking
 * for the base module gets this same component.
 */
package di

import app.di.AppComponent
import app.di.AppContextModule
import app.di.AuthProviders
import kotlinx.coroutines.WebConfiguration

/**
 * The app component AppManager.componentFactory holds; its base module is the component itself,
 * which DependencyComponent takes as its parent.
 */
class AppComponentImpl(contextModule: AppContextModule, authModule: AuthProviders, webConfiguration: WebConfiguration) :
    AppComponent(contextModule, authModule, webConfiguration) {
    val baseModule: AppComponent
        get() = this
}
