/*
 * Each overload adds one named field and returns this context, so calls chain; the boolean
 * overload takes the name first, unlike the others.
 */
package encoders;

import java.io.IOException;

/**
 * The fields an ObjectEncoder writes: each call adds one named field.
 */
public interface ObjectEncoderContext {
    ObjectEncoderContext addField(int value, String name) throws IOException;

    ObjectEncoderContext addField(Object value, String name) throws IOException;

    ObjectEncoderContext addField(long value, String name) throws IOException;

    ObjectEncoderContext addField(String name, boolean value) throws IOException;
}
