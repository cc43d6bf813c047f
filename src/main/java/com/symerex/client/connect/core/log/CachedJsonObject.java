package com.symerex.client.connect.core.log;

import com.google.gson.Gson;

/**
 * Base class for loggable data structures.
 *
 * This class provides two fields, one caching the string output, and one caching the hash code of
 * the object when the string form was generated. On each request for the string form, the hash is
 * checked for differences, and if so, the string is recalculated and re-cached with the new hash.
 *
 * Synchronized on requests to return/calculate the string form.
 *
 * The following are excluded from the JSON generation:
 * <ol>
 *     <li>{@code jsonString} (The cached string itself)</li>
 *     <li>{@code lastHashCode} (Used for detecting changes in the hash/object)</li>
 *     <li>{@code gson} (field for hosting the {@code Gson} instance)</li>
 * </ol>
 *
 */
public class CachedJsonObject {
    // The actual instance that we will use for making JSON
    transient private Gson gson;
    /**
     * Transient keeps Gson from writing these fields into the JSON it builds from this object.
     */
    transient private String jsonString;
    transient private int lastHashCode = 0;

    /**
     * Cast this instance to JSON, using the lazy method.
     *
     * @return A cached string form of this instance, if available. Otherwise creates it.
     */
    private synchronized String cachedToString() {
        initGsonIfNull();
        if (jsonString == null) {
            // If we haven't serialized it, let's do so and cache it!
            jsonString = gson.toJson(this);
            // The hash is taken after serializing, so a change made by another thread during
            // toJson is caught on the next call.
            lastHashCode = hashCode();
        } else {
            int thisHashCode = hashCode();
            // A changed hash is the only trigger for re-serializing, so a subclass that does not
            // override hashCode to reflect its fields keeps returning the first cached string.
            if (lastHashCode != thisHashCode) {
                jsonString = gson.toJson(this);
                lastHashCode = thisHashCode;
            }
        }
        return jsonString;
    }

    /**
     * If our GSON instance hasn't been initialized yet, do so here.
     *
     */
    private void initGsonIfNull() {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * Override the general toString method with the cached variant.
     *
     * @return A string representation of this object. Should be JSON.
     */
    @Override
    public String toString() {
        return cachedToString();
    }
}
