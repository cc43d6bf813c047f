package app.di

import android.content.Context
import androidx.room.Room
import app.inject.Factory
import com.symerex.client.connect.core.pcd.PcdPreferencesHolder
import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.connect.core.util.PreferencesManager
import javax.inject.Provider

/**
 * type 0 builds the Room EPG database; any other type wraps the provided PreferencesManager.
 */
class DatabaseFactory(
    private val module: AppContextModule,
    private val provider: Provider<*>,
    private val type: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (this.type) {
            0 -> {

                // Room is given the application context so the database does not hold on to a
                // shorter-lived context.
                val context = provider.get() as Context
                val roomBuilder = Room.databaseBuilder(context.applicationContext, EPGRoomDatabase::class.java, "symerex-room-db")
                roomBuilder.allowMainThreadQueries()
                roomBuilder.fallbackToDestructiveMigration()

                // Each call builds a new database instance named "symerex-room-db"; callers should
                // hold it as a single shared instance.
                return roomBuilder.build() as EPGRoomDatabase
            }
            else -> PcdPreferencesHolder(provider.get() as PreferencesManager)
        }
    }

}
