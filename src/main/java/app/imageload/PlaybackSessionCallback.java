/*
 * Session listener whose only active callback is onPositionChanged; every other event is accepted
 * and ignored. It also carries state shared with the catchup scheduling action: the last known
 * program, a pending-update flag that the action clears, and a separate listener to which the
 * action forwards program updates.
 */
package app.imageload;

import mediasession.PlaybackSession;
import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;

import ads.AdBreak;
import app.media.stats.MediaSessionStats;
import media.tracks.AudioCapabilities;
import com.symerex.client.connect.core.datasources.CallbackDispatcher;
import com.symerex.client.connect.core.device.ResetTask;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.rest.data.ProgramData;
import rx.android.schedulers.AndroidSchedulers;

import java.util.List;


public final class PlaybackSessionCallback implements PlaybackSession.SessionListener {

    public static final int DEFAULT_STATE;

    /**
     * Cleared by the catchup scheduling action once it has checked for a program change, whether
     * or not one was found.
     */
    public boolean pendingUpdate;

    /**
     * Compared by id against the session model's program to detect a change. Null makes any new
     * program count as a change.
     */
    public ProgramData currentProgram;

    public boolean enabled = true;

    public final Context appContext;

    public final PlaybackSession session;

    public final MediaControllerCompat controller;

    /**
     * A distinct listener, not this object; the catchup scheduling action calls its
     * onProgramUpdated when the program id changes.
     */
    public final PlaybackSession.SessionListener listener;

    static {
        DEFAULT_STATE = 0;
    }

    public PlaybackSessionCallback(Context context, PlaybackSession playbackSession, MediaControllerCompat controller, PlaybackSession.SessionListener sessionListener) {
        // Keeping the application context rather than the given one avoids holding an activity for
        // the life of this callback.
        this.appContext = context.getApplicationContext();
        this.session = playbackSession;
        this.controller = controller;
        this.listener = sessionListener;
    }

    @Override
    public final void onPlaybackStarted() {
    }

    @Override
    public final void onPlaybackStopped() {
    }

    @Override
    public final void onPlaybackPaused() {
    }

    @Override
    public final void onDataReceived(byte[] bArr) {
    }

    @Override
    public final void onProgramChanged(EpgChannel epgChannel, MediaSessionType mediaSessionType, boolean z) {
    }

    @Override
    public final void onTracksChanged(List list, AudioCapabilities audioCapabilities) {
    }

    @Override
    public final void onMetadataChanged(AdBreak adBreak, MediaSessionStats mediaSessionStats) {
    }

    @Override
    public final void onStateChanged(MediaSessionStats mediaSessionStats) {
    }

    @Override
    public final void onBufferingStarted() {
    }

    @Override
    public final void onProgramUpdated() {
    }

    @Override
    public final void onSessionEnded() {
    }

    @Override
    public final void onBufferProgress(long j, long j2) {
    }

    @Override
    public final void onPositionChanged(long j) {
        // Each position change builds a new task and runs it on the Android main thread, with
        // ResetTask receiving completion and CallbackDispatcher receiving any error. Nothing here
        // throttles this, so it runs as often as positions are reported.
        rx.functions.Action0 onSubscribe = new LifecycleTaskRunner(this, 2);
        rx.Completable.fromAction(onSubscribe).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new ResetTask(3), new CallbackDispatcher(3));
    }

    @Override
    public final void onError() {
    }
}
