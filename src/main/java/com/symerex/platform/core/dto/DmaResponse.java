/*
 * Holds the DMA name and zip code the server returns for a given zip or IP address, mapped from
 * dma_name and zip_code by Gson. Both values have getters, are compared together by equals and
 * hashCode, and are written to and read from a Parcel in the same order.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "DMA Properties for provided zip or ip")
public class DmaResponse implements Parcelable {

    public static final Parcelable.Creator<DmaResponse> CREATOR = new DmaResponseCreator();

    @SerializedName("dma_name")
    private String dmaName = "";

    @SerializedName("zip_code")
    private String zipCode = "";

    public DmaResponse() {}

    /**
     * Returns the dmaName.
     */
    @ApiModelProperty("DMA Name")
    public final String getDmaName() {
        return dmaName;
    }

    /**
     * Returns the zipCode.
     */
    @ApiModelProperty("ZipCode if ip is provided.")
    public final String getZipCode() {
        return zipCode;
    }


    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DmaResponse dmaResponse = (DmaResponse) o;

        return !(!Objects.equals(dmaName, dmaResponse.dmaName) ||
                !Objects.equals(zipCode, dmaResponse.zipCode));
    }

    @Override
    public final int hashCode() {
        return Objects.hash(dmaName, zipCode);
    }

    @Override
    public final String toString() {
        // Formats both values inline rather than through an indent helper, printing null for a
        // missing value and indenting each line break by four spaces.
        return "class DmaResponse {\n    dmaName: " + (dmaName == null ? "null" : dmaName.replace("\n", "\n    "))
                + "\n" + "    zipCode: " + (zipCode == null ? "null" : zipCode.replace("\n", "\n    ")) + "\n" +
                "}";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // dmaName must stay first on both sides, because the Parcel constructor reads values back
        // in this order.
        out.writeValue(dmaName);
        out.writeValue(zipCode);
    }

    public DmaResponse(Parcel in) {
        dmaName = (String) in.readValue(null);
        zipCode = (String) in.readValue(null);
    }
}
