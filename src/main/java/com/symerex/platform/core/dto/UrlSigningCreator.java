/*
 * Lets the Parcel framework rebuild UrlSigning objects through the UrlSigning Parcel constructor
 * and make typed UrlSigning arrays.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class UrlSigningCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    return new UrlSigning(in);
  }

  @Override
  public final Object[] newArray(int size) {
    return new UrlSigning[size];
  }
}
