/*
 * Value encoder that writes a Boolean as a JSON boolean through the context's add call; JsonConfig
 * registers the shared INSTANCE for Boolean.
 */
package json.encoder;

import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import java.io.IOException;

public final class BooleanEncoder implements ValueEncoder {
    public static final BooleanEncoder INSTANCE = new BooleanEncoder();

    @Override
    public final void encode(Object object, Object valueEncoderContext) throws IOException {
        ((ValueEncoderContext) valueEncoderContext).add((Boolean) object);
    }
}
