package com.symerex.client.connect.tv.android

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.lifecycle.LifecycleCallback
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.util.StringUtils
import rx.android.schedulers.AndroidSchedulers
import app.personalization.RecentsQuery
import rx.schedulers.Schedulers

/**
 * Callback which lets the [WatchNextController] reload the "Watch Next" data when the app
 * goes to the background, or clear it when the user is not logged in.
 */
internal class WatchNextLifecycleCallback(private val controller: WatchNextController) : LifecycleCallback {
    /**
     * Nothing is done on foreground; loading happens only when the app goes to the background.
     */
    override fun onForeground(isColdLaunch: Boolean, isAutoResume: Boolean) {
    }

    override fun onBackground(isBackgrounding: Boolean) {
        // only need to refresh watch next data when user is logged in
        if (controller.loginController?.loginStatus == LoginStatus.LoggedIn) {
            // Loading is skipped when the controller reports it is unavailable, but existing data
            // is kept in that case.
            if (controller.isAvailable) {
                WatchNextController.logInfo("Initiating watch next data loading")

                // drop the previous subscription before starting a new load
                controller.subscription?.unsubscribe()
                // These three content types are joined into one types parameter; the set drops
                // duplicates and its join order is not fixed.
                val recentlyWatchedType = listOf("vod", "recording", "program")
                val types = HashSet<String>()
                val params = RecentsQuery()
                types.addAll(recentlyWatchedType)
                // The query asks for items not fully watched, passed as the string "false".
                params.watched = false.toString()
                params.flag = true
                // With the fixed list above this always holds, so types is always set.
                if (types.isNotEmpty()) {
                    params.type = StringUtils.join(types)
                }

                // The new subscription is stored so the next background event can cancel it before
                // a newer load starts.
                controller.subscription = ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_WATCHED)
                    .load(params)
                    .take(controller.clientConfig.getInt("watch_next_row_items_count"))
                    .toList()
                    .toSingle()

                    // do background work on a background thread
                    .subscribeOn(Schedulers.io())

                    // return to the main thread to process the result
                    .observeOn(AndroidSchedulers.mainThread())

                    // capture the result and do actions that are required to finish the flow
                    .subscribe(
                        { programs: List<ContentData> -> controller.updateWatchNextPrograms(programs) }
                    ) { e: Throwable -> controller.handleError(e) }
            }
        } else {
            // if user is not logged in and onBackground() is called, purge all previous watch next data
            controller.scheduleDeleteAllData()
        }
    }
}
