package com.symerex.client.connect.core.recording

/**
 * Told the extra time (post-roll, in seconds) picked for a recording.
 */
interface RecordingResultCallback2 : IndexCallback
