package app.epg.batch

import androidx.sqlite.db.SupportSQLiteQuery
import app.program.ChannelEntity

/**
 * Storage access for channel entities.
 */
interface ChannelDao : app.epg.batch.BaseDao<ChannelEntity>
{
    public fun query(query: SupportSQLiteQuery): ArrayList<ChannelEntity>

    public fun countFiltered(ids: List<String>): Int

    public fun countIds(ids: List<String>): Int

    public fun findByName(id: String, name: String): ChannelEntity?

    public fun clear()
}
