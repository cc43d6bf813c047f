/*
 * Reads the owner's next list: kind 0 from dalnoVikCursor, any other kind from recordingCursor; a
 * null cursor gives null.
 */
package com.symerex.client.connect.core.datasources

import java.util.concurrent.Callable

class RecordingListCallable(
    private val owner: BaseRecordingDataSource,
    private val kind: Int
) : Callable<List<*>?> {

    override fun call(): List<*>? = when (kind) {

        0 -> owner.dalnoVikCursor?.next()

        else -> owner.recordingCursor?.next()

    }
}
