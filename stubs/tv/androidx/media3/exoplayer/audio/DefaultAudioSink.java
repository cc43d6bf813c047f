// Stand-in for media3's DefaultAudioSink: the shared executor its audio tracks are released on, counted by the
// releases still pending.
package androidx.media3.exoplayer.audio;

import java.util.concurrent.ExecutorService;

public final class DefaultAudioSink {
    public static final Object releaseExecutorLock = new Object();
    public static ExecutorService releaseExecutor;
    public static int pendingReleaseCount;

    private DefaultAudioSink() {
    }
}
