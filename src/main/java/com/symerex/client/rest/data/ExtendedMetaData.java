/*
 * Pairs a field name with its list of string values and compares instances by value.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("EntityClass")
public class ExtendedMetaData {
    public String fieldName;
    public List<String> fieldValue;

    /**
     * Gives non-null empty defaults, which the type adapter keeps for any key missing from the
     * JSON.
     */
    public ExtendedMetaData() {
        this.fieldName = "";
        this.fieldValue = new ArrayList<>();
    };

    /**
     * Stores the given list reference as is and accepts nulls for either argument.
     */
    public ExtendedMetaData(String fieldName, List<String> fieldValue) {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        ExtendedMetaData that = (ExtendedMetaData) o;

        return Objects.equals(fieldName, that.fieldName) && Objects.equals(fieldValue, that.fieldValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldName, fieldValue);
    }
}
