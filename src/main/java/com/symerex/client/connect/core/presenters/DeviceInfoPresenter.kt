/*
 * Fills a device information screen with label/value rows. showDeviceInfo sets the RecyclerView's
 * layout manager and divider, then builds a new row list from the dependency graph, the profile
 * manager, the build properties and the device id. It then installs a DeviceInfoAdapter over that
 * list. The rows appear in this order: version, media engine, user id, device id, product name,
 * account id and home DMA.
 */
package com.symerex.client.connect.core.presenters

import app.di.DependencyComponent

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import app.flags.FeatureFlags2
import app.tiles.DeviceInfoViewHolder
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.BuildKonfig
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.util.ExceptionFormatter

class DeviceInfoPresenter {
    /**
     * Replaced with a new list on each showDeviceInfo call; null until the first call.
     */
    private var infoItems: ArrayList<Pair<String?, String?>>? = null
    private val resources = (AppManager.dependencies as DependencyComponent).stringProvider

    fun showDeviceInfo(viewHolder: DeviceInfoViewHolder, context: FragmentActivity) {
        // The header text is set only on TV devices; on other devices it is left untouched.
        if (AppManager.isTvDevice) {
            viewHolder.systemHeader.text = resources.getString(R.string.device_info)
        }

        val manager = DeviceInfoLayoutManager(context)
        viewHolder.deviceInfoList.layoutManager = manager
        viewHolder.deviceInfoList.addItemDecoration(
            DividerItemDecoration(
                context,
                RecyclerView.VERTICAL
            )
        )

        infoItems = ArrayList()

        val dependencies = AppManager.dependencies as DependencyComponent
        val ipLocationManager = dependencies.ipLocationManager
        val profileManager = dependencies.profileManager
        val appName: String = dependencies.stringProvider.getString(R.string.app_name)
        val appVersionName = ContentUtils.getAppVersionName(context)

        // Only show the reference release JIRA version if it is not the same as the app version
        if (!appVersionName.equals(BuildKonfig.properties.value["jira_version"] ?: "", true)) {
            // The comparison ignores case, and a missing property counts as empty. For example,
            // app 5.2.0 with property 5.1.9 shows "5.2.0 / 5.1.9", and a missing property also
            // takes this branch, showing "5.2.0 / ".
            infoItems?.add(
                Pair(
                    resources.getString(R.string.app_and_ref_version),
                    "$appVersionName / ${BuildKonfig.properties.value["jira_version"] ?: ""}"
                )
            )
        } else {
            // Reached only when both versions match, so a single plain version row is shown.
            infoItems?.add(Pair(resources.getString(R.string.app_version), appVersionName))
        }

        infoItems?.add(Pair(resources.getString(R.string.media_engine_version), "AndroidXMedia3/1.1.0"))
        infoItems?.add(Pair(resources.getString(R.string.user_id), profileManager.activeProfileId))
        infoItems?.add(
            Pair(
                resources.getString(R.string.device_id),
                ExceptionFormatter.getDeviceId(context)
            )
        )
        infoItems?.add(Pair(resources.getString(R.string.product_name), appName))
        infoItems?.add(
            Pair(
                resources.getString(R.string.account_ID),
                profileManager.getActiveProfileAccountId()
            )
        )

        // The home DMA always comes from the active profile
        FeatureFlags2.LocationFlags.checkLocationOverride()
        // The region is read only after checkLocationOverride has run.
        infoItems?.add(Pair(resources.getString(R.string.home_dma), profileManager.activeProfileRegion))

        // The adapter takes the same list instance built above.
        viewHolder.deviceInfoList.adapter = DeviceInfoAdapter(context, infoItems)
    }
}
