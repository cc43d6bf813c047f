package encoders;

/**
 * Writes an object's fields between the braces the JSON writer opens.
 */
public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {
}
