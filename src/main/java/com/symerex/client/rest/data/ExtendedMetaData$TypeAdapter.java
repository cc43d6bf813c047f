/*
 * Streams ExtendedMetaData to and from JSON with Gson, reading and writing the fieldName string
 * and the fieldValue string list by key. read builds a fresh object and fills only the keys that
 * are present, so missing keys keep the constructor defaults. write omits null fields entirely.
 */
package com.symerex.client.rest.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.vimeo.stag.KnownTypeAdapters;

import java.io.IOException;
import java.util.List;

public final class ExtendedMetaData$TypeAdapter extends TypeAdapter<ExtendedMetaData> {
    public static final TypeToken<ExtendedMetaData> TYPE_TOKEN = TypeToken.get(ExtendedMetaData.class);

    private final Gson mGson;
    private final TypeAdapter<List<String>> f__fieldValue;

    public ExtendedMetaData$TypeAdapter(Gson gson) {
        mGson = gson;
        // The list adapter is built once per instance by pairing the string adapter with an
        // ArrayList factory, so a decoded fieldValue is an ArrayList.
        f__fieldValue = new KnownTypeAdapters.ListTypeAdapter<>(TypeAdapters.STRING, new KnownTypeAdapters.ArrayListInstantiator<java.lang.String>());
    }


    @Override
    public ExtendedMetaData read(JsonReader jsonReader) throws IOException {
        JsonToken jsonToken = jsonReader.peek();
        // A JSON null is consumed and mapped to a null object.
        if (JsonToken.NULL == jsonToken) {
            jsonReader.nextNull();
            return null;
        } else if (JsonToken.BEGIN_OBJECT != jsonToken) {
            jsonReader.skipValue();
            return null;
        }

        jsonReader.beginObject();
        com.symerex.client.rest.data.ExtendedMetaData result = new ExtendedMetaData();
        while (jsonReader.hasNext()) {
            @SuppressWarnings("ConstantConditions") // False Positive... switch on non enum String is definitely nullable
            String jsonTag = jsonReader.nextName();
            switch (jsonTag) {

                case "fieldValue": {
                    result.fieldValue = f__fieldValue.read(jsonReader);
                    break;
                }
                case "fieldName": {
                    result.fieldName = TypeAdapters.STRING.read(jsonReader);
                    break;
                }

                // Unknown keys are skipped, so extra fields sent by the server do not break
                // parsing.
                default: {
                    jsonReader.skipValue();
                    break;
                }

            }
        }
        jsonReader.endObject();
        return result;
    }

    @Override
    public void write(JsonWriter jsonWriter, ExtendedMetaData object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();


        // Null fields are left out rather than written as JSON null; when the JSON is read back,
        // the missing key keeps the empty default instead of null.
        if (object.fieldName != null) {
            jsonWriter.name("fieldName");
            TypeAdapters.STRING.write(jsonWriter, object.fieldName);

        }


        if (object.fieldValue != null) {
            jsonWriter.name("fieldValue");
            f__fieldValue.write(jsonWriter, object.fieldValue);

        }

        jsonWriter.endObject();
    }
}
