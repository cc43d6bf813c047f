/*
 * onCreate reads type once to pick the genre or rating key from the model's config, and the
 * filters loaded for that key fill the list. FilterAdapter gets the model so that a tap can act on
 * it.
 */
package com.symerex.client.connect.mobile.ui

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.search.filter.FilterModel
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.FullScreenDialog

/**
 * Full-screen list of the genre or rating filters of a browse screen, by [type] ("Genre" or
 * "Rating"); a tap makes the filter active in [filterModel], whose listener then closes this.
 */
class FilterListDialog(val filterModel: FilterModel, context: Context) : FullScreenDialog(context) {
    /**
     * Set this before the dialog is first shown, since onCreate reads it only once.
     */
    @JvmField
    var type: String = "Genre"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.filter_list_dialog)
        findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }

        // Any value other than exactly "Genre" selects ratings.
        val key = if (type == "Genre") filterModel.config.genres else filterModel.config.ratings
        val filterList: RecyclerView = findViewById(R.id.filter_list)
        filterList.layoutManager = LinearLayoutManager(context)
        filterList.adapter = FilterAdapter(type, filterModel.loadFilters(key), filterModel)
    }
}
