/*
 * No-op implementation of PlaybackCallbacks in which every callback has an empty body, so a
 * subclass overrides only the events it needs.
 */
package app.player;

import app.media.stats.MediaSessionStats;
import app.playback.PlaybackCallbacks;

import java.util.List;

import ads.AdBreak;
import media.tracks.AudioCapabilities;

public class EmptyPlayerListener implements PlaybackCallbacks {

    @Override
    public void onStarted() {

    }

    /**
     * Declared final, unlike the other callbacks here, so a subclass of this class cannot override
     * onReady.
     */
    @Override
    public final void onReady() {

    }

    @Override
    public void onProgress(long position, long duration) {

    }

    @Override
    public void onBuffering() {

    }

    @Override
    public void onSeek(long startPosition) {

    }

    @Override
    public void onData(byte[] data) {

    }

    @Override
    public void onError2(MediaSessionStats mediaErrorInfo) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSelected(AdBreak adBreak, MediaSessionStats stats)
    {
        // Empty implementation for PlaybackCallbacks.
    }

    @Override
    public void onTracksChanged(List<AudioCapabilities> capabilities, AudioCapabilities list) {

    }

    @Override
    public void onMetadata(String key, String value, long time) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onResume() {
    }
}
