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
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.mobile.playback.SwitchObserver
import app.config.AppConfig
import app.di.DependencyComponent
import app.handlers.ResultDispatcher
import app.helpers.AppLogger
import app.helpers.CommonUtils
import app.details.modules.PresenterItem
import app.details.modules.SimpleModuleAdapter
import app.modules.ModuleItem
import strings.StringProvider
import app.tiles2.NamedTileList

/**
 * Recorded tab. Its list and empty state depend on the ViewModel owned by the parent
 * ManageRecordingsFragment, so this fragment must be hosted inside one.
 */
class RecordedFragment : Fragment() {

    inner class RecordedViewHolder(view: View) {
        val emptyView: TextView = view.findViewById(R.id.no_data)
        var adapter: SimpleModuleAdapter<*>? = null
        val items: MutableList<PresenterItem<*, *>> = ArrayList<PresenterItem<*, *>>()

        /**
         * adapter is always null at this point, so each view gets a new adapter wrapping this
         * holder's items list.
         */
        init {
            val recyclerView: RecyclerView = view.findViewById(R.id.main_fragment_recyclerview)
            recyclerView.adapter = adapter ?: SimpleModuleAdapter(items, activity).also { adapter = it }
            recyclerView.layoutManager = LinearLayoutManager(context)
        }

        fun addItem(list: NamedTileList, tabId: String) {
            // Null or empty tile lists add no row, which lets showEmptyState show the empty text
            // when nothing came back.
            if (!list.tiles.isNullOrEmpty()) {
                list.loading = true
                list.showMore = true
                val extras = Intent().apply {
                    putExtra("data_source_id", tabId)
                    // The see-all path is resolved with a null second argument.
                    putExtra("moduleActivityPath", AppConfig.buildPath(AppConfig.context.getString(R.string.path_recorded_see_all), null))
                }
                list.launchIntent = extras
                items.add(ModuleItem(list, CommonUtils.createLayoutItem(list.templateId)))
            }
        }

        fun showEmptyState() {
            // Only ever shows the empty view; nothing here hides it again once rows arrive.
            if (items.isEmpty()) {
                emptyView.text = stringProvider.getString(R.string.recorded_tab_empty_state_text)
                emptyView.visibility = View.VISIBLE
            }
        }
    }

    var holder: RecordedViewHolder? = null
    private lateinit var viewModel: ManageRecordingsViewModel

    val stringProvider: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.recycler_tab, container, false)
        holder = RecordedViewHolder(root)

        // requireParentFragment throws if this fragment is not a child fragment, so it cannot be
        // used as a top-level screen.
        viewModel = ViewModelProvider(requireParentFragment())[ManageRecordingsViewModel::class.java]
        viewModel.apply {
            // Bound to the view lifecycle, so callbacks stop once the view and holder are gone.
            recordedData.observe(viewLifecycleOwner, SwitchObserver(this@RecordedFragment, 3))
            errorState.observe(viewLifecycleOwner, ResultDispatcher(this@RecordedFragment, 1))
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view so nothing keeps holding the old RecyclerView and TextView.
        holder = null
    }

    override fun onResume() {
        super.onResume()
        AppLogger.trackScreen("Manage Recordings/Recorded")
    }
}
