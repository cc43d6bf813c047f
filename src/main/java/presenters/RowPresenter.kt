/*
 * A single binding contract; rowData may be null, and implementations must accept null.
 */
package presenters

import rows.RowController
import rows.RowData

/** Binds a row's loaded data into its view. */
interface RowPresenter {
    fun bind(rowView: RowController.RowView, rowData: RowData?)
}
