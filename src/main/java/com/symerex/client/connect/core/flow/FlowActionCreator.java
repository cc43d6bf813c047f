/*
 * Rebuilds FlowAction objects from a Parcel through FlowAction's Parcel constructor and creates
 * typed FlowAction arrays for Android parceling.
 */
package com.symerex.client.connect.core.flow;

import android.os.Parcel;
import android.os.Parcelable;

public final class FlowActionCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel in)
  {
    return new FlowAction(in);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new FlowAction[size];
  }
}
