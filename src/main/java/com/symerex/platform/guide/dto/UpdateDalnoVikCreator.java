/*
 * Rebuilds UpdateDalnoVik objects from a Parcel through their parcel constructor, and makes typed
 * arrays of that class for Parcel.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class UpdateDalnoVikCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new UpdateDalnoVik(source);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array so Parcel can return UpdateDalnoVik[].
        return new UpdateDalnoVik[size];
    }
}
