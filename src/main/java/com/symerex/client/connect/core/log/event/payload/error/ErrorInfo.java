/*
 * Carries an error class and an error code as strings, both "NA" until update replaces them;
 * equality and hashing use only these two fields.
 */
package com.symerex.client.connect.core.log.event.payload.error;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

public class ErrorInfo extends CachedJsonObject {

    @SerializedName("error_class")
    public String ErrorReasonClass = "NA";
    @SerializedName("error_code")
    public String ErrorCode = "NA";

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ErrorInfo errorInfo = (ErrorInfo) obj;
        return Objects.equals(ErrorReasonClass, errorInfo.ErrorReasonClass) &&
                Objects.equals(ErrorCode, errorInfo.ErrorCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ErrorReasonClass, ErrorCode);
    }

    /**
     * Both arguments are stored as given, so passing null replaces the "NA" default with null;
     * Objects.equals then treats two nulls as equal.
     */
    public void update(String errorReasonClass, String errorCode) {
        ErrorReasonClass = errorReasonClass;
        ErrorCode = errorCode;
    }
}
