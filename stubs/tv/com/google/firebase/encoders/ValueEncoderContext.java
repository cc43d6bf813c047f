// Stand-in for Firebase encoders' ValueEncoderContext (firebase-encoders): where a ValueEncoder
// writes its one value.
package com.google.firebase.encoders;

import java.io.IOException;

public interface ValueEncoderContext {
    ValueEncoderContext add(String value) throws IOException;

    ValueEncoderContext add(boolean value) throws IOException;
}
