// Stand-in for Fresco's WriterCallback: writes an entry of the disk cache.
package com.facebook.cache.common;

import java.io.IOException;
import java.io.OutputStream;

public interface WriterCallback {
    void write(OutputStream os) throws IOException;
}
