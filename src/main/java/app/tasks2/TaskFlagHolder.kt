/*
 * Adapts one untyped holder to several callback and provider interfaces, each method casting
 * holder to the type it needs. The constructor used decides what holder is: a one-count latch,
 * flags SharedPreferences or null, a TaskImpl or a route set. Through the primary constructor it
 * may also be an ExecutorService or SchemaManager. A method whose cast does not match the stored
 * object fails with ClassCastException.
 */
package app.tasks2

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.symerex.client.rest.MobiRestSettings
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.OnSuccessListener
import app.di.NetworkModule
import app.helpers.AirDateCalculator
import app.inject.Factory
import com.google.firebase.messaging.WithinAppServiceBinder.IntentHandler
import messaging.IntentProcessor
import okhttp3.Route
import com.symerex.client.connect.core.ServiceContainer
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager
import com.google.android.gms.tasks.zzw as TaskImpl
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import java.util.LinkedHashSet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService

class TaskFlagHolder(var holder: Any?) : OnCanceledListener, OnSuccessListener<Any?>, OnFailureListener, IntentHandler, Factory<MobiRestSettings>, SQLiteEventStore.Producer<Any?> {
    /**
     * The container is unused. With the latch at 1, whichever completion callback runs first
     * releases waiters, and later countDown calls have no effect.
     */
    constructor(container: ServiceContainer) : this(CountDownLatch(1))
    /**
     * If the remote context is null or any Throwable is raised, holder becomes null. A failure is
     * logged, not rethrown.
     */
    constructor(context: Context) : this(
        try {
            val remoteContext: Context? = GooglePlayServicesUtilLight.getRemoteContext(context)
            remoteContext?.getSharedPreferences("google_ads_flags", 0)
        } catch (e: Throwable) {
            Log.w("GmscoreFlag", "Error while getting SharedPreferences ", e)
            null
        }
    )

    /**
     * Any kind other than 9 yields a fresh TaskImpl; only 9 yields an empty route set.
     */
    constructor(kind: Int) : this(if (kind != 9) TaskImpl<Any?>() else LinkedHashSet<Route>())

    override fun get(): MobiRestSettings {
        val settings: MobiRestSettings = NetworkModule.provideHttpSettings()
        AirDateCalculator.requireNonNull(settings)
        return settings
    }

    override fun produce(): Any? {
        val helper = holder as SchemaManager
        return helper.writableDatabase
    }
    override fun onCanceled() {
        val latch = holder as CountDownLatch
        latch.countDown()
    }

    override fun onFailure(e: Exception) {
        val latch = holder as CountDownLatch
        latch.countDown()
    }

    override fun onSuccess(result: Any?) {
        val latch = holder as CountDownLatch
        latch.countDown()
    }

    override fun handle(intent: Intent): Task<Void> {
        val executor = holder as ExecutorService
        // The returned task completes when IntentProcessor finishes on the executor.
        val task: Task<Void> = Tasks.call(executor, IntentProcessor(intent))
        return task
    }

    @Synchronized
    fun removeRoute(routeInfo: Route) {
        val set = ((holder as MutableSet<Route>))
        set.remove(routeInfo)
    }

    fun setException(exception: Exception) {
        val task = ((holder as TaskImpl<*>))

        // Holding the task lock keeps the done check and both writes atomic. notifyAll wakes
        // threads waiting on that lock, and onCompleted runs before the lock is released.
        synchronized(task.lock) {
            if (task.isDone) {
                throw java.lang.IllegalStateException("Cannot set the error on a completed task.")
            } else {
                task.isDone = true
                task.exception = exception
                (task.lock as java.lang.Object).notifyAll()
                task.onCompleted()
            }
        }
    }

    fun setResult(result: Any?) {
        val task = (holder as TaskImpl<Any?>)
        // A false return means the task was already complete, so a second result throws instead of
        // being ignored.
        if (!task.trySetResult(result)) {
            throw java.lang.IllegalStateException("Cannot set the result of a completed task.")
        }
    }
}
