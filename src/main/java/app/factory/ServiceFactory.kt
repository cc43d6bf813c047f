/*
 * Holds an id and up to three untyped arguments, and get picks what to build from the id. For id 1
 * it resolves all three arguments as Providers and builds a PubSubClient. For any other id it
 * treats first as an AppManagerHolder, and second and third as providers of a VidSelectionManager
 * and a PreferencesManager.
 */
package app.factory

import android.content.Context
import app.di.AppManagerHolder
import app.inject.Factory
import app.pubsub.PubSubClient
import app.vid.VidSelectionManager
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.MobiRestConnector
import javax.inject.Provider

/**
 * Factory whose [get] builds the value selected by [id] from the stored arguments.
 */
class ServiceFactory : Factory<Any> {
    /**
     * Selects the branch in get; the two secondary constructors fix it at 3 and 4.
     */
    @JvmField val id: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField var third: Any?

    constructor(id: Int, first: Any?, second: Any?, third: Any?) {
        this.id = id
        this.first = first
        this.second = second
        this.third = third
    }

    override fun get(): Any {
        return when (id) {
            // Each argument is cast as it is read, so an argument of another type throws
            // ClassCastException; the first provider must yield a Context.
            1 -> PubSubClient(
                (first as Provider<*>).get() as Context,
                (second as Provider<*>).get(),
                (third as Provider<*>).get(),
            )
            else -> {
                val module = first as AppManagerHolder
                val vidManager = (second as Provider<*>).get() as VidSelectionManager
                val sharedPrefsManager = (third as Provider<*>).get() as PreferencesManager
                module.provideOperatorSelection(vidManager, sharedPrefsManager)
            }
        }
    }

    constructor(status: DataRequestStatus?, data: Any?, error: Throwable?) {
        id = 3
        first = status
        second = data
        third = error
    }

    constructor(items: List<*>?) {
        id = 4
        second = MobiRestConnector.CACHE_TIME_DEFAULT
        third = false
        first = items
    }
}
