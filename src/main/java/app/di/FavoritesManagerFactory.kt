/*
 * Builds a FavoritesManager from four untyped providers and a new store named "favorites" made
 * through MyObjectBox. Each provider is cast to Provider and its value to the expected type only
 * when get runs, so a wrong binding fails with ClassCastException there, not at construction.
 */
package app.di

import android.content.Context
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.inject.Factory
import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.favorites.FavoritesManager
import com.symerex.client.connect.core.favorites.FavoritesRepository
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.MyObjectBox
import javax.inject.Provider

class FavoritesManagerFactory(
    private val module: Any,
    private val contextProvider: Any,
    private val profileManagerProvider: Any,
    private val zaltaLinProvider: Any,
    private val prefsProvider: Any,
    private val type: Int
) : Factory<Any> {

    fun getLayout(): LinearLayout {
        return when (this.type) {
            1 -> module as LinearLayout
            else -> module as LinearLayout
        }
    }

    override fun get(): Any {
        // Acts only as a type check: any module other than AppContextModule throws before anything
        // is built.
        module as AppContextModule
        // Providers are read in this order: context, profile manager, EPG loader, preferences. The
        // context is reused for the store and the broadcast manager.
        val context = (contextProvider as Provider<*>).get() as Context
        val profileManager = (profileManagerProvider as Provider<*>).get() as ProfileManager
        val epgDataLoader = (zaltaLinProvider as Provider<*>).get() as EpgDataLoader
        val sharedPreferences = (prefsProvider as Provider<*>).get() as PreferencesManager

        val builder = MyObjectBox.builder()
        builder.name("favorites")
        builder.androidContext(context)

        // build runs on every get, opening the "favorites" store in the given context.
        val store = builder.build()

        // A new repository and store are made per call, sharing the process-wide LocalBroadcastManager.
        return FavoritesManager(
            FavoritesRepository(store),
            profileManager,
            LocalBroadcastManager.getInstance(context),
            epgDataLoader,
            sharedPreferences
        )
    }
}
