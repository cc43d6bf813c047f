package app.home

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.modules.ModuleFragment
import app.di.DependencyComponent
import app.tabs.NavigationTab

class HomeTabFactory : ModuleFragment() {
    override fun createTab(): NavigationTab {
        val context = requireContext()
        // Every dependency comes from the same global component, and the cast fails if AppManager
        // holds some other type.
        val aggregatorModel = (AppManager.getDependencies() as DependencyComponent).session
        val profileManager = (AppManager.getDependencies() as DependencyComponent).profileManager
        val clientConfig = (AppManager.getDependencies() as DependencyComponent).clientConfig
        val dictionary = (AppManager.getDependencies() as DependencyComponent).stringProvider
        return HomeTab(context, aggregatorModel, profileManager, clientConfig, dictionary)
    }

    override fun getId(): String {
        // This has to match HomeTab.id.
        return "Home"
    }
}
