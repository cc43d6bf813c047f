package app.epg.batch

import androidx.sqlite.db.SupportSQLiteQuery
import app.program.BatchEntity

/**
 * Storage access for batch program entities.
 */
interface ProgramDao : app.epg.batch.BaseDao<BatchEntity>
{
    public fun query(query: SupportSQLiteQuery): ArrayList<BatchEntity>

    public fun queryFiltered(query: SupportSQLiteQuery): ArrayList<String>

    public fun findByName(objId: String): BatchEntity?

    public fun deleteByIds(ids: List<String>)

    public fun clear()

    // EpgBatchDao updates from an array of entities (Room's generated form); the list form goes through it.
    public fun updateAll(batches: Array<out Any?>)

    override fun updateAll(obj: List<@JvmWildcard BatchEntity>) = updateAll(obj.toTypedArray())
}
