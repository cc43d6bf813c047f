/*
 * Acts as RangeBlackoutPolicy's CREATOR: createFromParcel calls the Parcel constructor, and
 * newArray allocates a typed array of the given size.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class RangeBlackoutPolicyCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    return new RangeBlackoutPolicy(source);
  }

  @Override
  public final Object[] newArray(int size) {
    return new RangeBlackoutPolicy[size];
  }
}
