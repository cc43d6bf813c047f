/*
 * Acts as RecentListItem's CREATOR, rebuilding each item through its Parcel constructor and
 * allocating RecentListItem arrays of the given size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class RecentListItemCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    return new RecentListItem(source);
  }

  @Override
  public final Object[] newArray(int size) {
    return new RecentListItem[size];
  }
}
