/*
 * Rebuilds TsBlackoutPolicy objects for the Parcel framework by handing the Parcel to the
 * TsBlackoutPolicy Parcel constructor, and makes typed arrays.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class TsBlackoutPolicyCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    return new TsBlackoutPolicy(in);
  }

  @Override
  public final Object[] newArray(int size) {
    return new TsBlackoutPolicy[size];
  }
}
