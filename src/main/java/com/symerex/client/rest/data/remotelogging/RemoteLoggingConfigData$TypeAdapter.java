/*
 * Reads and writes the outer RemoteLoggingConfigData wrapper for Gson, whose only recognised key
 * is remote_log_config. The inner object is handed to the adapter Gson supplies for
 * RemoteLoggingConfig, which is fetched once in the constructor. On read, a JSON null yields null,
 * any other non-object value is skipped and also yields null, and any other key is ignored.
 */
package com.symerex.client.rest.data.remotelogging;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.RemoteLoggingConfig;

import java.io.IOException;

public final class RemoteLoggingConfigData$TypeAdapter extends TypeAdapter<RemoteLoggingConfigData> {
    public static final TypeToken<RemoteLoggingConfigData> TYPE_TOKEN = TypeToken.get(RemoteLoggingConfigData.class);

    private final Gson mGson;
    private final TypeAdapter<RemoteLoggingConfig> remoteLoggingConfigAdapter;

    public RemoteLoggingConfigData$TypeAdapter(final Gson gson) {
        this.mGson = gson;
        this.remoteLoggingConfigAdapter = gson.getAdapter(RemoteLoggingConfigData$RemoteLoggingConfig$TypeAdapter.TYPE_TOKEN);
    }

    @Override
    public RemoteLoggingConfigData read(final JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        if (JsonToken.NULL == peek) {
            in.nextNull();
            return null;
        }
        if (JsonToken.BEGIN_OBJECT != peek) {
            in.skipValue();
            return null;
        }
        in.beginObject();
        // remote_log_config starts as null, so input without that key gives a wrapper whose config
        // is null.
        RemoteLoggingConfigData instance = new RemoteLoggingConfigData();
        while (in.hasNext()) {
            String _name_ = in.nextName();
            switch (_name_) {
                case "remote_log_config":
                    instance.remote_log_config = this.remoteLoggingConfigAdapter.read(in);
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return instance;
    }

    @Override
    public void write(final JsonWriter out, final RemoteLoggingConfigData value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        // A null inner config produces an empty object {} rather than a null entry.
        if (value.remote_log_config != null) {
            out.name("remote_log_config");
            remoteLoggingConfigAdapter.write(out, value.remote_log_config);
        }
        out.endObject();
    }
}
