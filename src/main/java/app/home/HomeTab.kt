/*
 * Supplies the Home navigation tab: a fixed id, a title chosen from the profile and client config,
 * and sections loaded by a homepage aggregator model built once from the given context and tile
 * repository.
 */
package app.home

import android.content.Context
import strings.StringProvider
import app.tabs.NavigationTab
import app.tiles2.NamedTileList
import app.tiles3.TileRepository
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.modules.models.HomepageAggregatorModuleModel
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import rx.Observable

class HomeTab(
    context: Context?,
    aggregatorModel: TileRepository,
    private val profileManager: ProfileManager,
    private val clientConfig: ClientConfig,
    private val dictionary: StringProvider
) : NavigationTab {
    override val id: String = "Home"
    /**
     * context!! makes a null context fail as soon as the tab is constructed.
     */
    private val contentModel = HomepageAggregatorModuleModel(context!!, aggregatorModel)

    override val title: String
        get() {
            val liteUXMode = profileManager.isLiteUXMode()
            // The lite label needs both a lite UX profile and a main_nav value that begins with
            // tv_lite.
            return if (liteUXMode && clientConfig.getString("main_nav").startsWith("tv_lite")) {
                dictionary.getString(R.string.home_menu_lite)
            } else {
                dictionary.getString(R.string.home_menu)
            }
        }

    override fun fetchSections(vararg s: String): Observable<NamedTileList> {
        return contentModel.fetchModules(*s)
    }
}
