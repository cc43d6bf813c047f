/*
 * Rebuilds RetainSingleRecordingRequests objects from a Parcel through their parcel constructor,
 * and makes typed arrays of that class for Parcel.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class RetainSingleRecordingRequestsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new RetainSingleRecordingRequests(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new RetainSingleRecordingRequests[size];
    }
}
