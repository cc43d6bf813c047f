/*
 * Builds a new HomeTab on each createTab call, taking the tile repository, profile manager, client
 * config and string provider from the app's dependency component.
 */
package app.home

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.modules.ModuleFragment
import app.di.DependencyComponent
import app.tabs.NavigationTab

class HomeTabFactory : ModuleFragment() {
    override fun createTab(): NavigationTab {
        // requireContext throws if the fragment is not attached, so createTab must run after
        // attachment.
        val context = requireContext()
        val aggregatorModel = (AppManager.dependencies as DependencyComponent).tileRepository
        val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
        val clientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
        val dictionary = (AppManager.dependencies as DependencyComponent).stringProvider
        return HomeTab(context, aggregatorModel, profileManager, clientConfig, dictionary)
    }

}
