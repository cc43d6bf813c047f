/*
 * Narrows a guide's channel list with up to three optional passes in a fixed order: favorites,
 * then the presenter's dmaManager service ids, then content access. Each pass builds a new list
 * from the previous result. The class is a function object, so a caller can apply it to an untyped
 * result, which must be a List of ChannelPrograms.
 */
package com.symerex.client.connect.core.epg

import app.di.DependencyComponent

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import access.ContentAccessChecker

internal class ChannelFilter(private val shouldFilterByFavorites: Boolean,
                             private val presenter: FilteredEpgPresenter,
                             private val purchaseCheckRequired: Boolean) : (Any?) -> Any? {

    private val shouldFilterByDma = false

    override fun invoke(requestParameters: Any?): Any? {
        // With no pass enabled the input is returned as is, even if null. With any pass enabled,
        // the !! below throws on null. An empty list yields an empty list.
        var channels = requestParameters as List<ChannelPrograms>?
        if (shouldFilterByFavorites) {
            // Favorite ids are read on every call, so changes to favorites apply on the next
            // invocation.
            val favorites = (AppManager.dependencies as DependencyComponent).favoritesManager.favoriteChannelIds
            val post = ArrayList<ChannelPrograms>()
            for (channel in channels!!) {
                if (favorites.contains(channel.channelId)) {
                    post.add(channel)
                }
            }
            channels = post
        }
        if (shouldFilterByDma) {
            val dmaManager = presenter.dmaManager
            val dmaServiceIds = dmaManager.getServiceIds()
            val post = ArrayList<ChannelPrograms>()
            for (channel in channels!!) {
                if (dmaServiceIds.contains(channel.channel.channelId)) {
                    post.add(channel)
                }
            }
            channels = post
        }
        if (purchaseCheckRequired) {
            val post = ArrayList<ChannelPrograms>()
            for (channel in channels!!) {
                // A channel survives only when ContentAccessChecker allows the content built from
                // its channel data.
                if (ContentAccessChecker.isAccessible(ContentDataFactory.fromChannel(channel.channel))) {
                    post.add(channel)
                }
            }
            channels = post
        }
        return channels
    }

}
