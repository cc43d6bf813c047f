package app.epg.batch

import androidx.appcompat.widget.h_2
import app.program.BatchEntity

/**
 * Storage access for batch program entities.
 */
interface ProgramDao : app.epg.batch.BaseDao<BatchEntity>
{
    public fun query(query: h_2): ArrayList<BatchEntity>

    public fun queryFiltered(query: h_2): ArrayList<BatchEntity>

    public fun findByName(objId: String): BatchEntity?

    public fun deleteByIds(ids: List<String>)

    public fun clear()
}
