/*
 * Rx map step that passes a JSON response on unchanged after saving its text under
 * KEY_PCD_BACKUP_RESPONSE_PREF, replacing any earlier copy. ScreenLoader later reads that copy
 * back by screen id when loading a first page fails.
 */
package com.symerex.client.connect.core.pcd

import com.google.gson.JsonObject
import com.symerex.client.connect.core.log.EventLogger
import io.reactivex.rxjava3.functions.Function

class PcdBackupResponseMapper<T : Any, R : Any>(
    private val provider: PcdPreferencesHolder,
) : Function<T, R> {
    @Throws(Throwable::class)
    override fun apply(s: T): R {
        // T must be a JsonObject at runtime, or this cast throws and fails the stream before
        // anything is stored.
        val response = s as JsonObject
        EventLogger.getInstance().logDebug(
            "PCDBackupResponseProvider",
            "PCD Backup Response loaded, over-writing the existing response"
        )
        provider.preferences.editor
            .putString(PcdConstants.KEY_PCD_BACKUP_RESPONSE_PREF, response.toString()).commit()
        return s as R
    }
}
