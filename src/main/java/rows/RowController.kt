/*
 * Contracts that tie a background load to the row it fills. A LoadTask keeps its controller, and
 * the controller gives access to the row's view, presenter, host and the view focus moves to when
 * leaving upward. RowData names the type of content the load yields.
 */
package rows

import android.view.View

/** The data a row loads: the guide's loaded playback content. */
typealias RowData = app.content.PlaybackContent

/**
 * A row whose content loads in the background: once loaded, its presenter binds the data into
 * [rowView], the row is shown in its [host] and marked loaded.
 */
interface RowController {
    val rowView: RowView

    /** The view focus goes to when the user moves up out of the row. */
    val focusUpView: View?

    val presenter: Any?

    val host: Host

    fun setLoaded(loaded: Boolean)

    /** The background load of one row; the row it fills is its [controller]'s. */
    interface LoadTask {
        val controller: RowController
    }

    interface RowView {
        fun setFocusUpView(view: View?)

        fun refresh()
    }

    interface Host {
        fun show(rowView: RowView)
    }
}
