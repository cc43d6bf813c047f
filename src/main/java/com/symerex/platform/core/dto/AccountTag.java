/*
 * Lists the tags an account can carry and the lowercase string the server uses for each; the
 * nested adapter makes Gson write and read a tag as that bare string instead of the constant's
 * name.
 */
package com.symerex.platform.core.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Tag details for user account.
 */

@JsonAdapter(AccountTag.Adapter.class)
public enum AccountTag {


    SYMEREX_TEST("symerex_test"),
    OPERATOR_TEST("operator_test"),
    OPERATOR_EMPLOYEE("operator_employee");

    private String value;

    AccountTag(String value) {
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
     * Compares each constant's string exactly, so "operator_test" gives OPERATOR_TEST while
     * "OPERATOR_TEST", the constant name, gives null.
     */
    public static AccountTag fromValue(String text) {
        for (AccountTag b : AccountTag.values()) {
            if (String.valueOf(b.value).equals(text)) {
                return b;
            }
        }
        return null;
    }

    public static class Adapter extends TypeAdapter<AccountTag> {
        @Override
        public final void write(final JsonWriter jsonWriter, final AccountTag enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public final AccountTag read(final JsonReader jsonReader) throws IOException {
            // Unknown tag strings become null rather than failing the parse.
            String value = jsonReader.nextString();
            return AccountTag.fromValue(String.valueOf(value));
        }
    }
}
