/*
 * Rebuilds Account objects from a Parcel through Account's Parcel constructor and makes empty
 * Account arrays of a given size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountCreator implements Parcelable.Creator<Account> {
    @Override
    public final Account createFromParcel(Parcel in) {
        return new Account(in);
    }

    @Override
    public final Account[] newArray(int size) {
        return new Account[size];
    }
}
