// Stand-in for media3's DataSource: a source of media bytes that is opened, read and closed.
package androidx.media3.datasource;

import java.io.IOException;

public interface DataSource {
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
