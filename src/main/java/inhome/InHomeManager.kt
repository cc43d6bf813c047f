/*
 * Refresh goes through the profile manager of the app's DependencyComponent. The cast fails if
 * AppManager.dependencies holds anything else, so that must be set up before refresh is called.
 */
package inhome

import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager

/**
 * The user's in-home state: the active profile's home indicator. A refresh asks the server for the
 * token and profile again; when the indicator changed, the profile manager publishes it.
 */
class InHomeManager {
    companion object {
        fun refresh() {
            (AppManager.dependencies as DependencyComponent).profileManager.refreshTokenAndProfile(null)
        }
    }
}
