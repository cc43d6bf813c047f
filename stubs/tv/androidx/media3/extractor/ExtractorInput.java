// Stand-in for media3's androidx.media3.extractor.ExtractorInput (media3 extractor, not served as a
// jar): the input an extractor reads its bytes from.
package androidx.media3.extractor;

import java.io.IOException;

public interface ExtractorInput {
    /** Reads exactly length bytes into target; false when the input ends first and allowEndOfInput is set. */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;
}
