// Stand-in for media3's DecoderInputBuffer: one sample handed to a decoder (its bytes, time and flags).
package androidx.media3.decoder;

import java.nio.ByteBuffer;

public class DecoderInputBuffer {
    public static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;

    public ByteBuffer data;
    public long timeUs;
    private int flags;

    /**
     * The replacement mode is ignored here. media3 keeps it, and when it is disabled,
     * ensureSpaceForWrite throws instead of growing data.
     */
    public DecoderInputBuffer(int bufferReplacementMode) {
    }

    public void ensureSpaceForWrite(int length) {
        if (data == null) {
            data = ByteBuffer.allocate(length);
            return;
        }
        if (data.remaining() < length) {
            ByteBuffer bigger = ByteBuffer.allocate(data.position() + length);
            data.flip();
            bigger.put(data);
            data = bigger;
        }
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final boolean getFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void clear() {
        flags = 0;
        if (data != null) {
            data.clear();
        }
    }
}
