/*
 * Decides whether a channel's provider is on the configured branding list and, if so, shows that
 * provider's image as the channel logo, hiding the view otherwise. The constructor builds a
 * lower-cased set of provider identifiers from the client config, isBrandedProvider matches a
 * provider's resolved name against that set, and bindChannelLogo looks up the channel through the
 * EPG loader before handing the image to NetworkLogoBinder.showLogo with hide-on-failure enabled.
 */
package com.symerex.client.connect.core.ui

import android.view.View
import android.widget.ImageView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import java.util.LinkedHashSet

class ChannelLogoBinder {
    val ottAppProvider: OttAppProvider
    /**
     * Entries are lower-cased and blanks skipped; the LinkedHashSet keeps config order and drops
     * duplicates, so ["Foo", "foo"] becomes one entry.
     */
    val brandingProviderIds: MutableSet<String> = LinkedHashSet()

    init {
        val clientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
        ottAppProvider = (AppManager.dependencies as DependencyComponent).ottAppProvider
        val brandingList = clientConfig.getJSONArray("provider_branding_list")
        for (i in 0 until brandingList.length()) {
            val providerId = brandingList.optString(i)
            if (!providerId.isNullOrEmpty()) {
                brandingProviderIds.add(providerId.lowercase())
            }
        }
    }

    fun isBrandedProvider(providerId: String): Boolean {
        if (StringUtils.isNotBlank(providerId)) {
            val normalizedId = providerId.lowercase()
            // The match is on the provider name, not the id: an id whose name is "Acme" matches a
            // list entry "ACME" because both sides are lower-cased.
            val normalizedName = ottAppProvider.getProviderName(normalizedId).lowercase()
            return brandingProviderIds.contains(normalizedName)
        }
        return false
    }

    fun bindChannelLogo(view: ImageView?, data: ContentData?) {
        // Only a program that is not live returns here, leaving the view untouched; null data,
        // channels and other types continue.
        if (data != null && data.type !== ContentData.Type.CHANNEL && data.type === ContentData.Type.PROGRAM && !data.isLive()) {
            return
        }
        val channelId = data?.channelId
        val epgManager = (AppManager.dependencies as DependencyComponent).epgDataLoader
        val channel = epgManager.getChannel(channelId)
        if (channel != null) {
            val providerId = channel.providerId
            if (isBrandedProvider(providerId)) {
                val dependencies = AppManager.dependencies as DependencyComponent
                val provider = dependencies.getOttAppProvider()
                val imageData = provider.getImageData(providerId)
                if (imageData != null && view != null) {
                    NetworkLogoBinder.showLogo(listOf(imageData),
                        view,
                        R.integer.epg_channel_logo_height,
                        R.integer.epg_channel_logo_width,
                        true)
                }
                // A branded provider returns here even when the image data or the view is null, so
                // the view is not hidden in that case.
                return
            }
        }
        // Hide the image view after a branded channel check fails
        if (view != null) {
            view.visibility = View.GONE
        }
    }
}
