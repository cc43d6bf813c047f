/*
 * Declares the callbacks a playback source reports through: raw data, timed metadata, ad breaks,
 * audio track changes, errors with session stats, position and duration progress, and state
 * changes from buffering and start through pause, resume, seek, finish and stop.
 */
package app.playback;

import ads.AdBreak;
import media.tracks.AudioCapabilities;
import app.media.stats.MediaSessionStats;

import java.util.List;

public interface PlaybackCallbacks {
    void onData(byte[] data);

    void onError2(MediaSessionStats stats);

    void onMetadata(String key, String value, long time);

    void onSelected(AdBreak adBreak, MediaSessionStats stats);

    void onTracksChanged(List<AudioCapabilities> list, AudioCapabilities selected);

    void onBuffering();

    void onFinished();

    void onPause();

    void onProgress(long position, long duration);

    void onReady();

    void onResume();

    void onSeek(long position);

    void onStarted();

    void onStop();
}
