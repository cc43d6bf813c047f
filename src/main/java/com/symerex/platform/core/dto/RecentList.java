/*
 * Wraps a list of recent-list items stored under the recentlist_items JSON key and lets it cross
 * Android component boundaries as a Parcelable. writeToParcel stores the whole list as one value,
 * and the Parcel constructor, invoked through CREATOR and RecentListCreator, restores it. Each
 * RecentListItem is therefore marshalled inside that single value.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * List of recent items.
 */
@ApiModel(description = "List of recent items.")
public class RecentList implements Parcelable {
  @SerializedName("recentlist_items")
  private List<RecentListItem> recentlistItems = new ArrayList<RecentListItem>();

  public RecentList() {
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RecentList _recentList = (RecentList) o;
    // List.equals compares elements in order, so two lists holding the same items in a different
    // order are not equal.
    return Objects.equals(this.recentlistItems, _recentList.recentlistItems);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(recentlistItems);
  }

  // Indents continuation lines so nested multi-line values line up in toString output.
  private static String indentValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RecentList {\n");
    
    sb.append("    recentlistItems: ").append(indentValue(recentlistItems)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // writeValue writes the list's size and then each element with its own type tag.
    out.writeValue(recentlistItems);
  }

  public static final Parcelable.Creator<RecentList> CREATOR = new RecentListCreator();

  public RecentList(Parcel in) {
    // Uses RecentListItem's class loader so that class can be found when the elements are
    // unflattened; the cast to a typed list is unchecked.
    recentlistItems = (List<RecentListItem>) in.readValue(RecentListItem.class.getClassLoader());
  }
}
