/*
 * Clients bind to the service and reach it through LocalBinder.manager. A package receiver
 * registered in onCreate marks the list as not loaded and sends APP_LIST_INVALIDATED through the
 * local broadcast manager. onDestroy unregisters that receiver and closes the database. The
 * database opens on first use and holds one row per component with its last launch time, which
 * lastOpen reads.
 */
package com.symerex.client.connect.tv.launcher.apps

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.cache.CallableTask
import com.symerex.client.connect.core.recording.DeferredAction
import rx.Single
import rx.schedulers.Schedulers
import java.util.Date

/**
 * The apps of the device for the TV launcher screen (a bound service). The list is read once and
 * read again when apps are installed or removed; the time an app was last started from the
 * launcher is kept in a small database, so the most used apps come first.
 */
class LaunchItemsManager : Service() {
    /**
     * The cached list; appsLoaded is its freshness flag, and the package receiver only clears that
     * flag.
     */
    var apps: Set<AppItem> = emptySet()
    var appsLoaded = false
    private val binder = LocalBinder()
    private var database: AppItemsDatabase? = null

    private val packageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            appsLoaded = false
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(APP_LIST_INVALIDATED))
        }
    }

    inner class LocalBinder : Binder() {
        val manager: LaunchItemsManager
            get() = this@LaunchItemsManager
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED)
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        filter.addDataScheme("package")
        registerReceiver(packageReceiver, filter)
    }

    override fun onDestroy() {
        unregisterReceiver(packageReceiver)
        database?.close()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder = binder

    /** The launchable apps, read on first use. */
    fun apps(): Single<Set<AppItem>> = Single.fromCallable(CallableTask(this, 5)).flatMap { it as Single<Set<AppItem>> }

    fun loadBanner(info: ResolveInfo): Drawable? = info.activityInfo.loadBanner(packageManager)

    fun getAppItemsDatabase(): SQLiteOpenHelper {
        // Created on the first call and reused until onDestroy closes it.
        return database ?: AppItemsDatabase(this).also { database = it }
    }

    /** When [component] was last started from the launcher, 0 if never. */
    fun lastOpen(component: ComponentName): Long {
        // use closes the cursor. A component with no row, such as an app never launched from here,
        // gives 0.
        getAppItemsDatabase().readableDatabase.query(
            "app_items", arrayOf("last_open"), "component=?", arrayOf(component.flattenToString()), null, null, null
        ).use { cursor -> return if (cursor.moveToFirst()) cursor.getLong(0) else 0L }
    }

    /** Records that [item] was started now. */
    fun onItemLaunched(item: AppItem) {
        val now = Date()
        // Updated in memory before the background write, so sorting in this session reflects the
        // launch even if the write fails; its error is ignored.
        item.lastOpen = now.time
        Single.fromCallable { DeferredAction(1, this, item.component, now).call() }
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }

    class AppItemsDatabase(context: Context) : SQLiteOpenHelper(context, "app_items.db", AppsCursorFactory(), 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // lastOpen looks rows up by the flattened ComponentName stored in component.
            db.execSQL("CREATE TABLE app_items (component TEXT PRIMARY KEY, last_open INTEGER)")
        }

        /**
         * Only version 1 exists, so there is nothing to migrate.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    companion object {
        const val APP_LIST_INVALIDATED = "LaunchItemsManager.APP_LIST_INVALIDATED"
    }
}
