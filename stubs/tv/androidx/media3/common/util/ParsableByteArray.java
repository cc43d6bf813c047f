// Stand-in for media3's androidx.media3.common.util.ParsableByteArray (media3 common, not served as
// a jar): a byte array of a given size that readers fill and parse.
package androidx.media3.common.util;

public final class ParsableByteArray {
    private final byte[] data;

    public ParsableByteArray(int limit) {
        this.data = new byte[limit];
    }

    public byte[] getData() {
        return data;
    }
}
