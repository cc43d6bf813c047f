/*
 * Declares the calls the media engine makes on one open stream; DrmPlayer implements it over
 * media3. Callers open once, then control playback, and stop to free it, while events flow back
 * through PlayerEventListener.
 */
package app.engine;

import app.playback2.CaptionStyleSettings;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerState;
import media.tracks.AudioCapabilities;

/**
 * One stream opened by the media engine: it is opened with a URL and a start position, then
 * paused, resumed, sought and stopped; positions are in milliseconds. Errors come as
 * {@link MediaException}s.
 */
public interface PlaybackInstance {
    /** Opens {@code url} and starts playing it from {@code startPositionMs}. */
    void open(String url, PlayerInitConfig config, long startPositionMs) throws MediaException;

    /** Applies the preferred audio track (null keeps the stream's default). */
    void applySettings(AudioCapabilities preferredAudio) throws MediaException;

    /**
     * The instance's current state; DrmPlayer reports CLOSED before open and after stop.
     */
    PlayerState getPlayerState();

    /** The current position in milliseconds. */
    long getPosition();

    /** The stream's duration (its seekable window) in milliseconds, or -1 while it is unknown. */
    long getDuration() throws MediaException;

    /** The live edge's time of day in seconds (the position in milliseconds for a stream that is not live). */
    long getLivePosition();

    /**
     * Moves to positionMs on the stream's timeline; in DrmPlayer this throws before open.
     */
    void seekTo(long positionMs) throws MediaException;

    void pause() throws MediaException;

    void resume() throws MediaException;

    /**
     * Ends playback and frees the stream; DrmPlayer ignores a second call.
     */
    void stop() throws MediaException;

    void setVolume(float volume);

    void setAudioPreference(AudioCapabilities preference);

    /** The token the stream and licence requests carry from now on. */
    void setAccessToken(String token);

    void enableClosedCaptions(CaptionStyleSettings options) throws MediaException;

    void disableClosedCaptions() throws MediaException;

    /** The engine's recent debug log lines, oldest first. */
    String[] getDebugLogs();
}
