package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for CreateDalnoVik. newArray returns an array of the real type so that
 * typed casts work.
 */
public final class CreateDalnoVikCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new CreateDalnoVik[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new CreateDalnoVik(in);
    }
}
