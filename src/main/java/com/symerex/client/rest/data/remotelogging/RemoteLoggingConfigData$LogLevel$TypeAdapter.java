/*
 * Converts LogLevel constants to and from their lowercase JSON string names for Gson, using two
 * fixed lookup tables filled once when the class loads. Reading turns a JSON null into null and
 * otherwise looks the string up in the name table. Writing looks up the constant's name and emits
 * it, or emits a JSON null.
 */
package com.symerex.client.rest.data.remotelogging;

import static com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.LogLevel.debug;
import static com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.LogLevel.error;
import static com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.LogLevel.fatal;
import static com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.LogLevel.info;
import static com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.LogLevel.trace;
import static com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.LogLevel.warn;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.LogLevel;

import java.io.IOException;
import java.util.HashMap;

public final class RemoteLoggingConfigData$LogLevel$TypeAdapter extends TypeAdapter<LogLevel> {
    public static final TypeToken<LogLevel> TYPE_TOKEN = TypeToken.get(LogLevel.class);

    /**
     * Both maps are sized for the six constants, and CONSTANT_TO_NAME is the exact inverse of
     * NAME_TO_CONSTANT, so a written level reads back as the same constant.
     */
    private static final HashMap<String, LogLevel> NAME_TO_CONSTANT = new HashMap<>(6);
    private static final HashMap<LogLevel, String> CONSTANT_TO_NAME = new HashMap<>(6);

    static {
        NAME_TO_CONSTANT.put("trace", trace);
        NAME_TO_CONSTANT.put("debug", debug);
        NAME_TO_CONSTANT.put("info", info);
        NAME_TO_CONSTANT.put("warn", warn);
        NAME_TO_CONSTANT.put("error", error);
        NAME_TO_CONSTANT.put("fatal", fatal);
        CONSTANT_TO_NAME.put(trace, "trace");
        CONSTANT_TO_NAME.put(debug, "debug");
        CONSTANT_TO_NAME.put(info, "info");
        CONSTANT_TO_NAME.put(warn, "warn");
        CONSTANT_TO_NAME.put(error, "error");
        CONSTANT_TO_NAME.put(fatal, "fatal");
    }

    public RemoteLoggingConfigData$LogLevel$TypeAdapter(final Gson gson) {
    }

    @Override
    public LogLevel read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // A name that is not in the table, such as "verbose", makes get return null rather than
        // throw; a token that is neither a string nor a number makes nextString throw.
        return NAME_TO_CONSTANT.get(in.nextString());
    }

    @Override
    public void write(final JsonWriter out, final LogLevel value) throws IOException {
        // Passing a null String to JsonWriter.value writes a JSON null, which covers both a null
        // level and a level with no table entry.
        out.value(value == null ? null : CONSTANT_TO_NAME.get(value));
    }
}
