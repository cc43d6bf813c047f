/*
 * Construction sets the owner activity and marks the model's content as selected. onCreate
 * inflates the layout and keeps its views in binding. Each onStart clears the options and reloads
 * them from the model on the main thread, and onStop cancels that load. A failed load is logged
 * and closes the dialog. optionsListener turns a list of options into adapter rows bound to the
 * list view.
 */
package com.symerex.client.connect.mobile.util

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.details.modules.PresenterItem
import app.details.modules.SimpleModuleAdapter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.DeferredAction
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.ContentDetailModel
import com.symerex.client.connect.core.ui.FullScreenDialog
import com.symerex.client.connect.mobile.playback.PlaybackOptionAdapterDelegate
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Full-screen list of the ways to play a shared item (live airing, recordings, on demand), loaded
 * from its [ContentDetailModel]; a row starts playback of its option.
 */
class PlaybackOptionsDialog(activity: Activity?, val model: ContentDetailModel, val forceShow: Boolean) :
    FullScreenDialog(activity!!) {

    class Binding(root: View) {
        val progressView: View = root.findViewById(R.id.playback_options_spinner)
        val contentView: RecyclerView = root.findViewById(R.id.playback_options_list)
    }

    class Options {
        /**
         * Refilled on every start, with one element per option the model emits.
         */
        val items = ArrayList<ContentData>()
        /**
         * Holds the model's content from construction on.
         */
        val selectedItems = ArrayList<ContentData>()
    }

    fun interface OptionsListener {
        fun onOptionsApplied(items: List<ContentData>, selectedItems: List<ContentData>, binding: Binding?, activity: Activity?)
    }

    val options = Options()
    var binding: Binding? = null
    /**
     * Ignores the selected items. A null binding, as before onCreate, leaves the list untouched.
     */
    val optionsListener = OptionsListener { items, _, binding, activity ->
        binding?.contentView?.adapter =
            SimpleModuleAdapter(items.map { PresenterItem(it, PlaybackOptionAdapterDelegate(forceShow)) }, activity)
    }
    private var subscription: Subscription? = null

    init {
        // activity must not be null; the !! here and in the superclass call throw
        // NullPointerException otherwise.
        setOwnerActivity(activity!!)
        options.selectedItems.add(model.content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.playback_options_dialog)
        val root: View = findViewById(R.id.playback_options_root)
        val views = Binding(root)
        views.contentView.layoutManager = LinearLayoutManager(context)
        binding = views
        findViewById<ImageButton>(R.id.playback_options_close).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // Clearing first keeps a second start, after the dialog was hidden and shown again, from
        // listing the options twice.
        options.items.clear()
        subscription = model.fetch()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ option -> options.items.add(option) }, { e ->
                EventLogger.getInstance().logError("PlaybackOptionsDialog", "Loading playback options failed: {}", e)
                dismiss()
            }, DeferredAction(this, 8))
    }

    override fun onStop() {
        // Stopping mid-load drops the remaining options, and the next onStart loads them all
        // again.
        subscription?.unsubscribe()
        subscription = null
        super.onStop()
    }
}
