/*
 * Acts as ProfilePin's CREATOR, rebuilding each instance through the Parcel constructor and
 * allocating ProfilePin arrays of the given size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class ProfilePinCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    return new ProfilePin(source);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ProfilePin[size];
  }
}
