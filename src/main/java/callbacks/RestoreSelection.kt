/*
 * Posted as a Runnable, it keeps its SearchScreenController and, each time it runs, asks that
 * controller's resultsFrame for focus.
 */
package callbacks

import com.symerex.client.connect.tv.search.SearchScreenController

/**
 * Puts the focus on the search results once the rows of a picked recent search are laid out (the
 * recent-search list that had it is hidden by then).
 */
class RestoreSelection(private val searchView: SearchScreenController) : Runnable {
    override fun run() {
        searchView.resultsFrame.requestFocus()
    }
}
