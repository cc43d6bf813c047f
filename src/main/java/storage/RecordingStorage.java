/*
 * This is a contract only. Its methods cover recordings, DalnoVik entries, scheduled episodes and
 * the usage summary, each with keyed lookups, single and bulk saves, deletes and clears.
 * Recordings are found by recording id, program id, series id or shared reference id, and DalnoVik
 * entries by series id or entry id.
 */
package storage;

import com.symerex.client.rest.data.DalnoVik;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.RecordingUsageSummary;
import com.symerex.client.rest.data.ScheduledEpisode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Where the profile's recordings, series recording rules, the episodes those rules will record and
 * the recording quota are kept on the device.
 */
public interface RecordingStorage {
    /** The recording with this recording id. */
    Recording getRecording(String id);

    /** The recording of the program with this id. */
    Recording findRecording(String programId);

    /** The ids of the recordings of a series. */
    List<String> getRecordingIds(String seriesId);

    /** The recordings of the shared reference, also added to [into] when given. */
    List<Recording> findRecordings(String sharedRefId, ArrayList<?> into);

    void saveRecording(Recording recording);

    void saveRecordings(Collection<Recording> recordings);

    void deleteRecording(Recording recording);

    void deleteRecordings(Collection<Recording> recordings);

    /**
     * Removes a recording by its stored object id, unlike deleteRecording, which takes the
     * recording object itself.
     */
    void removeRecording(long objectId);

    void clearRecordings();

    /**
     * Removes an episode by its stored object id.
     */
    void removeEpisode(long objectId);

    RecordingUsageSummary getUsageSummary();

    void saveUsageSummary(RecordingUsageSummary recordingUsageSummary);

    void clearAll();

    ScheduledEpisode getScheduledEpisode(String programId);

    ScheduledEpisode findScheduledEpisode(String programId);

    /** The program ids of the episodes scheduled for a series. */
    List<String> getScheduledIds(String seriesId);

    /** Replaces the episodes scheduled for these series. */
    void updateScheduledPrograms(List<String> seriesIds, List<ScheduledEpisode> programs);

    /**
     * Returns a list, because one series id can map to more than one DalnoVik entry, while
     * getDalnoVik returns a single entry for the same key.
     */
    List<DalnoVik> getSeriesRecordings(String seriesId);

    Collection<DalnoVik> getAllSeriesRecordings();

    void saveDalnoVik(DalnoVik dalnoVik);

    void saveSeriesRecordings(Collection<DalnoVik> seriesRecordings);

    void deleteDalnoVik(DalnoVik dalnoVik);

    /** Removes the series recording rule with this id. */
    void removeDalnoVik(String id);

    /** The series ids of the episodes scheduled under a shared reference. */
    List<String> findSeriesIds(String sharedRefId);

    /**
     * Takes series ids, the same form that findSeriesIds returns for a shared reference.
     */
    void removeSeries(List<String> seriesIds);

    DalnoVik getDalnoVik(String seriesId);

    void clearSeriesRecordings();

    void clearSeriesData();
}
