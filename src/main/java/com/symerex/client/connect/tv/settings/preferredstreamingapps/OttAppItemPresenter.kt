/*
 * Leanback presenter that turns each OttApp into an OttAppCardView. Binding sets the image (only
 * when images is non-null), the name, and the badge. The badge is on when the shared
 * ottAppProvider's selectedProviderIds contains the app's id. Unbinding does nothing, so a reused
 * card keeps its last values until the next bind.
 */
package com.symerex.client.connect.tv.settings.preferredstreamingapps

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.OttApp
import app.di.DependencyComponent

class OttAppItemPresenter : Presenter() {

    private val provider = (AppManager.dependencies as DependencyComponent).ottAppProvider

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        //no op
    }

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        return AppCardViewHolder(OttAppCardView(parent!!.context))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // Any holder not created by onCreateViewHolder would throw here. Items that are not OttApp
        // leave the card unchanged.
        viewHolder as AppCardViewHolder

        if (item is OttApp) {
            val cardView = viewHolder.cardView
            val builderList = item.images
            if (builderList != null) {
                cardView.setImage(builderList)
            }
            cardView.setAppName(item.name)
            item.id.also { id ->
                if (provider.ottAppsById[id] == null) provider.loadOttApps()
                cardView.setBadge(provider.selectedProviderIds.contains(id))
            }
        }
    }

    class AppCardViewHolder(val cardView: OttAppCardView) : Presenter.ViewHolder(cardView)
}
