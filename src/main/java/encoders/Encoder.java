/*
 * A single-method contract for writing a value into a context; it may throw IOException.
 */
package encoders;

import java.io.IOException;

/**
 * Writes one value of type TValue into a context of type TContext (the object or value step of the JSON encoder).
 */
public interface Encoder<TValue, TContext> {
    void encode(TValue value, TContext context) throws IOException;
}
