// Stand-in for media3's DefaultDrmSessionManager. No licence server is reached: every session it opens ends in
// the error state (the keys are refused), so protected content never plays. It keeps the manager's bookkeeping:
// prepare count, playback looper, and the sessions acquired ahead of use.
package androidx.media3.exoplayer.drm;

import android.os.Looper;

import androidx.media3.common.Format;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DefaultDrmSessionManager implements DrmSessionManager {
    public int prepareCallsCount;
    public Looper playbackLooper;
    public final Set<PreacquiredSessionReference> preacquiredSessionReferences = new CopyOnWriteArraySet<>();

    @Override
    public int getCryptoType(Format format) {
        // Gives 0 for every format. media3 gives a nonzero crypto type when the format carries DRM
        // init data.
        return 0;
    }

    public void prepare() {
        prepareCallsCount++;
    }

    public void release() {
        if (prepareCallsCount > 0) {
            prepareCallsCount--;
        }
        if (prepareCallsCount == 0) {
            for (PreacquiredSessionReference reference : preacquiredSessionReferences) {
                reference.release();
            }
        }
    }

    public void setPlayer(Looper playbackLooper) {
        this.playbackLooper = playbackLooper;
    }

    /** Opens a session for the format on the playback looper; the licence request is refused. */
    public DrmSession acquireSession(Looper playbackLooper, DrmSessionEventListener.EventDispatcher eventDispatcher,
            Format format, boolean shouldReleasePreacquiredSessionsBeforeRetrying) {
        // Every format gets a failing session, even one with no DRM data, for which media3 returns
        // null or a placeholder session. The looper and retry flag are ignored.
        RefusedSession session = new RefusedSession();
        session.acquire(eventDispatcher);
        return session;
    }

    /** A session acquired ahead of use; the manager keeps it in preacquiredSessionReferences until released. */
    public static class PreacquiredSessionReference implements DrmSessionReference {
        /** The manager that holds this reference (the outer instance of the library's inner class). */
        public final DefaultDrmSessionManager this$0;
        public final DrmSessionEventListener.EventDispatcher eventDispatcher;
        public DrmSession session;
        public boolean isReleased;

        public PreacquiredSessionReference(DefaultDrmSessionManager manager,
                DrmSessionEventListener.EventDispatcher eventDispatcher) {
            this.this$0 = manager;
            this.eventDispatcher = eventDispatcher;
        }

        @Override
        public void release() {
            if (!isReleased) {
                if (session != null) {
                    session.release(eventDispatcher);
                }
                this$0.preacquiredSessionReferences.remove(this);
                isReleased = true;
            }
        }
    }

    private static final class RefusedSession implements DrmSession {
        private int referenceCount;
        private final Exception error = new IllegalStateException("DRM licence refused");

        @Override
        public int getState() {
            return referenceCount > 0 ? STATE_ERROR : STATE_RELEASED;
        }

        @Override
        public Exception getError() {
            return referenceCount > 0 ? error : null;
        }

        @Override
        public void acquire(DrmSessionEventListener.EventDispatcher eventDispatcher) {
            referenceCount++;
            if (eventDispatcher != null) {
                // The error goes to the dispatcher on every acquire, even for a session that has
                // already failed.
                eventDispatcher.drmSessionManagerError(error);
            }
        }

        @Override
        public void release(DrmSessionEventListener.EventDispatcher eventDispatcher) {
            if (referenceCount > 0) {
                referenceCount--;
            }
        }
    }
}
