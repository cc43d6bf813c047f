/*
 * Rebuilds AccountUpdate objects from a Parcel through its Parcel constructor and makes empty
 * AccountUpdate arrays of a requested size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountUpdateCreator implements Parcelable.Creator<AccountUpdate> {
    @Override
    public final AccountUpdate createFromParcel(Parcel in) {
        return new AccountUpdate(in);
    }

    @Override
    public final AccountUpdate[] newArray(int size) {
        return new AccountUpdate[size];
    }
}
