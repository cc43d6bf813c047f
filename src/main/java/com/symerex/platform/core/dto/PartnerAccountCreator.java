/*
 * Rebuilds PartnerAccount objects for its CREATOR field: createFromParcel calls the Parcel
 * constructor and newArray allocates a typed array of the requested size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class PartnerAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new PartnerAccount(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PartnerAccount[size];
    }
}
