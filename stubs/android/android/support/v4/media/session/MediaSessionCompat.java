// Stand-in for android.support.v4.media.session.MediaSessionCompat (androidx media / support-v4,
// not served as a jar): a media session inside this process. Its controllers' transport controls
// reach its Callback on the callback's handler, and the state and metadata it is given reach the
// controllers' callbacks.
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

public class MediaSessionCompat {
    public static final int FLAG_HANDLES_MEDIA_BUTTONS = 1;
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = 1 << 1;

    private final Token mToken = new Token(this);
    private Callback mCallback;
    private Handler mCallbackHandler;
    private boolean mActive;
    PlaybackStateCompat mState;
    MediaMetadataCompat mMetadata;
    final List<MediaControllerCompat> mControllers = new ArrayList<>();

    /**
     * This stub checks only the tag and ignores the context; the library also throws
     * IllegalArgumentException for a null context.
     */
    public MediaSessionCompat(Context context, String tag) {
        if (tag == null || tag.isEmpty()) throw new IllegalArgumentException("tag must not be null or empty");
    }

    public void setCallback(Callback callback, Handler handler) {
        mCallback = callback;
        mCallbackHandler = handler != null ? handler : new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public void setCallback(Callback callback) {
        setCallback(callback, null);
    }

    public void setFlags(int flags) {
    }

    /**
     * Ignored in this stub; the library hands the receiver to the session for media buttons.
     */
    public void setMediaButtonReceiver(PendingIntent mbr) {
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public boolean isActive() {
        return mActive;
    }

    /** Ends the session: it stops taking commands and its controllers are told. */
    public void release() {
        mActive = false;
        mCallback = null;
        for (MediaControllerCompat controller : new ArrayList<>(mControllers)) controller.dispatchSessionDestroyed();
        mControllers.clear();
    }

    public Token getSessionToken() {
        return mToken;
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        mState = state;
        for (MediaControllerCompat controller : new ArrayList<>(mControllers)) controller.dispatchState(state);
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        mMetadata = metadata;
        for (MediaControllerCompat controller : new ArrayList<>(mControllers)) controller.dispatchMetadata(metadata);
    }

    /** Runs a transport command on the session's callback, on the callback's handler. */
    void dispatch(final Command command) {
        final Callback callback = mCallback;
        if (callback == null) return;
        mCallbackHandler.post(() -> command.run(callback));
    }

    interface Command {
        void run(Callback callback);
    }

    /** The way controllers find this session. */
    public static final class Token {
        final MediaSessionCompat mSession;

        Token(MediaSessionCompat session) {
            mSession = session;
        }
    }

    /** What the session does when a controller asks for a transport command. */
    public abstract static class Callback {
        public void onPlay() {
        }

        public void onPause() {
        }

        public void onStop() {
        }

        public void onSeekTo(long pos) {
        }

        public void onFastForward() {
        }

        public void onRewind() {
        }

        public void onPlayFromUri(Uri uri, Bundle extras) {
        }

        public void onCustomAction(String action, Bundle extras) {
        }

        /**
         * Always false in this stub. The library's default reads the key event, calls onPlay,
         * onPause and the like, and returns true when it handled the event.
         */
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return false;
        }
    }
}
