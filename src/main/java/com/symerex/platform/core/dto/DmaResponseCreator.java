/*
 * Rebuilds DmaResponse objects from a Parcel through its Parcel constructor and makes empty
 * DmaResponse arrays of a given size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class DmaResponseCreator implements Parcelable.Creator<DmaResponse> {
    @Override
    public final DmaResponse createFromParcel(Parcel in) {
        return new DmaResponse(in);
    }

    @Override
    public final DmaResponse[] newArray(int size) {
        return new DmaResponse[size];
    }
}
