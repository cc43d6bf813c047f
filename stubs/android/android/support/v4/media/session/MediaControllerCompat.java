// Stand-in for android.support.v4.media.session.MediaControllerCompat (androidx media /
// support-v4, not served as a jar): controls a MediaSessionCompat of this process, reads its state
// and metadata, and tells registered callbacks of their changes.
package android.support.v4.media.session;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MediaControllerCompat {
    private final MediaSessionCompat mSession;
    private final TransportControls mControls;
    private final Map<Callback, Handler> mCallbacks = new LinkedHashMap<>();

    public MediaControllerCompat(Context context, MediaSessionCompat session) {
        this(context, session.getSessionToken());
    }

    /**
     * In this stub the token holds the session object itself, and the controller calls it directly
     * in the same process. In the library the token wraps the platform session's token, and
     * commands go through the platform.
     */
    public MediaControllerCompat(Context context, MediaSessionCompat.Token sessionToken) {
        if (sessionToken == null) throw new IllegalArgumentException("sessionToken must not be null");
        mSession = sessionToken.mSession;
        mControls = new TransportControls(mSession);
        mSession.mControllers.add(this);
    }

    public MediaSessionCompat.Token getSessionToken() {
        return mSession.getSessionToken();
    }

    public TransportControls getTransportControls() {
        return mControls;
    }

    public PlaybackStateCompat getPlaybackState() {
        return mSession.mState;
    }

    public MediaMetadataCompat getMetadata() {
        return mSession.mMetadata;
    }

    public void registerCallback(Callback callback, Handler handler) {
        if (callback == null) throw new IllegalArgumentException("callback must not be null");
        mCallbacks.put(callback, handler != null ? handler : new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()));
    }

    public void unregisterCallback(Callback callback) {
        if (callback == null) throw new IllegalArgumentException("callback must not be null");
        mCallbacks.remove(callback);
    }

    void dispatchState(final PlaybackStateCompat state) {
        for (final Map.Entry<Callback, Handler> e : new LinkedHashMap<>(mCallbacks).entrySet()) {
            e.getValue().post(() -> {
                if (mCallbacks.containsKey(e.getKey())) e.getKey().onPlaybackStateChanged(state);
            });
        }
    }

    void dispatchMetadata(final MediaMetadataCompat metadata) {
        for (final Map.Entry<Callback, Handler> e : new LinkedHashMap<>(mCallbacks).entrySet()) {
            e.getValue().post(() -> {
                if (mCallbacks.containsKey(e.getKey())) e.getKey().onMetadataChanged(metadata);
            });
        }
    }

    void dispatchSessionDestroyed() {
        for (final Map.Entry<Callback, Handler> e : new LinkedHashMap<>(mCallbacks).entrySet()) {
            e.getValue().post(() -> {
                if (mCallbacks.containsKey(e.getKey())) e.getKey().onSessionDestroyed();
            });
        }
    }

    /** Told when the session's state or metadata changes, and when the session is released. */
    public abstract static class Callback {
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
        }

        public void onMetadataChanged(MediaMetadataCompat metadata) {
        }

        public void onSessionDestroyed() {
        }
    }

    /** Asks the session to play, pause, stop, seek or run a custom action. */
    public static final class TransportControls {
        private final MediaSessionCompat mSession;

        TransportControls(MediaSessionCompat session) {
            mSession = session;
        }

        public void play() {
            mSession.dispatch(MediaSessionCompat.Callback::onPlay);
        }

        public void pause() {
            mSession.dispatch(MediaSessionCompat.Callback::onPause);
        }

        public void stop() {
            mSession.dispatch(MediaSessionCompat.Callback::onStop);
        }

        public void fastForward() {
            mSession.dispatch(MediaSessionCompat.Callback::onFastForward);
        }

        public void rewind() {
            mSession.dispatch(MediaSessionCompat.Callback::onRewind);
        }

        public void playFromUri(Uri uri, Bundle extras) {
            mSession.dispatch(c -> c.onPlayFromUri(uri, extras));
        }

        public void seekTo(long pos) {
            mSession.dispatch(c -> c.onSeekTo(pos));
        }

        public void sendCustomAction(String action, Bundle args) {
            mSession.dispatch(c -> c.onCustomAction(action, args));
        }
    }
}
