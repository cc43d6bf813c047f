package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Stores the loaded content of one recording type in the model.
 */
class LoadDataSourceCallback(
    private val model: ManageRecordingsModel,
    private val type: ManageRecordingsModel.RecordingType
) : (List<ContentData>) -> Unit {
    /**
     * Replaces any earlier content for this type; the other types are kept.
     */
    override fun invoke(contentDataSources: List<ContentData>) {
        model.dataByType[type] = contentDataSources
    }
}
