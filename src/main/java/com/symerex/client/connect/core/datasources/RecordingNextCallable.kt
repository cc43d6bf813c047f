/*
 * Reads the next list of recordings from a data source's shared cursor when called, for use with
 * Observable.fromCallable.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.Recording
import java.util.concurrent.Callable

class RecordingNextCallable(val source: BaseRecordingDataSource, val id: Int) : Callable<List<Recording>> {
    
    /**
     * Both ids do the same work: a null cursor gives null, and otherwise next() is called on the
     * cursor and its list returned.
     */
    public override fun call(): List<Recording>? =
        when (id) {
            0 -> {
                val cursor = source.recordingCursor
                if (cursor != null) cursor.next() else null
            }
            else -> {
                val cursor = source.recordingCursor
                if (cursor != null) cursor.next() else null
            }
        }
}
