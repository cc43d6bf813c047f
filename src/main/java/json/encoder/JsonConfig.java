/*
 * Holds the encoder registry that JsonEncoder passes to each JsonValueWriter. It keeps object
 * encoders for types written as JSON objects, value encoders for types written as single values, a
 * fallback that throws for unknown types, and the null-field policy. The constructor registers
 * String, Boolean and Date as value types; registerEncoder adds object encoders and returns the
 * config for chaining.
 */
package json.encoder;

import encoders.ObjectEncoder;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class JsonConfig {
    public static final DateEncoder DATE_ENCODER = new DateEncoder();
    public final UnsupportedTypeEncoder fallbackEncoder;
    /**
     * When true, null fields are left out instead of written as null; false by default.
     */
    public boolean ignoreNullValues;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;

    public static final class DateEncoder implements ValueEncoder {
        /**
         * Formats dates in the ISO-8601 style with milliseconds, a literal T between date and time
         * and a literal Z at the end.
         */
        public static final SimpleDateFormat FORMATTER;

        static {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            FORMATTER = simpleDateFormat;
            // The zone is set once in the static block, so every format call renders UTC whatever
            // the device zone.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public final void encode(Object object, Object valueEncoderContext) throws IOException {
            ((ValueEncoderContext) valueEncoderContext).add(FORMATTER.format((Date) object));
        }
    }

    public JsonConfig() {
        HashMap hashMap = new HashMap();
        this.objectEncoders = hashMap;
        HashMap hashMap2 = new HashMap();
        this.valueEncoders = hashMap2;
        this.fallbackEncoder = UnsupportedTypeEncoder.INSTANCE;
        this.ignoreNullValues = false;
        hashMap2.put(String.class, StringEncoder.INSTANCE);
        // Each registration removes the class from the other map, so a class sits in at most one
        // of the two maps.
        hashMap.remove(String.class);
        hashMap2.put(Boolean.class, BooleanEncoder.INSTANCE);
        hashMap.remove(Boolean.class);
        hashMap2.put(Date.class, DATE_ENCODER);
        hashMap.remove(Date.class);
    }

    /**
     * Registering an object encoder drops any value encoder for the same class, so the type is
     * then written as an object; a later call for the same class replaces the earlier encoder.
     */
    public final JsonConfig registerEncoder(Class cls, ObjectEncoder objectEncoder) {
        this.objectEncoders.put(cls, objectEncoder);
        this.valueEncoders.remove(cls);
        return this;
    }
}
