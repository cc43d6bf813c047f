/*
 * Writes Java values as JSON through Android's JsonWriter and is also the context that registered
 * encoders call back into. encodeValue picks the form by type: null, numbers, Base64 for byte
 * arrays, arrays and collections as JSON arrays, String-keyed maps as objects, then registered
 * object encoders, value encoders, enum names and finally the fallback encoder. Object encoders
 * write their fields through the addField overloads, and the Object overload goes through
 * encodeField for null handling. Most writes call checkActive first, which throws once active is
 * false.
 */
package json.encoder;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;

import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class JsonValueWriter implements ObjectEncoderContext, ValueEncoderContext {
    /**
     * checkActive throws when this is false.
     */
    public boolean active = true;
    public final JsonWriter writer;
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;
    /**
     * When true, encodeField skips a null value entirely, writing neither its name nor a value.
     */
    public final boolean ignoreNullValues;

    public JsonValueWriter(Writer output, HashMap objectEncoders, HashMap valueEncoders, UnsupportedTypeEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.writer = new JsonWriter(output);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override
    public final JsonValueWriter addField(int value, String name) throws IOException {
        checkActive();
        this.writer.name(name);
        checkActive();
        this.writer.value((long) value);
        return this;
    }

    @Override
    public final JsonValueWriter addField(Object object, String name) throws IOException {
        // Object fields go through encodeField so the null policy and the type dispatch apply.
        return encodeField(object, name);
    }

    @Override
    public final JsonValueWriter addField(long value, String name) throws IOException {
        checkActive();
        this.writer.name(name);
        checkActive();
        this.writer.value(value);
        return this;
    }

    @Override
    public final JsonValueWriter addField(String name, boolean value) throws IOException {
        checkActive();
        this.writer.name(name);
        checkActive();
        this.writer.value(value);
        return this;
    }

    @Override
    public final JsonValueWriter add(String str) throws IOException {
        checkActive();
        this.writer.value(str);
        return this;
    }

    @Override
    public final JsonValueWriter add(boolean value) throws IOException {
        checkActive();
        this.writer.value(value);
        return this;
    }

    /**
     * Type checks run in a fixed order: numbers, arrays, collections and maps are handled before
     * the registries, so a registered encoder for a Number, Collection or Map class is never
     * consulted. Lookup uses the exact runtime class, so a subclass of a registered type is not
     * matched.
     */
    public final JsonValueWriter encodeValue(Object object) throws IOException {
        JsonWriter jsonWriter = this.writer;
        if (object == null) {
            jsonWriter.nullValue();
            return this;
        } else if (object instanceof Number) {
            jsonWriter.value((Number) object);
            return this;
        } else {
            int i = 0;
            if (object.getClass().isArray()) {
                // A byte array becomes one Base64 string rather than a JSON array of numbers; e.g.
                // 3 bytes encode to a 4-character string.
                if (object instanceof byte[]) {
                    byte[] bytes = (byte[]) object;
                    checkActive();
                    // flag 2 is Base64.NO_WRAP
                    jsonWriter.value(Base64.encodeToString(bytes, 2));
                    return this;
                }
                jsonWriter.beginArray();
                // Primitive arrays are written straight to JsonWriter, with ints widened to long.
                if (object instanceof int[]) {
                    int[] ints = (int[]) object;
                    int length = ints.length;
                    while (i < length) {
                        jsonWriter.value((long) ints[i]);
                        i++;
                    }
                } else if (object instanceof long[]) {
                    long[] longs = (long[]) object;
                    int length = longs.length;
                    while (i < length) {
                        long value = longs[i];
                        checkActive();
                        jsonWriter.value(value);
                        i++;
                    }
                } else if (object instanceof double[]) {
                    double[] doubles = (double[]) object;
                    int length = doubles.length;
                    while (i < length) {
                        jsonWriter.value(doubles[i]);
                        i++;
                    }
                } else if (object instanceof boolean[]) {
                    boolean[] booleans = (boolean[]) object;
                    int length = booleans.length;
                    while (i < length) {
                        jsonWriter.value(booleans[i]);
                        i++;
                    }
                } else if (object instanceof Number[]) {
                    Number[] numbers = (Number[]) object;
                    int length = numbers.length;
                    while (i < length) {
                        encodeValue(numbers[i]);
                        i++;
                    }
                } else {
                    for (Object element : (Object[]) object) {
                        encodeValue(element);
                    }
                }
                jsonWriter.endArray();
                return this;
            } else if (object instanceof Collection) {
                Collection collection = (Collection) object;
                jsonWriter.beginArray();
                for (Object element : collection) {
                    encodeValue(element);
                }
                jsonWriter.endArray();
                return this;
            } else if (object instanceof Map) {
                Map map = (Map) object;
                jsonWriter.beginObject();
                // Entries become fields in the map's iteration order; a null value follows the
                // ignoreNullValues rule.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    Object key = entry.getKey();
                    try {
                        encodeField(entry.getValue(), (String) key);
                    } catch (ClassCastException cause) {
                        // A non-String key fails the cast and is rethrown as an EncodingException
                        // naming the key and its class.
                        throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", new Object[]{key, key.getClass()}), cause);
                    }
                }
                jsonWriter.endObject();
                return this;
            } else {
                // Object encoders win over value encoders; the encoder writes its fields between
                // beginObject and endObject by calling back into this writer.
                ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(object.getClass());
                if (objectEncoder != null) {
                    jsonWriter.beginObject();
                    objectEncoder.encode(object, this);
                    jsonWriter.endObject();
                    return this;
                }
                ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(object.getClass());
                if (valueEncoder != null) {
                    valueEncoder.encode(object, this);
                    return this;
                } else if (object instanceof Enum) {
                    String name = ((Enum) object).name();
                    checkActive();
                    jsonWriter.value(name);
                    return this;
                } else {
                    // Anything else goes to the fallback encoder inside an object; the default
                    // fallback throws EncodingException.
                    jsonWriter.beginObject();
                    this.fallbackEncoder.encode(object, this);
                    jsonWriter.endObject();
                    return this;
                }
            }
        }
    }

    /**
     * With ignoreNullValues a null field is dropped; otherwise its name is written followed by
     * JSON null. A non-null value always gets its name and then encodeValue.
     */
    public final JsonValueWriter encodeField(Object value, String name) throws IOException {
        if (this.ignoreNullValues) {
            if (value == null) {
                return this;
            }
            checkActive();
            this.writer.name(name);
            return encodeValue(value);
        }
        checkActive();
        this.writer.name(name);
        if (value == null) {
            this.writer.nullValue();
            return this;
        }
        return encodeValue(value);
    }

    public final void checkActive() {
        if (!this.active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
