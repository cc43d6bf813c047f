/*
 * Encodes one value as JSON to a Writer using a JsonConfig. Each call builds a new JsonValueWriter
 * from the config's maps, fallback and null policy, encodes the value, checks the context is still
 * active and flushes the output.
 */
package json.encoder;

import java.io.IOException;
import java.io.Writer;

public final class JsonEncoder {
    public final JsonConfig config;

    public JsonEncoder(JsonConfig config) {
        this.config = config;
    }

    public final void encode(Writer out, Object object) throws IOException {
        new JsonValueWriter(out, this.config.objectEncoders, this.config.valueEncoders, this.config.fallbackEncoder, this.config.ignoreNullValues).encodeValue(object).checkActive();
        out.flush();
    }
}
