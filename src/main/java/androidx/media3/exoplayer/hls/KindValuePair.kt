/*
 * Groups several unrelated callbacks in one holder, and each call reads only this instance's value
 * and extra. get builds a MobiRestURL or a SwitchingTileSource from a provider held in extra.
 * execute loads a batch of events from an Uploader's event store. setCustomAttribute stores
 * trimmed pairs in the map the no-argument constructor creates. acquireCrossProcessLock returns a
 * kind-3 instance that holds a file channel and its lock. Because no state is shared between
 * instances, the constructor that made an instance decides which of its methods can work.
 */
package androidx.media3.exoplayer.hls

import android.content.Context
import android.util.Log
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.mobile.modules.featured.ModuleChildActivity
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.MobiRestURL
import app.di.AppContextModule
import app.inject.Factory
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.datatransport.runtime.TransportContext
import app.tiles3.SwitchingTileSource
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Provider

/**
 * The role of value and extra depends on kind and the constructor used. Each method casts them to
 * its own types, so calling a method that does not match this instance's kind throws
 * ClassCastException.
 */
class KindValuePair(
    @JvmField var kind: Int,
    @JvmField var value: Any?,
    @JvmField val extra: Any?,
) : SynchronizationGuard.CriticalSection<Any?>, Factory<Any?> {
    /**
     * Kind 6 keeps the data source in value and leaves extra null. On such an instance get falls
     * to its else branch and fails casting value to AppContextModule, and execute and
     * setCustomAttribute fail on their casts as well.
     */
    constructor(listener: ModuleChildActivity.ChildModuleDataSource) : this(6, listener, null)
    /**
     * This constructor puts the map used by setCustomAttribute into extra. ConcurrentHashMap
     * allows concurrent callers.
     */
    constructor() : this(2, null, java.util.concurrent.ConcurrentHashMap<String?, String?>())

    override fun get(): Any? {
        // Kind 4 builds a MobiRestURL. Every other kind expects value to be an AppContextModule
        // and extra a Provider of MobiRestConnector.
        return when (kind) {
            4 -> {
                // The provider is asked again on every call, so each kind-4 get wraps a new
                // MobiRestURL around whatever settings the provider returns at that moment.
                val p = extra as Provider<MobiRestSettings>
                val settings: MobiRestSettings = p.get()
                MobiRestURL(settings)
            }
            else -> {
                val module = value as AppContextModule
                val p = extra as Provider<MobiRestConnector>
                val connector: MobiRestConnector = p.get()
                // The connector creates the AggregatorAPI service, and the tile source is then
                // built from that service together with the module's context.
                val new: AggregatorAPI = connector.getNewService(AggregatorAPI::class.java)
                SwitchingTileSource(module.context, new)
            }
        }
    }

    /**
     * Works only on an instance whose value is an Uploader and whose extra is a TransportContext.
     * It returns the event store's batch for that context without changing it.
     */
    override fun execute(): Any? {
        val store = value as Uploader
        val session = extra as TransportContext
        return store.eventStore.loadBatch(session)
    }

    fun setCustomAttribute(key: String?, attributeValue: String?) {
        val tMap = extra as java.util.concurrent.ConcurrentHashMap<String, String?>
        if (key == null) {
            throw java.lang.IllegalArgumentException("Custom attribute key must not be null.")
        } else {
            // Trimming the key also caps it at 1024 characters. Two keys that differ only in
            // surrounding whitespace, or only after the 1024th character, therefore land in the
            // same entry.
            val trimmedKey: String? = trimAttributeValue(key)
            // At most 64 distinct keys are kept. At the cap, an existing key can still be
            // overwritten, but a new key is dropped and only logged at debug level.
            if (tMap.size >= 64 && !tMap.containsKey(trimmedKey)) {
                // A dropped key is logged only when this tag is loggable at debug level; otherwise
                // the drop leaves no trace.
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                    Log.d(
                        "FirebaseCrashlytics",
                        "Exceeded maximum number of custom attributes (64)",
                        null
                    )
                }
                return
            } else {
                var trimmedValue: String?
                if (attributeValue == null) {
                    // ConcurrentHashMap rejects null values, so a null value is stored as an empty
                    // string.
                    trimmedValue = ""
                } else {
                    // Values are trimmed and capped the same way as keys. For example, a
                    // 2000-character value keeps its first 1024 characters.
                    trimmedValue = trimAttributeValue(attributeValue)
                }

                // The key was checked as non-null above, so trimming cannot return null here.
                tMap.put(trimmedKey!!, trimmedValue)
                return
            }
        }
    }

    companion object {

        /**
         * Acquires an exclusive lock on the "generatefid.lock" file so that only one process
         * holds it at a time. Returns null if the lock cannot be created or acquired.
         */
        @JvmStatic
        fun acquireCrossProcessLock(context: Context): KindValuePair? {
            // The lock and channel are declared outside the try so that the catch block can
            // release whatever was acquired before the failure.
            var fileLock: FileLock? = null
            var channel: FileChannel? = null

            try {
                // The lock file sits in the app's own files directory, so every process of this
                // app contends for the same file.
                val lockFile = File(context.filesDir, "generatefid.lock")
                // Mode "rw" creates the file when it does not exist, so the first caller needs no
                // setup step.
                channel = RandomAccessFile(lockFile, "rw").channel
                // This blocks until no other process holds the lock on this file.
                fileLock = channel.lock()
                // Kind 3 keeps the channel and lock. The caller must release the lock and close
                // the channel to let other processes in.
                return KindValuePair(3, channel, fileLock)
            } catch (e: IOException) {
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e
                )
                // On failure, release whatever was acquired so the file is not left locked or
                // open.
                if (fileLock != null) {
                    try {
                        fileLock.release()
                    } catch (closeException: IOException) {
                        // Failure to release is ignored.
                    }
                }
                if (channel != null) {
                    try {
                        channel.close()
                    } catch (closeException: IOException) {
                        // Failure to close is ignored.
                    }
                }
            }

            // Null means the lock is not held, and nothing needs releasing.
            return null
        }

        /*
     * A utility to ensure that custom attribute string values are trimmed to the maximum allowed size
     * if needed.
     */
        @JvmStatic
        fun trimAttributeValue(value: String?): String? {
            // The parameter is shadowed by a var so it can be reassigned. A null input is returned
            // as null, and for example "  ab  " comes back as "ab".
            var value: String? = value
            if (value != null) {
                value = value.trim()
                // Trimming happens first, so surrounding whitespace does not count toward the
                // limit. For example, 1500 characters after trimming keeps the first 1024.
                if (value.length > 1024) {
                    value = value.substring(0, 1024)
                }
            }
            return value
        }
    }



}
