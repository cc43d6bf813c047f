/*
 * Parcelable factory for RecordingInput: createFromParcel calls the Parcel constructor, and
 * newArray allocates a typed RecordingInput array.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class RecordingInputCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new RecordingInput[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new RecordingInput(in);
    }
}
