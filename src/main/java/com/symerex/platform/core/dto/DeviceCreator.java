/*
 * Rebuilds Device objects from a Parcel through Device's Parcel constructor and makes empty Device
 * arrays of a given size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class DeviceCreator implements Parcelable.Creator<Device> {
    @Override
    public final Device createFromParcel(Parcel in) {
        return new Device(in);
    }

    @Override
    public final Device[] newArray(int size) {
        return new Device[size];
    }
}
