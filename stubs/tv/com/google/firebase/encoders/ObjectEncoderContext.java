// Stand-in for Firebase encoders' ObjectEncoderContext (firebase-encoders): where an ObjectEncoder
// adds the named fields of an object.
package com.google.firebase.encoders;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext add(String name, Object obj) throws IOException;

    ObjectEncoderContext add(String name, int value) throws IOException;

    ObjectEncoderContext add(String name, long value) throws IOException;

    ObjectEncoderContext add(String name, boolean value) throws IOException;
}
