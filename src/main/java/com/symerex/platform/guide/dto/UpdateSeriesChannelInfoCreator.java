/*
 * Rebuilds UpdateSeriesChannelInfo objects from a Parcel through their parcel constructor, and
 * makes typed arrays for Parcel.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class UpdateSeriesChannelInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new UpdateSeriesChannelInfo(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UpdateSeriesChannelInfo[size];
    }
}
