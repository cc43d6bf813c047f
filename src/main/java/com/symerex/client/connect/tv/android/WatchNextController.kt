package com.symerex.client.connect.tv.android

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.os.Build
import androidx.tvprovider.media.tv.TvContractCompat
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import app.di.DependencyComponent
import app.di.DependencyProvider
import helpers.ProviderContract
import app.personalization.RecentsRepository
import rx.Completable
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Handles populating the Android Watch Next Row
 */
class WatchNextController(
    context: Context,
    dp: DependencyProvider)
{
    /**
     * dp must be a DependencyComponent, otherwise construction throws ClassCastException.
     */
    val recentsManager: RecentsRepository = with( dp as DependencyComponent) { getRecentsModel() }
    val clientConfig: ClientConfig = with( dp as DependencyComponent) { getClientConfig() }

    internal val api = WatchNextApi(context)
    private val contentObserver = WatchNextLifecycleCallback(this)
    private val changeListener = WatchNextLoginListener(this)

    /** Flag indicating a failure occurred, will result in future calls no-opping.  */
    var hasFailed = false

    /**
     * Once set by a provider exception, isAvailable stays false for the rest of this controller's
     * life.
     */
    var isSuspended = false

    var loginController: LoginController? = null

    /** Reference to subscription so it can be canceled if needed.  */
    internal var subscription: Subscription? = null

    private var lifecycle: AppLifecycle? = null

    /**
     * Starts listening: logins/logouts clear the row, backgrounding reloads it.
     */
    fun register(loginController: LoginController, lifecycle: AppLifecycle) {
        this.loginController = loginController
        this.lifecycle = lifecycle
        loginController.registerListener(changeListener)
        lifecycle.addListener(contentObserver)
    }

    fun unregister() {
        loginController?.unregisterListener(changeListener)
        lifecycle?.removeListener(contentObserver)
        lifecycle = null
        cancel()
    }

    /** Writes the loaded recents into the watch next provider. */
    fun updateWatchNextPrograms(programs: List<ContentData>) {
        UpdateWatchNextRowAction(this).invoke(programs)
    }

    fun handleError(e: Throwable) {
        logError("Failed to load watch next data. ", e)
    }

    /**
     * Schedules a delete of all watch next data.
     */
    fun scheduleDeleteAllData() {
        if (!isAvailable) {
            return
        }
        // Cancels any earlier delete so only one delete job runs at a time.
        cancel()
        // Runs on the io scheduler; errors are only logged and hasFailed is not changed here.
        subscription = Completable.fromAction { deleteAllPrograms(this) }.subscribeOn(Schedulers.io()).subscribe(
        { }
            , { e -> logErrorOnly(e) } )
    }

    private fun logErrorOnly(e: Throwable)
    {
        logError("Failed to delete watch next data. ", e)
    }

    /**
     * Unsubscribe and clear references to any existing running processes.
     */
    private fun cancel() {
        subscription?.unsubscribe()
        subscription = null
    }

    /**
     * Watch Next needs API 26 (O) or later and is not used on Fire TV.
     */
    val isAvailable: Boolean
        get() = (!hasFailed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppManager.getDeviceType() !== DeviceType.FIRE_TV)

    /**
     * Inner class that handles the api calls to manage watch next row entries.
     */
    inner class WatchNextApi internal constructor(internal val context: Context) {
        /**
         * Calls query on the watch next ContentProvider for all results. Invokes action
         * for each result row.
         *
         * @param action to invoke for each row
         */
        internal fun forEachRow(action: (Cursor) -> Unit) {
            // A query exception marks the controller failed and is treated the same as a null
            // cursor: no rows are visited.
            val cursor = try {
                context.getContentResolver().query(
                    TvContractCompat.WatchNextPrograms.CONTENT_URI,
                    ProviderContract.PROGRAM_PROJECTION,
                    null, null, null, null)
            } catch (e: Exception) {
                this@WatchNextController.hasFailed = true
                logInfo("Watch Next query failed with exception: $e")
                null
            }

            if (cursor == null) {
                return
            }

            // use closes the cursor even if the action throws.
            cursor.use {
                if (it.moveToFirst())
                    do {
                        // The action gets the shared cursor at the current row; column indexes
                        // follow ProviderContract.PROGRAM_PROJECTION.
                        action.invoke(cursor)
                    } while (it.moveToNext())
            }
        }
    }

    companion object
    {
        /**
         * Removes all programs in the watch next row that we own.
         *
         * @param controller WatchNextController
         */
        fun deleteAllPrograms(controller: WatchNextController) {
            val api = controller.api

            logInfo("Deleting all watch next programs... Include hidden = true")

            // IDs are collected first so that the cursor is closed before any deletes run.
            val programIdsToDelete = ArrayList<Long>()

            api.forEachRow {
                val id = it.getLong(0)
                val hidden = it.getInt(2)
                if (true || hidden > 0) {
                    programIdsToDelete.add(id)
                }
            }

            for (id in programIdsToDelete) {
                // Checked for each id, so one failed delete stops all later ones.
                if (controller.isAvailable) {
                    try {
                        api.context
                            .getContentResolver()
                            .delete(ContentUris.withAppendedId(TvContractCompat.WatchNextPrograms.CONTENT_URI, id), null, null)
                    } catch (e: Exception) {
                        controller.hasFailed = true
                    }

                }
            }
            logInfo("Deleted " + programIdsToDelete.size + " programs. ")
        }

        /**
         * Creates a uniform internal provider id based on refTypeName and the id
         *
         * @param data ContentData
         * @return internal id
         */
        internal fun buildInternalId(data: ContentData): String {
            // Example: refTypeName "vod" and id "123" give "vod_123"; this key matches provider
            // rows to items.
            return "${data.refTypeName}_${data.id}"
        }

        internal fun logInfo(str: String) {
            EventLogger.getInstance().logDebug("WatchNext", str)
        }

        internal fun logError(str: String, e: Throwable) {
            EventLogger.getInstance().logError("WatchNext", "$str w/error: $e")
        }
    }
}
