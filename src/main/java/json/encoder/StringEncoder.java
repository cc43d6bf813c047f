/*
 * Value encoder that writes a String as a JSON string through the context's add call; JsonConfig
 * registers the shared INSTANCE for String.
 */
package json.encoder;

import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import java.io.IOException;

public final class StringEncoder implements ValueEncoder {
    public static final StringEncoder INSTANCE = new StringEncoder();

    @Override
    public final void encode(Object object, Object valueEncoderContext) throws IOException {
        ((ValueEncoderContext) valueEncoderContext).add((String) object);
    }
}
