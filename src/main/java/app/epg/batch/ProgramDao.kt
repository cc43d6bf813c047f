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

    /** Updates the batches held in an array (the generated DAO's form of [updateAll]). */
    public fun updateAll(batches: Array<Any?>) = updateAll(batches.map { it as BatchEntity })
}
