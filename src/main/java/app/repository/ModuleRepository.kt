/*
 * Sections come as an Observable whose items may be null; screenName may be null too.
 */
package app.repository

import app.tiles2.NamedTileList
import rx.Observable

/**
 * The source of a module screen: its title, the screen name it reports, and its sections.
 */
interface ModuleRepository {
    val title: String

    val screenName: String?

    fun loadSections(): Observable<NamedTileList?>
}
