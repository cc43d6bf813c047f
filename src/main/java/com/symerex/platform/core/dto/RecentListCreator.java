/*
 * Serves as RecentList's CREATOR, rebuilding each instance through the Parcel constructor and
 * allocating RecentList arrays of the requested size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class RecentListCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    return new RecentList(source);
  }

  @Override
  public final Object[] newArray(int size) {
    return new RecentList[size];
  }
}
