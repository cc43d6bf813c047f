/*
 * Base holder for PCD carousel rows: keeps the carousel listener, and subclasses bind from one
 * filter entry, its row and the shared list of entries.
 */
package app.tv.ui

import android.view.View
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import com.symerex.client.connect.core.pcd.PCDFilterData as PcdFilterData
import com.symerex.client.connect.tv.pcdScreen.PcdCarouselListener
import java.util.ArrayList

abstract class PcdRowViewHolder(itemview: View, val listener: PcdCarouselListener) : Presenter.ViewHolder(itemview) {

    abstract fun bindItems(pcdFilterData: PcdFilterData?, row : Row?, dataRef : java.util.ArrayList<PcdFilterData>)
}
