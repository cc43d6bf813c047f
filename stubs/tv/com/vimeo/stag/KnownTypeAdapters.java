// Stand-in for Stag's KnownTypeAdapters: the list adapter generated adapters use.
package com.vimeo.stag;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class KnownTypeAdapters {
    private KnownTypeAdapters() {
    }

    public static final class ArrayListInstantiator<V> implements ObjectConstructor<List<V>> {
        @Override
        public List<V> construct() {
            return new ArrayList<>();
        }
    }

    public static final class ListTypeAdapter<V, T extends List<V>> extends TypeAdapter<T> {
        private final TypeAdapter<V> valueTypeAdapter;
        private final ObjectConstructor<T> instanceCreator;

        public ListTypeAdapter(TypeAdapter<V> valueTypeAdapter, ObjectConstructor<T> instanceCreator) {
            this.valueTypeAdapter = valueTypeAdapter;
            this.instanceCreator = instanceCreator;
        }

        @Override
        public void write(JsonWriter writer, T value) throws IOException {
            writer.beginArray();
            for (V item : value) {
                valueTypeAdapter.write(writer, item);
            }
            writer.endArray();
        }

        @Override
        public T read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            T list = instanceCreator.construct();
            reader.beginArray();
            while (reader.hasNext()) {
                list.add(valueTypeAdapter.read(reader));
            }
            reader.endArray();
            return list;
        }
    }
}
