// Stand-in for media3's DashMediaSource: a DASH source. It loads no manifest; it keeps the one it has, counts
// the times its timeline was rebuilt from it, and whether a manifest refresh is scheduled.
package androidx.media3.exoplayer.dash;

public final class DashMediaSource {
    public Object manifest;
    public int timelineUpdateCount;
    public boolean manifestRefreshScheduled;

    /** Rebuilds the timeline from the current manifest; with scheduleRefresh the next manifest load is scheduled. */
    public void processManifest(boolean scheduleRefresh) {
        timelineUpdateCount++;
        if (scheduleRefresh) {
            manifestRefreshScheduled = true;
        }
    }
}
