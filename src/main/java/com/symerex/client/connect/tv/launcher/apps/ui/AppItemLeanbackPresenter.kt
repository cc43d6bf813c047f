/*
 * Leanback presenter that builds one AppCardView per view holder and, on bind, copies an AppItem's
 * icon and label into it; any other item type leaves the card unchanged.
 */
package com.symerex.client.connect.tv.launcher.apps.ui

import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.symerex.client.connect.tv.launcher.apps.AppItem

internal class AppItemLeanbackPresenter :
    Presenter() {

    class AppItemVH(val appCardView: AppCardView) : Presenter.ViewHolder(appCardView)

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        /**
         * The parent is asserted non-null because its context is needed to construct the card.
         */
        return AppItemVH(AppCardView(parent!!.context))
    }

    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        with((holder as AppItemVH)) {
            if (item is AppItem) {
                val icon = item.icon
                appCardView.setImageDrawable(icon)
                appCardView.setAppName(item.label.toString())
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {}

}
