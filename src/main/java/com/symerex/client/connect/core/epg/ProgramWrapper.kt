/*
 * Wraps a `ProgramData` for guide rows. It can also build a placeholder block through
 * `ProgramUtils`, which `isPlaceholder` recognises by id prefix. `getProgram` swaps minified data
 * for the full database record the first time it is read with a stored match. Equality and hashing
 * use only the program id and channel id.
 */
package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.ProgramData
import java.util.Objects

/**
 * Simple data type used to hold all data relevant to a program guide entry
 */
class ProgramWrapper(program: ProgramData) {
    /**
     * Mutable because `getProgram` may replace a minified program with the stored full one.
     */
    @JvmField
    var program: ProgramData

    init {
        this.program = program
    }

    /**
     * Create a ProgramWrapper for a placeholder program block
     */
    constructor(
        startTimeInSeconds: Long,
        channelId: String,
        blockDurationSeconds: Long,
        placeholdertext: String?
    ) : this(
        ProgramUtils.buildTbaProgram(startTimeInSeconds, channelId, blockDurationSeconds, placeholdertext)
    ) {
    }

    /**
     * A placeholder is recognised only by its id prefix, whatever its other fields hold.
     */
    val isPlaceholder: Boolean
        get() = program.id.startsWith("_tba_")

    /**
     * Repeated calls cost a database lookup only while the program is still minified and no full
     * record has been found.
     */
    fun getProgram(): ProgramData {
        if (program.is_minified) {
            // load the full program data; keep the minified one if nothing is stored
            val data = AppManager.sessionHelper.getEpgService()
                .database.getProgramById(program.id)
            if (data != null) {
                program = data
            }
        }
        return program
    }

    /**
     * Two wrappers are equal when their program id and channel id match, even if start time, name
     * or minified state differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val wrapper: ProgramWrapper =
            other as ProgramWrapper
        return program.id == wrapper.program.id && program.channel_id == wrapper.program.channel_id
    }

    /**
     * Hashes the same two fields as `equals`, so wrappers work correctly in hash-based
     * collections.
     */
    override fun hashCode(): Int {
        return Objects.hash(program.id, program.channel_id)
    }

    public override fun toString(): String {
        return "[ID = " + program.id + ", Name = " + program.name + ", " +
                "Channel ID = " + program.channel_id + ", Type: " +
                program.type + ", Starttime = " + program.start_time +
                "]"
    }
}
