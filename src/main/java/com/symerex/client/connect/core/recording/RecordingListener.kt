/*
 * A single callback, onRecordingDeleted, that carries no details of which recording was deleted.
 */
package com.symerex.client.connect.core.recording

/**
 * Told when a recording is deleted.
 */
interface RecordingListener {
    fun onRecordingDeleted()
}
