/*
 * ObjectBox calls these two methods to keep a List<String> property as JSON text and read it back,
 * with one shared Gson instance for both directions.
 */
package com.symerex.client.rest.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of strings in one string property, as a JSON array.
 */
public class StringListConverter implements PropertyConverter<List<String>, String> {
    private static final Gson GSON = new Gson();

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // A null column gives an empty list, never null.
        if (databaseValue == null) return new ArrayList<>();
        // The TypeToken keeps the element type, which a bare List.class would lose to erasure.
        List<String> list = GSON.fromJson(databaseValue, new TypeToken<List<String>>() {}.getType());
        // A stored JSON null also comes back from Gson as null, so it too reads as an empty list.
        return list != null ? list : new ArrayList<>();
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        // A null list is stored as null and reads back as an empty list; ["a","b"] is stored as
        // the text ["a","b"].
        return entityProperty == null ? null : GSON.toJson(entityProperty);
    }
}
