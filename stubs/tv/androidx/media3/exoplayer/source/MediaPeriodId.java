// Stand-in for media3's MediaSource.MediaPeriodId: identifies a period of a media source.
package androidx.media3.exoplayer.source;

public final class MediaPeriodId {
    public final Object periodUid;

    public MediaPeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }
}
