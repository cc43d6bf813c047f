/*
 * Carries an application error as three strings (code, message and detail) that Gson maps to
 * snake_case JSON keys and that Android passes between components as a Parcelable. Values come
 * from the setters or replace methods, from Gson filling the private fields, or from the Parcel
 * constructor. That constructor reads the values back in the order writeToParcel writes them, and
 * CREATOR hands it to the platform. equals, hashCode and toString all use the same three fields.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "Returned when there is an application error processing the request.")
public class ErrorWrapper implements Parcelable {

    /**
     * Starts as the empty string, so a wrapper from the no-arg constructor, including one Gson
     * fills from JSON lacking this key, returns "" rather than null; a Parcel-built wrapper can
     * still hold null if null was written.
     */
    @SerializedName("error_code")
    private String errorCode = "";

    @SerializedName("error_message")
    private String errorMessage = "";

    @SerializedName("error_detail")
    private String errorDetail = "";

    public ErrorWrapper() {}

    @ApiModelProperty("Error code")
    public final String getErrorCode() {
        return errorCode;
    }

    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Does the same plain assignment as setErrorCode, with no check, so a null argument is stored
     * as null.
     */
    public final void replaceErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @ApiModelProperty("Error message")
    public final String getErrorMessage() {
        return errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void replaceErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @ApiModelProperty("Error detail")
    public final String getErrorDetail() {
        return errorDetail;
    }

    public final void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public final void replaceErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an ErrorWrapper, even with identical strings.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ErrorWrapper inst = (ErrorWrapper) o;
        return Objects.equals(this.errorCode, inst.errorCode) && Objects.equals(this.errorMessage, inst.errorMessage) && Objects.equals(this.errorDetail, inst.errorDetail);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(errorCode, errorMessage, errorDetail);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ErrorWrapper {\n");
        sb.append("    errorCode: ").append(indentValue(errorCode)).append("\n");
        sb.append("    errorMessage: ").append(indentValue(errorMessage)).append("\n");
        sb.append("    errorDetail: ").append(indentValue(errorDetail)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /*
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    public static String indentValue(String value) {
        // For the text a, newline, b, the result is a, newline, four spaces, b, so multi-line
        // values stay aligned under their label in toString; null prints as the word null instead
        // of throwing.
        if (value == null) {
            return "null";
        }
        return value.toString().replace("\n", "\n    ");
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // writeValue tags each value with its type, so a null field round-trips as null; the
        // constructor must read in this same code, message, detail order or the fields come back
        // swapped.
        out.writeValue(this.errorCode);
        out.writeValue(this.errorMessage);
        out.writeValue(this.errorDetail);
    }

    public ErrorWrapper(Parcel in) {
        this.errorCode = (String) in.readValue(null);
        this.errorMessage = (String) in.readValue(null);
        this.errorDetail = (String) in.readValue(null);
    }

    /**
     * The platform reads this static field to rebuild wrappers from a Parcel.
     */
    public static final Parcelable.Creator<ErrorWrapper> CREATOR = new ErrorWrapperCreator();

}
