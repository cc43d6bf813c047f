/*
 * Built from a resolved launcher activity. Equality and hash use only the component, so a Set of
 * items keeps one entry per activity even when label or icon differ.
 */
package com.symerex.client.connect.tv.launcher.apps

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

/**
 * A launchable app of the device: its label, its icon (the banner when it has one) and the intent
 * that starts it. [lastOpen] is when the app was last started from this launcher (0 if never).
 */
class AppItem(manager: LaunchItemsManager, info: ResolveInfo, banner: Drawable?) {
    val component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
    val label: CharSequence = info.loadLabel(manager.packageManager)
    val icon: Drawable? = banner ?: info.loadIcon(manager.packageManager)
    val intent: Intent? = Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        .setComponent(component)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    /**
     * Read from the manager's database when the item is built, so constructing an item runs a
     * query. onItemLaunched later updates it in memory.
     */
    var lastOpen: Long = manager.lastOpen(component)

    override fun equals(other: Any?): Boolean = other is AppItem && other.component == component

    override fun hashCode(): Int = component.hashCode()

    override fun toString(): String = label.toString()
}
