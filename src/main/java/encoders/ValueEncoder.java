package encoders;

/**
 * Writes a value as one JSON primitive.
 */
public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {
}
