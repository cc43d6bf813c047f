/*
 * One class carries several unrelated behaviours: the constructors pair a payload in value with a
 * code in kind, and each method casts value to the type it needs. Because of that cast, the
 * payload must match the method called, or a ClassCastException follows. The loader methods treat
 * value as an array of SequenceableLoader and combine the loaders' positions by taking the
 * smallest that is not Long.MIN_VALUE. get() either builds a scheduler configuration (kind 5) or
 * returns an auth controller. then() turns a task's Bundle result into a token or an IOException,
 * and onComplete cancels a scheduled future.
 */
package scheduling

import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginController
import concurrent.ConnectionTaskRunner
import credentials.CallingAppInfo
import app.di.AuthProviders
import app.di.DependencyComponent
import factories.Factory
import functional.Function3
import app.helpers.AirDateCalculator
import listeners.Listener
import okhttp3.internal.connection.h_2
import source.SequenceableLoader
import tasks.Continuation
import tasks.OnCompleteListener
import tasks.Task
import com.google.android.datatransport.runtime.time.Clock
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.Hashtable
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.inject.Provider

// Behaviour depends on [kind]; [value] holds the payload used by that kind.
class CredentialResponse : SequenceableLoader, Factory<Any>, OnCompleteListener<Any?>, Continuation<Any?, Any> {
    /**
     * Holds the payload for the current kind; it is typed Any? because each method casts it to its
     * own type.
     */
    @JvmField
    var value: Any?
    @JvmField
    var kind: Int

    constructor(
        value: Any?,
        kind: Int
    ) {

        this.value = value
        this.kind = kind
    }
    /**
     * Stores the login controller under kind 9.
     */
    constructor(loginController: LoginController) : this(
        loginController,
        9
    )
    /**
     * Fetches the login controller from the app dependencies; the cast throws if those
     * dependencies are not a DependencyComponent.
     */
    constructor() : this(
        (AppManager.dependencies as DependencyComponent).loginController
    )
    constructor(context: h_2) : this(
        context,
        13
    )
    /**
     * Kind 10 is the only case toString formats specially.
     */
    constructor(builder: String) : this(
        builder,
        10
    )
    constructor(
        firstName: CallingAppInfo
    ) : this(
        firstName,
        1
    )
    constructor(
        phases: Function3<*, *, *, *>
    ) : this(
        phases,
        11
    )

    /**
     * Builds a default payload for the kind alone: 9 gives the login controller, 15 gives null, 12
     * an empty LinkedHashMap, 13 an h_2 using minutes, and any other code an empty SparseArray.
     */
    constructor(
        kind: Int
    ) {

        value =
            when (kind) {
                9 ->
                    (AppManager.dependencies as DependencyComponent).loginController
                15 ->
                    null
                12 ->
                    LinkedHashMap<Any?, Any?>()
                13 ->
                    h_2(ConnectionTaskRunner.INSTANCE, TimeUnit.MINUTES)
                else ->
                    SparseArray<Any?>()
            }
        this.kind = kind
    }
    /**
     * Delegates to the h_2 constructor, so the result has kind 13.
     */
    constructor(unitUsableDelay: TimeUnit) : this(
        h_2(ConnectionTaskRunner.INSTANCE, unitUsableDelay)
    )

    /**
     * Hashtable.put replaces any listener already stored under the same key.
     */
    fun addListener(key: String, listener: Listener) {
        (value as Hashtable<String, Listener>).put(key, listener)
    }

    fun removeListener(key: String) {
        (value as Hashtable<String, Listener>).remove(key)
    }

    /**
     * Long.MIN_VALUE from a loader means it has no next load and is skipped. The result is the
     * smallest remaining position, or MIN_VALUE when there is none; for example, [500, MIN_VALUE,
     * 200] gives 200, and an empty array gives MIN_VALUE.
     */
    override fun getNextLoadPositionUs(): Long {
        var min = java.lang.Long.MAX_VALUE
        for (du in value as Array<SequenceableLoader>) {
            val delay = du.getNextLoadPositionUs()
            if (delay != java.lang.Long.MIN_VALUE) {
                min = Math.min(min, delay)
            }
        }
        return if (min == java.lang.Long.MAX_VALUE) java.lang.Long.MIN_VALUE else min
    }

