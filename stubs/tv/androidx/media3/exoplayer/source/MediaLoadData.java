// Stand-in for media3's MediaLoadData: what a media source loads (the data type and its format).
package androidx.media3.exoplayer.source;

import androidx.media3.common.Format;

public final class MediaLoadData {
    public final int dataType;
    public final Format trackFormat;

    public MediaLoadData(int dataType, Format trackFormat) {
        this.dataType = dataType;
        this.trackFormat = trackFormat;
    }
}
