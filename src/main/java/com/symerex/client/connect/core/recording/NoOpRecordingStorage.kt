/*
 * Stands in as a recording store that holds nothing: reads return null, empty lists or a new empty
 * usage summary, and writes are discarded. Every read except getUsageSummary first calls
 * ensureStorageInitialized. That check reports an illegal state through ContentUtils only when the
 * login status differs from the one last remembered in CommonUtils.currentLoginStatus, so repeated
 * reads under one login produce a single report. Write, delete, update and clear methods never
 * report anything.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.DalnoVik
import storage.RecordingStorage
import app.helpers.CommonUtils
import app.di.DependencyComponent

/**
 * Recording storage that keeps nothing; every lookup reports that the storage is not initialized.
 */
internal class NoOpRecordingStorage : RecordingStorage {
    /**
     * Returns null for any id, null included, once the report check has run.
     */
    override fun getRecording(id: String?): Recording? {
        ensureStorageInitialized()
        return null
    }

    override fun findRecording(id: String?): Recording? {
        ensureStorageInitialized()
        return null
    }

    override fun getRecordingIds(id: String?): List<String> {
        ensureStorageInitialized()
        return emptyList()
    }

    override fun findRecordings(id: String?, recordings: ArrayList<*>?): List<Recording> {
        ensureStorageInitialized()
        return emptyList()
    }

    /**
     * Writes are dropped without a report, so saving and then reading back still yields nothing.
     */
    override fun saveRecording(recording: Recording) { }
    override fun saveRecordings(recording: Collection<Recording?>?) { }
    override fun deleteRecording(recording: Recording) { }
    override fun deleteRecordings(recordings: Collection<Recording?>?) { }
    override fun removeRecording(id: Long) { }
    override fun clearRecordings() { }
    override fun removeEpisode(id: Long) { }
    /**
     * Returns a fresh RecordingUsageSummary on each call and, unlike the other reads, skips the
     * initialization report.
     */
    override fun getUsageSummary(): RecordingUsageSummary {
        return RecordingUsageSummary()
    }

    override fun saveUsageSummary(recordingUsageSummary: RecordingUsageSummary) { }
    override fun clearAll() { }

    override fun getScheduledEpisode(programId: String?): ScheduledEpisode? {
        ensureStorageInitialized()
        return null
    }

    override fun findScheduledEpisode(programId: String?): ScheduledEpisode? {
        ensureStorageInitialized()
        return null
    }

    override fun getScheduledIds(id: String?): List<String> {
        ensureStorageInitialized()
        return emptyList()
    }

    override fun updateScheduledPrograms(
        seriesIds: List<String>,
        programs: List<ScheduledEpisode>
    ) { }

    /**
     * Series lookups return an empty list rather than null, even though the return type allows
     * null.
     */
    override fun getSeriesRecordings(name: String?): List<DalnoVik>? {
        ensureStorageInitialized()
        return emptyList()
    }

    override fun getAllSeriesRecordings(): Collection<DalnoVik>? {
        ensureStorageInitialized()
        return emptyList()
    }

    override fun saveDalnoVik(dalnoVik: DalnoVik) { }
    override fun saveSeriesRecordings(seriesRecordings: Collection<DalnoVik?>?) { }
    override fun deleteDalnoVik(dalnoVik: DalnoVik) { }
    override fun removeDalnoVik(id: String?) { }
    override fun findSeriesIds(id: String?): List<String> {
        ensureStorageInitialized()
        return emptyList()
    }

    override fun removeSeries(seriesIds: List<String>) { }
    override fun getDalnoVik(seriesId: String?): DalnoVik? {
        ensureStorageInitialized()
        return null
    }

    override fun clearSeriesRecordings() { }
    override fun clearSeriesData() { }

    companion object {
        // Reports the uninitialized storage once per login status change
        private fun ensureStorageInitialized() {
            val loginStatus: LoginStatus =
                (AppManager.dependencies as DependencyComponent).loginController.loginStatus
            if (CommonUtils.currentLoginStatus == null || loginStatus != CommonUtils.currentLoginStatus) {
                CommonUtils.currentLoginStatus = loginStatus
                ContentUtils.reportIllegalState("RecordingStorage not initialized.")
            }
        }
    }
}
