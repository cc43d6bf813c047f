/*
 * Each add writes one primitive and returns this context for chaining; a write may throw
 * IOException.
 */
package encoders;

import java.io.IOException;

/**
 * The value a ValueEncoder writes.
 */
public interface ValueEncoderContext {
    ValueEncoderContext add(String value) throws IOException;

    ValueEncoderContext add(boolean value) throws IOException;
}
