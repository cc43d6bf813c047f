// Stand-in for Fresco's EncodedImage: the undecoded bytes of an image.
package com.facebook.imagepipeline.image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class EncodedImage {
    private final byte[] bytes;

    public EncodedImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    public int getSize() {
        return bytes.length;
    }
}
