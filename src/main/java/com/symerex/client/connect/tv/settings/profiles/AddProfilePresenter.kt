/*
 * Draws one add-profile tile as a leanback row. createRowViewHolder inflates the tile at a fixed
 * width, and onBindRowViewHolder fills in the localized label and sends clicks on it to the
 * AddProfileCallback given at construction. The bound item is ignored, so every row bound by this
 * presenter shows the same tile.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import strings.StringProvider

/** Presenter dedicated for the add profile default screen tile. */
class AddProfilePresenter(val callback: AddProfileCallback) : RowPresenter() {

    init {
        // With no header presenter, rows drawn by this presenter get no header view.
        headerPresenter = null
    }

    interface AddProfileCallback {
        /** Called when the user clicks the add profile tile. */
        fun onAddProfileClicked()
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val inflater: LayoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.tv_add_new_profiles, parent, false)
        // getDimension returns a pixel size as a float, which toInt truncates; the height fills
        // the parent.
        val width: Int = view.getResources().getDimension(R.dimen.tv_profile_cell_width).toInt()
        view.setLayoutParams(ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT))
        return AddProfileViewHolder(view)
    }

    override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, item: Any?) {
        val clientDictionary: StringProvider =
            (AppManager.dependencies as DependencyComponent).stringProvider
        val holder: AddProfileViewHolder = viewHolder as AddProfileViewHolder
        // The text and listener are set on each bind, so a recycled holder gets both again, and
        // the new listener replaces any earlier one.
        holder.label.setText(clientDictionary.getString(R.string.add_new_profile_text))
        holder.label.setOnClickListener(View.OnClickListener { callback.onAddProfileClicked() })
    }

    class AddProfileViewHolder(view: View) : RowPresenter.ViewHolder(view) {
        val label: AnimatedTextView = view.findViewById(R.id.add_profile)
        val avatar: SimpleDraweeView =
            view.findViewById<View>(R.id.add_new_avatar) as SimpleDraweeView
    }

    class AddProfileRow : Row()
}
