// Stand-in for media3's StreamKey: one stream of a manifest, by period, group and stream index.
package androidx.media3.common;

public final class StreamKey implements Bundleable {
    public static final String FIELD_PERIOD_INDEX = Integer.toString(0, Character.MAX_RADIX);
    public static final String FIELD_GROUP_INDEX = Integer.toString(1, Character.MAX_RADIX);
    public static final String FIELD_STREAM_INDEX = Integer.toString(2, Character.MAX_RADIX);

    public final int periodIndex;
    public final int groupIndex;
    public final int streamIndex;

    public StreamKey(int periodIndex, int groupIndex, int streamIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.streamIndex = streamIndex;
    }
}
