/*
 * Reads and writes a RemoteLoggingConfig object as JSON for Gson, matching each field by its key.
 * Strings go through Gson's built-in string adapter, and the exclusion list and the level go
 * through adapters obtained from the Gson instance. Those two adapters are fetched once at
 * construction and reused on every call. Unknown keys are skipped on read, and null fields are
 * left out on write.
 */
package com.symerex.client.rest.data.remotelogging;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.LogLevel;
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData.RemoteLoggingConfig;

import java.io.IOException;
import java.util.Set;

public final class RemoteLoggingConfigData$RemoteLoggingConfig$TypeAdapter extends TypeAdapter<RemoteLoggingConfig> {
    public static final TypeToken<RemoteLoggingConfig> TYPE_TOKEN = TypeToken.get(RemoteLoggingConfig.class);

    private final Gson mGson;
    private final TypeAdapter<Set<String>> exclusionListAdapter;
    private final TypeAdapter<LogLevel> logLevelAdapter;

    @SuppressWarnings("unchecked")
    public RemoteLoggingConfigData$RemoteLoggingConfig$TypeAdapter(final Gson gson) {
        this.mGson = gson;
        // TypeToken.getParameterized builds the Set<String> type at runtime, and getAdapter then
        // returns a wildcard-typed adapter, which is why the unchecked cast is needed.
        this.exclusionListAdapter = (TypeAdapter<Set<String>>) gson.getAdapter(TypeToken.getParameterized(Set.class, String.class));
        // The adapter is looked up through Gson rather than constructed here, so this uses
        // whichever adapter Gson resolves for LogLevel.
        this.logLevelAdapter = gson.getAdapter(RemoteLoggingConfigData$LogLevel$TypeAdapter.TYPE_TOKEN);
    }

    @Override
    public RemoteLoggingConfig read(final JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        if (JsonToken.NULL == peek) {
            in.nextNull();
            return null;
        }
        // Any value that is not an object, such as a string or an array, is consumed and yields
        // null, which leaves the reader positioned after it.
        if (JsonToken.BEGIN_OBJECT != peek) {
            in.skipValue();
            return null;
        }
        in.beginObject();
        // Starts from the class defaults, so a key missing from the JSON keeps its default: empty
        // partner_id and device_id, an empty exclusion_list set, and a null log_level.
        RemoteLoggingConfig instance = new RemoteLoggingConfig();
        while (in.hasNext()) {
            String _name_ = in.nextName();
            switch (_name_) {
                case "partner_id":
                    // A JSON null here sets the field to null, replacing the empty-string default.
                    instance.partner_id = TypeAdapters.STRING.read(in);
                    break;
                case "device_id":
                    instance.device_id = TypeAdapters.STRING.read(in);
                    break;
                case "exclusion_list":
                    instance.exclusion_list = this.exclusionListAdapter.read(in);
                    break;
                case "log_level":
                    instance.log_level = this.logLevelAdapter.read(in);
                    break;
                // Skipping the value of an unknown key keeps the reader aligned on the next name.
                default:
                    in.skipValue();
                    break;
            }
        }
        // This call must match the beginObject above; returning without it would leave the
        // enclosing reader in the middle of this object.
        in.endObject();
        return instance;
    }

    @Override
    public void write(final JsonWriter out, final RemoteLoggingConfig value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        // Null fields are omitted rather than written as JSON null, so reading the output back
        // restores their defaults instead of null.
        if (value.partner_id != null) {
            out.name("partner_id");
            TypeAdapters.STRING.write(out, value.partner_id);
        }
        if (value.device_id != null) {
            out.name("device_id");
            TypeAdapters.STRING.write(out, value.device_id);
        }
        if (value.exclusion_list != null) {
            out.name("exclusion_list");
            exclusionListAdapter.write(out, value.exclusion_list);
        }
        if (value.log_level != null) {
            out.name("log_level");
            logLevelAdapter.write(out, value.log_level);
        }
        out.endObject();
    }
}
