/*
 * Reads the service's id and title from the fragment's arguments. It then builds the
 * NetworkPageModel that the module container draws, giving it the tile repository from the app's
 * dependency graph, the application context and the optional screen config argument.
 */
package serviceui

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.modules.ModuleContainerFragment
import app.di.DependencyComponent
import app.ralravan.NetworkPageModel
import app.repository.ModuleRepository

/**
 * The TV service page (BaseMenuFragment.openServiceScreen): the tile rows of the service's screen
 * config, else of its reference id, under the service's title.
 */
class ServiceFragment : ModuleContainerFragment() {

    override fun readNetworkArguments() {
        networkId = arguments?.getString("service_ref_id")
        networkTitle = arguments?.getString("service_title")
    }

    /**
     * Uses networkId and networkTitle as readNetworkArguments left them, and an argument that is
     * absent is passed as null. The cast throws ClassCastException if the dependencies are not a
     * DependencyComponent.
     */
    override fun createModuleRepository(): ModuleRepository =
        NetworkPageModel(
            (AppManager.dependencies as DependencyComponent).tileRepository,
            requireContext().applicationContext,
            networkId,
            networkTitle,
            arguments?.getString("child_screen_config")
        )
}
