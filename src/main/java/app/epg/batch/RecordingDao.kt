/*
 * Declares ProgramInfo storage on top of BaseDao: lookups by id, time or end position, counts
 * overall and by ids or name, and Cursor reads by id set and range.
 */
package app.epg.batch

import android.database.Cursor
import app.program.ProgramInfo

interface RecordingDao : app.epg.batch.BaseDao<ProgramInfo>
{
    public fun queryByTime(time: Long, ids: List<String>): ArrayList<ProgramInfo>

    public fun findByName(id: String): ProgramInfo?

    public fun findByEnd(pos: Long, objId: String): ProgramInfo?

    public fun findByTime(pos: Long, id: String): ProgramInfo?

    public fun count(): Int

    public fun countByIds(ids: List<String>): Int

    public fun countByName(name: String): Int

    /**
     * A Cursor holds database resources until the caller closes it.
     */
    public fun cursorInRange(ids: List<String>, start: Long, end: Long): Cursor

    public fun cursorByName(id: String): Cursor
}
