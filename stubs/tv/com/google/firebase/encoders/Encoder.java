// Stand-in for Firebase encoders' Encoder (firebase-encoders, not served as a jar): writes one
// value into an encoding context.
package com.google.firebase.encoders;

import java.io.IOException;

public interface Encoder<TValue, TContext> {
    void encode(TValue obj, TContext context) throws IOException;
}
