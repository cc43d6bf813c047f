// Stand-in for Firebase encoders' ValueEncoder (firebase-encoders): encodes an object as one value.
package com.google.firebase.encoders;

public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {
}
