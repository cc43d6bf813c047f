/*
 * createContentSource is declared non-null, so every page must supply a grid source.
 */
package app.pages

import androidx.media3.exoplayer.hls.KindValuePair

/**
 * A browse page's model: its title, the page name it reports, and the source of its grid.
 */
interface PageModel {
    val title: String

    val pageName: String

    fun createContentSource(): KindValuePair
}
