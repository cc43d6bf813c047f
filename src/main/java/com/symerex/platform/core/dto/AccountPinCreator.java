/*
 * Rebuilds AccountPin objects from a Parcel through AccountPin's Parcel constructor and makes
 * empty AccountPin arrays of a given size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountPinCreator implements Parcelable.Creator<AccountPin> {
    @Override
    public final AccountPin createFromParcel(Parcel in) {
        return new AccountPin(in);
    }

    @Override
    public final AccountPin[] newArray(int size) {
        return new AccountPin[size];
    }
}