    override fun get(): Any {
        return when (kind) {
            5 -> {
                // value must be a Provider that yields a Clock; a null clock is only rejected
                // after the whole map is built.
                val clock = (value as Provider<*>).get() as Clock?
                val map = HashMap<Priority, SchedulerConfig.ConfigValue>()
                val priority = Priority.DEFAULT
                val defaultConfig = SchedulerConfig.ConfigValue.builder()
                val defaultFlags: Set<SchedulerConfig.Flag>? = Collections.emptySet()
                if (defaultFlags == null) {
                    throw NullPointerException("Null flags")
                }
                defaultConfig.setFlags(defaultFlags)
                // DEFAULT gets delta 30000 and max delay 86400000; HIGHEST below differs only by
                // delta 1000.
                defaultConfig.setDelta(30000L)
                defaultConfig.setMaxAllowedDelay(86400000L)
                map.put(priority, defaultConfig.build())
                val highestPriority = Priority.HIGHEST
                val highestConfig = SchedulerConfig.ConfigValue.builder()
                val highestFlags: Set<SchedulerConfig.Flag>? = Collections.emptySet()
                if (highestFlags == null) {
                    throw NullPointerException("Null flags")
                }
                highestConfig.setFlags(highestFlags)
                highestConfig.setDelta(1000L)
                highestConfig.setMaxAllowedDelay(86400000L)
                map.put(highestPriority, highestConfig.build())
                val lowPriority = Priority.VERY_LOW
                val lowConfig = SchedulerConfig.ConfigValue.builder()
                val lowFlags: Set<SchedulerConfig.Flag>? = Collections.emptySet()
                if (lowFlags == null) {
                    throw NullPointerException("Null flags")
                }
                lowConfig.setFlags(lowFlags)
                // VERY_LOW uses the same value for delta and max delay.
                lowConfig.setDelta(86400000L)
                lowConfig.setMaxAllowedDelay(86400000L)
                // Only VERY_LOW carries flags, requiring an unmetered network and an idle device.
                val flags = arrayOf(
                    SchedulerConfig.Flag.NETWORK_UNMETERED,
                    SchedulerConfig.Flag.DEVICE_IDLE
                )
                val idleFlags: Set<SchedulerConfig.Flag>? =
                    Collections.unmodifiableSet(HashSet(Arrays.asList(*flags)))
                if (idleFlags == null) {
                    throw NullPointerException("Null flags")
                }
                lowConfig.setFlags(idleFlags)
                map.put(lowPriority, lowConfig.build())
                if (clock == null) {
                    throw NullPointerException("missing required property: clock")
                }
                // This passes only when Priority has no values beyond the three entries put above.
                if (map.keys.size < Priority.values().size) {
                    throw IllegalStateException("Not all priorities have been configured")
                }
                HashMap<Any?, Any?>()
                SchedulerConfig.create(clock, map)
            }

            //This returns auth service
            else -> {
                // For any kind other than 5, value must be AuthProviders; the provider is invoked
                // afresh on every call.
                val authService = (value as AuthProviders).authControllerProvider.invoke()
                AirDateCalculator.checkNotNull(authService)
                authService
            }
        }
    }

    /**
     * Repeats passes until a pass makes no progress, because a loader that advances can change the
     * overall next position. In each pass, a loader runs if its position equals that minimum or is
     * at or before now. For example, with positions 100 and 300 and now = 50, only the first
     * loader runs; the loop then rechecks. Returns whether any loader ran in any pass.
     */
    override fun continueLoading(now: Long): Boolean {
        var ranOneThisPass: Boolean
        var ranAny = false
        do {
            val fireTime = getNextLoadPositionUs()
            // When no loader has a next position, nothing is left to drive.
            if (fireTime == java.lang.Long.MIN_VALUE) {
                return ranAny
            }
            ranOneThisPass = false
            for (du in value as Array<SequenceableLoader>) {
                val curTime = du.getNextLoadPositionUs()
                if (curTime == fireTime || curTime != java.lang.Long.MIN_VALUE && curTime <= now) {
                    ranOneThisPass = ranOneThisPass or du.continueLoading(now)
                }
            }
            ranAny = ranAny or ranOneThisPass
        } while (ranOneThisPass)
        return ranAny
    }

    /**
     * An empty array reports false.
     */
    override fun isLoading(): Boolean {
        for (i in value as Array<SequenceableLoader>) {
            if (i.isLoading()) {
                return true
            }
        }
        return false
    }

    /**
     * Uses the same minimum rule as getNextLoadPositionUs, applied to buffered positions.
     */
    override fun getBufferedPositionUs(): Long {
        var min = java.lang.Long.MAX_VALUE
        for (du in value as Array<SequenceableLoader>) {
            val delay = du.getBufferedPositionUs()
            if (delay != java.lang.Long.MIN_VALUE) {
                min = Math.min(min, delay)
            }
        }
        return if (min == java.lang.Long.MAX_VALUE) java.lang.Long.MIN_VALUE else min
    }

    override fun reevaluateBuffer(microseconds: Long) {
        for (du in value as Array<SequenceableLoader>) {
            du.reevaluateBuffer(microseconds)
        }
    }

    // Cancels the scheduled future
    override fun onComplete(task: Task<Any?>) {
        (value as ScheduledFuture<*>).cancel(false)
    }

    /**
     * Checks keys in a fixed order: registration_id wins, then unregistered; only if both are
     * absent is error examined.
     */
    @Throws(IOException::class)
    override fun then(task: Task<Any?>): Any {
        val bundle: Bundle?
        val localException: String?
        bundle = task.getResult() as Bundle?
        if (bundle == null) {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        val token = bundle.getString("registration_id")
        if (token != null) {
            return token
        }
        localException = bundle.getString("unregistered")
        if (localException != null) {
            return localException
        }
        val err = bundle.getString("error")
        // The error text "RST" is mapped to INSTANCE_ID_RESET; any other non-null error text
        // becomes the exception message.
        if ("RST" == err) {
            throw IOException("INSTANCE_ID_RESET")
        }

        if (err != null) {
            throw IOException(err)
        }
        // When the bundle has none of the known keys, it is logged with a stack trace before the
        // same failure as a null bundle.
        val unexpectedResponse = bundle.toString()
        Log.w(
            "FirebaseInstanceId",
            "Unexpected response: $unexpectedResponse",
            Throwable()
        )
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    override fun toString(): String =
        when (kind) {
            // For example, the payload "init" prints as Phase('init').
            10 -> "Phase('" + value as String + "')"
            else -> super.toString()
        }
}
