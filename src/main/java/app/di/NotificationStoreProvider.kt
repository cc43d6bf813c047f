/*
 * get() uses id to pick its product. Id 0 wraps the provider's PreferencesManager in a
 * NotificationHelper. Any other id builds an ObjectBox store named "recordings" on the provider's
 * Context and wraps it in a RecordingDatabase, with a new store built on each call.
 */
package app.di

import android.content.Context
import database.RecordingDatabase
import app.inject.Factory
import com.symerex.client.connect.core.notification.NotificationHelper
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.MyObjectBox
import javax.inject.Provider

class NotificationStoreProvider(
    @JvmField val holder: AppManagerHolder,
    @JvmField val provider: Provider<*>,
    @JvmField val id: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (id) {
            0 -> NotificationHelper(provider.get() as PreferencesManager)
            else -> {
                val context = provider.get() as Context
                // The name and Android context are set on the builder before build(), which
                // creates the store.
                val builder = MyObjectBox.builder()
                builder.name("recordings")
                builder.androidContext(context)
                RecordingDatabase(builder.build())
            }
        }
    }
}
