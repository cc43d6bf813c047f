/*
 * Lists the account statuses and the lowercase string the server uses for each, and tells Gson
 * through the nested adapter to write and read a status as that bare string instead of the
 * constant's name.
 */
package com.symerex.platform.core.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Status of the account.
 */

@JsonAdapter(AccountEntityStatus.Adapter.class)
public enum AccountEntityStatus {


    ENABLED("enabled"),
    DISABLED("disabled"),
    SUSPENDED("suspended"),
    DELETED("deleted");

    private String value;

    AccountEntityStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

    /**
     * Matching is exact and case-sensitive: "suspended" gives SUSPENDED, while "Suspended" or any
     * unknown text gives null rather than an error.
     */
    public static AccountEntityStatus fromValue(String text) {
        for (AccountEntityStatus b : AccountEntityStatus.values()) {
            if (String.valueOf(b.value).equals(text)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<AccountEntityStatus> {
        @Override
        public final void write(final JsonWriter jsonWriter, final AccountEntityStatus enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public final AccountEntityStatus read(final JsonReader jsonReader) throws IOException {
            // An unrecognised string from the server therefore deserializes to a null status.
            String value = jsonReader.nextString();
            return AccountEntityStatus.fromValue(String.valueOf(value));
        }
    }
}
