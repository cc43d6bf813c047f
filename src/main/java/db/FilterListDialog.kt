/*
 * Lists the live filters of the LiveFilterManager singleton in a full-screen dialog. onCreate sets
 * the layout, makes the close text dismiss, attaches a FilterAdapter with the caller's click
 * handler and scrolls to the selected filter. dismiss clears the manager's selection after
 * closing.
 */
package db

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import db.FilterAdapter.OnFilterClickListener as FilterClickHandler
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.epg.LiveFilter
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.ui.FullScreenDialog

class FilterListDialog(context: Context, listener: FilterClickHandler) : FullScreenDialog(context)
{
    private val filterSettings: LiveFilterManager = LiveFilterManager.getInstance()
    private val listener: FilterAdapter.OnFilterClickListener = listener
    private lateinit var filterRecyclerView: RecyclerView

    /**
     * Clears the currently selected filter in the [LiveFilterManager].
     */
    override fun dismiss()
    {
        super.dismiss()
        // Runs after super.dismiss on each call to dismiss, including the close text's, so the
        // selection is cleared once the dialog closes.
        LiveFilterManager.getInstance().selectedFilter = null
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.filter_list_dialog)
        val close = findViewById<TextView>(R.id.tv_close)
        close.setOnClickListener { dismiss() }

        filterRecyclerView = findViewById(R.id.filter_list)
        filterRecyclerView.setAdapter(FilterAdapter(filterSettings, listener))
        filterRecyclerView.setLayoutManager(LinearLayoutManager(context))

        val selectedFilter = filterSettings.selectedFilter
        val availableFilters: List<LiveFilter> = filterSettings.getFilters()

        //Scroll to the currently selected filter
        if (selectedFilter != null)
        {
            // indexOf returns -1 when the selection is not in the list. Only an index above 0
            // scrolls, since 0 is already at the top: index 5 scrolls to 5, while 0 or -1 leaves
            // the list as it is.
            val initialPosition = availableFilters.indexOf(selectedFilter)
            if (initialPosition > INITIAL_POSITION)
            {
                filterRecyclerView.scrollToPosition(initialPosition)
            }
        }
    }

    companion object
    {
        private const val INITIAL_POSITION = 0
    }
}
