/*
 * Action with three behaviours chosen by mode; target and both arguments are cast to the types of
 * the chosen mode. Mode 0 asks the handler to delete a series' episode recordings, and mode 1 sets
 * DalnoVik for a content item. Any other mode restarts playback on a channel. It fetches the
 * channel's current program from the EPG service, blocking the calling thread until the request
 * answers. If the playing content is that program, it starts a new non-resumable playback of the
 * channel; otherwise it resumes the channel through the MediaResumer.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.MediaResumer;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.playback.PlaybackHelper;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.TimeUtils;

import functions.Action;
import app.helpers.AppLogger;
import app.player.PlaybackTiming;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class RecordingTaskAction implements Action {

    public RecordingTaskAction(int mode, Object target, Object first, Object second) {
        this.mode = mode;
        this.target = target;
        this.arg1 = first;
        this.arg2 = second;
    }

    @SuppressWarnings("unused")
    @Override
    public void call() {
        switch (mode) {
            case 0:
                RecordingActionHandler manager = (RecordingActionHandler) target;
                SeriesEpisodeRecordingsModel episodes = (SeriesEpisodeRecordingsModel) arg1;
                RecordingCallback rc = (RecordingCallback) arg2;

                manager.deleteEpisodes(episodes, rc);
                break;
            case 1:
                manager = (RecordingActionHandler) target;
                ContentData data = (ContentData) arg1;
                RecordingCallback resultCallback = (RecordingCallback) arg2;

                manager.setDalnoVik(data, resultCallback);
                break;
            default:
                MediaResumer resumer = (MediaResumer) target;
                String id = (String) arg1;
                ContentData playingContent = (ContentData) arg2;
                // Asks for the program airing now on channel id; the false flag is passed through
                // as given.
                rx.Single currentProgramRequest = AppManager.sessionHelper
                        .getEpgService()
                        .getCurrentProgram(TimeUtils.now(), id, false);

                // These holders let the subscription lambdas hand the value or the error back to
                // the waiting thread.
                AtomicReference<ProgramData> programData = new AtomicReference<>();
                AtomicReference<Throwable> errorRef = new AtomicReference<>();

                // A count of one lets whichever outcome arrives first, success or error, release
                // the wait.
                CountDownLatch latch = new CountDownLatch(1);

                // Block until the program request has delivered a result or an error.
                AppLogger.awaitLatch(latch, currentProgramRequest.subscribe(
                        value -> { programData.set((ProgramData) value); latch.countDown(); },
                        e -> { errorRef.set((Throwable) e); latch.countDown(); }));

                // the program_data request failed
                Throwable error = errorRef.get();
                // An error is passed to AppLogger.propagate before this branch ends.
                if (error != null) {
                    AppLogger.propagate(error);
                    throw null;
                }

                ProgramData currentProgram = programData.get();

                // Compares by id. If both ids are "p1", the playing item is the current program
                // and the channel is started anew; any other id resumes the channel instead.
                if (playingContent.id.equals(currentProgram.id)) {

                    EpgChannel epg = AppManager.services
                            .getEpgManager()
                            .getChannel(id);

                    // A channel unknown to the EPG manager means no playback is started.
                    if (epg != null) {
                        ContentData content = ContentDataFactory.fromChannel(epg);
                        MenuHost menuHost = resumer.menuHost;
                        ContentHost host = resumer.contentHost;
                        PlaybackHelper playbackHelper = new PlaybackHelper(host, menuHost);
                        PlaybackTiming timing = new PlaybackTiming(content);
                        // The timing is built from the channel's content rather than the playing
                        // item, and it is marked not resumable before the request starts.
                        timing.resumable = false;
                        playbackHelper.startRequest(timing);
                    }
                } else {
                    // Resuming goes through the MediaResumer instead of building a new playback
                    // request.
                    resumer.resumeChannel(id);
                }

                break;
        }
    }

    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final int mode;
}
