// Stand-in for Firebase encoders' ObjectEncoder (firebase-encoders): encodes an object as named fields.
package com.google.firebase.encoders;

public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {
}
