/*
 * Fallback object encoder that accepts no type: encode always throws EncodingException carrying
 * the value's canonical class name. JsonConfig installs the shared INSTANCE as its default
 * fallback.
 */
package json.encoder;

import com.google.firebase.encoders.EncodingException;

import encoders.ObjectEncoder;

public final class UnsupportedTypeEncoder implements ObjectEncoder {
    public static final UnsupportedTypeEncoder INSTANCE = new UnsupportedTypeEncoder();

    @Override
    public final void encode(Object object, Object objectEncoderContext) {
        throw new EncodingException("Couldn't find encoder for type " + object.getClass().getCanonicalName());
    }
}
