/*
 * Holds the projection for Watch Next program queries. A cursor queried with it returns the
 * columns in this array's order, so reads by column index depend on that order.
 */
package helpers

import android.media.tv.TvContract
import android.provider.BaseColumns

/**
 * The Watch Next provider columns the TV face reads, in this order: the row id, the app's own
 * (internal provider) id and the browsable flag.
 */
object ProviderContract {
    @JvmField
    val PROGRAM_PROJECTION = arrayOf(
        BaseColumns._ID,
        TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID,
        TvContract.WatchNextPrograms.COLUMN_BROWSABLE
    )
}
