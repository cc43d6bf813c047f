/*
 * Menu screen that hosts the app grid and saves the user's choices when it stops. onViewCreated
 * adds OttAppsInnerFragment into the container under a fixed tag. onStop reads the shared
 * ottAppProvider, which the grid has been updating. It writes the external ids of unselected,
 * user-selectable apps to the profile as JSON, then posts one PreferredOttPlatformEvent holding
 * two JSON maps of the selected apps' names. Both maps follow the order of selectedProviderIds.
 */
package com.symerex.client.connect.tv.settings.preferredstreamingapps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arvigwifi.tv.platform.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.ott.PreferredOttPlatformEvent
import com.symerex.client.connect.core.ott.UnselectedOttApps
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import app.di.DependencyComponent

class PreferredStreamingAppsFragment : BaseMenuFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.tv_preferred_streaming_apps_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //add the leanback fragment to this view now
        if (childFragmentManager.findFragmentByTag("LeanbackAppsFragment") == null) {
            val appsFragment = OttAppsInnerFragment()
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.module_apps_fragment_container,
                    appsFragment,
                    "LeanbackAppsFragment"
            )
            transaction.commit()
        }
    }

    override fun getScreenName(): String {
        return "Preferred Streaming Apps "
    }


    override fun onStop() {
        //we will store unselected apps in the user profile
        val provider = (AppManager.dependencies as DependencyComponent).ottAppProvider
        // Apps that are not user-selectable are never saved as unselected. For example, with A
        // selectable and selected, B selectable but not selected, and C not selectable, the list
        // is [B's externalProviderId].
        val unselected = provider.ottAppsById.values.filter { x -> x.isUserSelectable && !provider.selectedProviderIds.contains(x.id) }.map {
            it.externalProviderId
        }
        val data = UnselectedOttApps(unselected)
        val serializer = GsonBuilder().create()
        //write it back to the profile settings
        provider.profileManager.setProfileSetting("unselected_ott_providers", serializer.toJson(data)).onErrorComplete()

        val ids = provider.selectedProviderIds

        // LinkedHashMap keeps insertion order, so both JSON maps list providers in the order of
        // selectedProviderIds.
        val selectedSortOrder: MutableMap<String, String> = LinkedHashMap()
        val selectedIds: MutableMap<String, String> = LinkedHashMap()
        for (id in ids) {
            selectedSortOrder[id] = provider.getProviderName(id)
            // Keyed by external provider id, falling back to the internal id. For example,
            // selected id "x" with no entry in ottAppsById is stored as "x" with the name returned
            // by getProviderName.
            selectedIds[provider.ottAppsById[id]?.externalProviderId ?: id] = provider.getProviderName(id)
        }
        //send an event for preferred
        val js = Gson()
        EventLogger.getInstance().postEvent(PreferredOttPlatformEvent(js.toJson(selectedSortOrder), js.toJson(selectedIds)))
        // The base onStop runs only after both the profile write has been started and the event
        // has been posted.
        super.onStop()
    }
}
