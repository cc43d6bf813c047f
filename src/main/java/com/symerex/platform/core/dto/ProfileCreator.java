/*
 * Serves as Profile's CREATOR: rebuilds each instance from a Parcel through its Parcel constructor
 * and allocates Profile arrays of the requested size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class ProfileCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    return new Profile(source);
  }

  @Override
  public final Object[] newArray(int size) {
    return new Profile[size];
  }
}
