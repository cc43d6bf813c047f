/*
 * Declares channel storage operations over ChannelEntity: raw-query reads, deletion by ids or by
 * region list, lookup by id and optional region, and clearing.
 */
package app.epg.batch

import androidx.sqlite.db.SupportSQLiteQuery
import app.program.ChannelEntity

interface ChannelDao : app.epg.batch.BaseDao<ChannelEntity>
{
    public fun query(query: SupportSQLiteQuery): ArrayList<ChannelEntity>

    public fun deleteChannelsNotInRegions(regionIds: List<String>): Int

    public fun deleteChannels(ids: List<String>): Int

    public fun getChannelByIdAndRegion(id: String, region: String?): ChannelEntity?

    public fun clearAll()
}
