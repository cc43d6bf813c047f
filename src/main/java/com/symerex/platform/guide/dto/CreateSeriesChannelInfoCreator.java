/*
 * Android Parcelable factory for CreateSeriesChannelInfo: newArray returns a typed array, and
 * createFromParcel delegates to the Parcel constructor.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreateSeriesChannelInfoCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new CreateSeriesChannelInfo[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new CreateSeriesChannelInfo(in);
    }
}
