// Stand-in for android.support.v4.media.session.PlaybackStateCompat (androidx media / support-v4,
// not served as a jar): the state a media session reports (playing, paused...), with position,
// allowed actions, error and extras.
package android.support.v4.media.session;

import android.os.Bundle;
import android.os.SystemClock;

public final class PlaybackStateCompat {
    public static final long ACTION_STOP = 1L;
    public static final long ACTION_PAUSE = 1L << 1;
    public static final long ACTION_REWIND = 1L << 3;
    public static final long ACTION_FAST_FORWARD = 1L << 6;
    public static final long ACTION_SEEK_TO = 1L << 8;
    public static final long ACTION_PLAY_PAUSE = 1L << 9;
    public static final long ACTION_PLAY_FROM_URI = 1L << 13;

    public static final int STATE_NONE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_ERROR = 7;

    final int mState;
    final long mPosition;
    final long mBufferedPosition;
    /**
     * Speed and update time are stored here, but unlike the library, which offers getPlaybackSpeed
     * and getLastPositionUpdateTime, this stub has no public getter for them.
     */
    final float mSpeed;
    final long mActions;
    final int mErrorCode;
    final CharSequence mErrorMessage;
    final long mUpdateTime;
    final Bundle mExtras;

    private PlaybackStateCompat(Builder b) {
        mState = b.mState;
        mPosition = b.mPosition;
        mBufferedPosition = b.mBufferedPosition;
        mSpeed = b.mSpeed;
        mActions = b.mActions;
        mErrorCode = b.mErrorCode;
        mErrorMessage = b.mErrorMessage;
        mUpdateTime = b.mUpdateTime;
        mExtras = b.mExtras;
    }

    public int getState() {
        return mState;
    }

    public long getPosition() {
        return mPosition;
    }

    /**
     * Always 0 in this stub, because no builder method sets it; the library's Builder has
     * setBufferedPosition.
     */
    public long getBufferedPosition() {
        return mBufferedPosition;
    }

    public long getActions() {
        return mActions;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public CharSequence getErrorMessage() {
        return mErrorMessage;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    @Override
    public String toString() {
        return "PlaybackState {state=" + mState + ", position=" + mPosition + ", speed=" + mSpeed
                + ", actions=" + mActions + ", error code=" + mErrorCode + ", error message=" + mErrorMessage + "}";
    }

    public static final class Builder {
        private int mState;
        private long mPosition;
        private long mBufferedPosition;
        private float mSpeed;
        private long mActions;
        private int mErrorCode;
        private CharSequence mErrorMessage;
        private long mUpdateTime;
        private Bundle mExtras;

        public Builder() {
        }

        public Builder(PlaybackStateCompat source) {
            mState = source.mState;
            mPosition = source.mPosition;
            mBufferedPosition = source.mBufferedPosition;
            mSpeed = source.mSpeed;
            mActions = source.mActions;
            mErrorCode = source.mErrorCode;
            mErrorMessage = source.mErrorMessage;
            mUpdateTime = source.mUpdateTime;
            mExtras = source.mExtras;
        }

        public Builder setState(int state, long position, float playbackSpeed) {
            return setState(state, position, playbackSpeed, SystemClock.elapsedRealtime());
        }

        public Builder setState(int state, long position, float playbackSpeed, long updateTime) {
            mState = state;
            mPosition = position;
            mSpeed = playbackSpeed;
            mUpdateTime = updateTime;
            return this;
        }

        public Builder setActions(long actions) {
            mActions = actions;
            return this;
        }

        public Builder setErrorMessage(int errorCode, CharSequence errorMessage) {
            mErrorCode = errorCode;
            mErrorMessage = errorMessage;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            mExtras = extras;
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(this);
        }
    }
}
