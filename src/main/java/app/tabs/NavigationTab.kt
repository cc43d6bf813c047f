/*
 * Unlike ModuleRepository, the items of the sections Observable are declared non-null.
 */
package app.tabs

import app.tiles2.NamedTileList
import rx.Observable

/**
 * A top-level tab of the TV menu: its id, its title, and the tile sections it shows.
 */
interface NavigationTab {
    val id: String
    val title: String

    /**
     * Any number of strings may be passed, none included.
     */
    fun fetchSections(vararg s: String): Observable<NamedTileList>
}
