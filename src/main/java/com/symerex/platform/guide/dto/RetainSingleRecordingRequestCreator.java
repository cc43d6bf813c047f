/*
 * Rebuilds RetainSingleRecordingRequest objects from a Parcel through its parcel constructor, and
 * makes typed arrays of that class for Parcel.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class RetainSingleRecordingRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new RetainSingleRecordingRequest(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RetainSingleRecordingRequest[size];
    }
}
