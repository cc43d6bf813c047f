/*
 * Reads the stream to its end in 4096-byte chunks, then decodes all the bytes at once as UTF-8. A
 * multibyte character split across two chunks therefore still decodes whole. The stream is not
 * closed here.
 */
package com.amazon.alexa.vsk.clientlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads an HTTP response body. */
final class HttpUtils {
    static String readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
