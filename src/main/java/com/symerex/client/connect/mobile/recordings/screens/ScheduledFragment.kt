package com.symerex.client.connect.mobile.recordings.screens

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.mobile.ScreenUpdateDispatcher
import app.config.AppConfig
import app.di.DependencyComponent
import app.helpers.AppLogger
import app.helpers.CommonUtils
import app.details.modules.PresenterItem
import app.details.modules.SimpleModuleAdapter
import app.recordings.ui.FragmentDataObserver
import app.modules.ModuleItem
import strings.StringProvider
import app.tiles2.NamedTileList

/**
 * Scheduled tab; it mirrors RecordedFragment, apart from its empty-state text and the observers it
 * registers.
 */
@Suppress("MemberVisibilityCanBePrivate")
class ScheduledFragment : Fragment() {
    inner class ScheduledViewHolder(view: View) {
        val emptyView: TextView = view.findViewById(R.id.no_data)
        var adapter: SimpleModuleAdapter<*>? = null
        val items: MutableList<PresenterItem<*, *>> = ArrayList<PresenterItem<*, *>>()

        init {
            val recyclerView: RecyclerView = view.findViewById(R.id.main_fragment_recyclerview)
            recyclerView.adapter = adapter ?: SimpleModuleAdapter(items, activity).also { adapter = it }
            recyclerView.layoutManager = LinearLayoutManager(context)
        }

        /**
         * Rows are only appended; nothing in this holder removes old ones, so a fresh holder per
         * view is what starts the list empty.
         */
        fun addItem(list: NamedTileList, tabId: String) {
            if (!list.tiles.isNullOrEmpty()) {
                list.loading = true
                list.showMore = true
                val extras = Intent().apply {
                    putExtra("data_source_id", tabId)
                    // Uses the same see-all path as the Recorded tab.
                    putExtra("moduleActivityPath", AppConfig.buildPath(AppConfig.context.getString(R.string.path_recorded_see_all), null))
                }
                list.launchIntent = extras
                items.add(ModuleItem(list, CommonUtils.createLayoutItem(list.templateId)))
            }
        }

        fun showEmptyState() {
            // Runs only when no row was added; the text shows once and nothing here hides it
            // afterwards.
            if (items.isEmpty()) {
                emptyView.text = resourceProvider.getString(R.string.scheduled_tab_empty_state_text)
                emptyView.visibility = View.VISIBLE
            }
        }
    }

    var holder: ScheduledViewHolder? = null
    private lateinit var viewModel: ManageRecordingsViewModel

    val resourceProvider: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.recycler_tab, container, false)
        holder = ScheduledViewHolder(root)

        // Shares the parent's ViewModel with the Recorded tab and the header, so both tabs see the
        // same errorState.
        viewModel = ViewModelProvider(requireParentFragment())[ManageRecordingsViewModel::class.java]
        viewModel.apply {
            // Bound to the view lifecycle, so callbacks stop once the view and holder are gone.
            scheduledData.observe(viewLifecycleOwner, FragmentDataObserver(this@ScheduledFragment, 0))
            errorState.observe(viewLifecycleOwner, ScreenUpdateDispatcher(this@ScheduledFragment, 3))
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so anything touching holder later must allow for null.
        holder = null
    }

    override fun onResume() {
        super.onResume()
        AppLogger.trackScreen("Manage Recordings/Scheduled")
    }

    /**
     * Writes under the same "ManageRecordings" tag that the parent fragment uses for its debug
     * lines.
     */
    fun log(text: String) {
        EventLogger.getInstance().logDebug("ManageRecordings", text)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
