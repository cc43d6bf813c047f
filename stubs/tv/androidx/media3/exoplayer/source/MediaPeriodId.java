// Stand-in for media3's MediaSource.MediaPeriodId: identifies a period of a media source.
package androidx.media3.exoplayer.source;

public final class MediaPeriodId {
    public final Object periodUid;

    public MediaPeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }

    /** The ad group of an ad period, or -1 (C.INDEX_UNSET) for content. */
    public int adGroupIndex = -1;

    public boolean isAd() {
        return adGroupIndex != -1;
    }
}
