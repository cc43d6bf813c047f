/*
 * Rebuilds Actions objects from a Parcel through the Actions Parcel constructor and makes empty
 * Actions arrays of a given size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class ActionsCreator implements Parcelable.Creator<Actions> {
    @Override
    public final Actions createFromParcel(Parcel in) {
        return new Actions(in);
    }

    @Override
    public final Actions[] newArray(int size) {
        return new Actions[size];
    }
}
