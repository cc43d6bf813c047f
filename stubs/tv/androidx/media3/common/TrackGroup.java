// Stand-in for media3's TrackGroup: formats of one track that differ only in quality.
package androidx.media3.common;

public final class TrackGroup {
    public final String id;
    public final int length;
    public final int type;
    private final Format[] formats;

    public TrackGroup(String id, Format... formats) {
        this.id = id;
        this.formats = formats;
        this.length = formats.length;
        String mime = formats.length > 0 ? formats[0].sampleMimeType : null;
        // Any other mime counts as text here, but media3 would type application/id3 as metadata.
        this.type = mime == null ? C.TRACK_TYPE_UNKNOWN : mime.startsWith("video") ? C.TRACK_TYPE_VIDEO
                : mime.startsWith("audio") ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_TEXT;
    }

    public TrackGroup(Format... formats) {
        this("", formats);
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    public int indexOf(Format format) {
        for (int i = 0; i < formats.length; i++) {
            if (format == formats[i]) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }
}
