/*
 * Builds a network page screen. The container reads the network arguments plus a child screen
 * config string, builds a NetworkPageModel from the shared tile repository, and hands that same
 * model to a nested grid fragment. The nested fragment inflates a padded title view and stores its
 * adapter. It then subscribes once to the model's content data on the main thread. On success it
 * shows an icon title; on failure it logs the error and shows a plain text title.
 * createBrowseFragment depends on moduleRepository being the NetworkPageModel built by
 * createModuleRepository.
 */
package app.ralravan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.tv.modules.FullViewFragment
import com.symerex.client.connect.tv.modules.FullViewTitleView
import com.symerex.client.connect.tv.modules.ModuleContainerFragment
import com.symerex.client.rest.RestUtil
import app.di.DependencyComponent
import app.repository.ModuleRepository
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
internal class RalraVanScreen : ModuleContainerFragment() {

    /**
     * lateinit, so reading it before readNetworkArguments runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var screenConfig: String

    override fun readNetworkArguments() {
        super.readNetworkArguments()
        // A missing argument or a null bundle becomes an empty string.
        screenConfig = arguments?.getString("child_screen_config").orEmpty()
    }

    override fun createModuleRepository(): ModuleRepository {
        // Throws if the dependency graph is not a DependencyComponent or if the fragment has no
        // context yet.
        return NetworkPageModel(
            (AppManager.dependencies as DependencyComponent).tileRepository,
            context?.applicationContext!!,
            networkId,
            networkTitle,
            screenConfig
        )
    }

    override fun createBrowseFragment(): FullViewFragment {
        val browseFragment = RalraVanTileFragment()
        // The cast holds only while moduleRepository is the NetworkPageModel returned by
        // createModuleRepository.
        browseFragment.model = moduleRepository as NetworkPageModel
        return browseFragment
    }

    class RalraVanTileFragment : FullViewFragment() {
        /**
         * Must be assigned before onViewCreated runs, because the subscription below reads it.
         */
        lateinit var model: NetworkPageModel
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Results arrive on the main thread, so the title adapter can be updated directly; if
            // titleAdapter is null, both callbacks do nothing to the view.
            model.observable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleSubscriber<ContentData?>() {
                    override fun onSuccess(contentData: ContentData?) {
                        titleAdapter?.loadIcon(
                            contentData?.sortKey,
                            contentData?.displayName,
                            model.title
                        )
                    }

                    override fun onError(t: Throwable) {
                        EventLogger.getInstance().logError(
                            "RalraVanAllTileViewFragment",
                            "Networks api Error " + RestUtil.diagnosticCode(t)
                        )
                        // On failure the page still gets a title, using the network name as text.
                        titleAdapter?.showTextTitle(model.title)
                    }
                })
        }

        override fun onInflateTitleView(
            inflater: LayoutInflater,
            parent: ViewGroup,
            savedInstanceState: Bundle?
        ): View {
            val view = FullViewTitleView(
                context,
                true
            )
            // Grid margin, reused for the top, right and bottom padding.
            val margin =
                resources.getDimensionPixelSize(R.dimen.browse_grid_padding_left_right)

            // Left side uses the title inset; the other sides use the grid margin
            view.setPadding(
                resources.getDimensionPixelSize(R.dimen.title_padding_left),
                margin,
                margin,
                margin
            )
            // The subscription callbacks in onViewCreated reach the title view through this
            // adapter.
            titleAdapter = view.viewAdapter
            return view
        }
    }
}
