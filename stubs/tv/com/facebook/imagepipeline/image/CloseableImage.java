// Stand-in for Fresco's CloseableImage: a decoded image held by the pipeline.
package com.facebook.imagepipeline.image;

import java.io.Closeable;

public abstract class CloseableImage implements Closeable {
    public abstract int getWidth();

    public abstract int getHeight();

    public abstract boolean isClosed();
}
