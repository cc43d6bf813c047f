/*
 * Wraps the tab a subclass creates in the module repository the container asks for; the title and
 * the screen name both read the tab's title, and the sections load from the tab's fetchSections.
 */
package com.symerex.client.connect.tv.modules

import app.repository.ModuleRepository
import app.tabs.NavigationTab
import app.tiles2.NamedTileList
import rx.Observable

/**
 * A module screen (the home screen) whose sections come from a navigation tab.
 */
abstract class ModuleFragment : ModuleContainerFragment() {
    abstract fun createTab(): NavigationTab

    override fun createModuleRepository(): ModuleRepository {
        // createTab runs once for each repository built, and the repository keeps that one tab.
        val tab = createTab()
        return object : ModuleRepository {
            override val title: String
                get() = tab.title

            override val screenName: String?
                get() = tab.title

            override fun loadSections(): Observable<NamedTileList?> = tab.fetchSections().map { it }
        }
    }
}
