/*
 * Describes one recent-list entry as thirteen fields that Gson reads from snake_case JSON keys.
 * The fields are identifiers, a category and format string, a completion flag, and progress
 * values. Two progress values are Long, while others stay as strings exactly as received, and no
 * arithmetic is done on any of them here. equals, hashCode, toString and the Parcel write and read
 * all walk the fields in declaration order, and writeToParcel and the Parcel constructor must stay
 * in step for a parcel to read back correctly.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RecentListItem implements Parcelable {
  @SerializedName("category")
  private String category = "";

  @SerializedName("completed")
  private Boolean completed = false;

  /**
   * A boxed Long defaulting to 0; after a Parcel round trip it holds whatever Long was written, or
   * null if null was written.
   */
  @SerializedName("creation_time")
  private Long creationTime = 0L;

  /**
   * Kept as a string, unlike durationWatched; this class never parses it.
   */
  @SerializedName("current_stream_position")
  private String currentStreamPosition = "";

  @SerializedName("duration")
  private String duration = "";

  @SerializedName("duration_watched")
  private Long durationWatched = 0L;

  @SerializedName("em_format")
  private String emFormat = "";

  /**
   * Kept as text, so equals compares it as a string; values such as "50" and "50.0" count as
   * different.
   */
  @SerializedName("percent_completed")
  private String percentCompleted = "";

  @SerializedName("recent_id")
  private String recentId = "";

  @SerializedName("ref_id")
  private String refId = "";

  @SerializedName("ref_type")
  private String refType = "";

  @SerializedName("series_id")
  private String seriesId = "";

  @SerializedName("shared_ref_id")
  private String sharedRefId = "";

  public RecentListItem() {
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RecentListItem _recentListItem = (RecentListItem) o;
    // All thirteen fields are compared with Objects.equals; the Long fields match only when their
    // boxed numeric values are equal.
    return Objects.equals(this.category, _recentListItem.category) &&
        Objects.equals(this.completed, _recentListItem.completed) &&
        Objects.equals(this.creationTime, _recentListItem.creationTime) &&
        Objects.equals(this.currentStreamPosition, _recentListItem.currentStreamPosition) &&
        Objects.equals(this.duration, _recentListItem.duration) &&
        Objects.equals(this.durationWatched, _recentListItem.durationWatched) &&
        Objects.equals(this.emFormat, _recentListItem.emFormat) &&
        Objects.equals(this.percentCompleted, _recentListItem.percentCompleted) &&
        Objects.equals(this.recentId, _recentListItem.recentId) &&
        Objects.equals(this.refId, _recentListItem.refId) &&
        Objects.equals(this.refType, _recentListItem.refType) &&
        Objects.equals(this.seriesId, _recentListItem.seriesId) &&
        Objects.equals(this.sharedRefId, _recentListItem.sharedRefId);
  }

  @Override
  public final int hashCode() {
    // Uses the same fields as equals, so equal items always share a hash code.
    return Objects.hash(category, completed, creationTime, currentStreamPosition, duration, durationWatched, emFormat, percentCompleted, recentId, refId, refType, seriesId, sharedRefId);
  }

  // Indents continuation lines so nested multi-line values line up in toString output.
  public static String indentValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RecentListItem {\n");
    
    sb.append("    category: ").append(indentValue(category)).append("\n");
    sb.append("    completed: ").append(indentValue(completed)).append("\n");
    sb.append("    creationTime: ").append(indentValue(creationTime)).append("\n");
    sb.append("    currentStreamPosition: ").append(indentValue(currentStreamPosition)).append("\n");
    sb.append("    duration: ").append(indentValue(duration)).append("\n");
    sb.append("    durationWatched: ").append(indentValue(durationWatched)).append("\n");
    sb.append("    emFormat: ").append(indentValue(emFormat)).append("\n");
    sb.append("    percentCompleted: ").append(indentValue(percentCompleted)).append("\n");
    sb.append("    recentId: ").append(indentValue(recentId)).append("\n");
    sb.append("    refId: ").append(indentValue(refId)).append("\n");
    sb.append("    refType: ").append(indentValue(refType)).append("\n");
    sb.append("    seriesId: ").append(indentValue(seriesId)).append("\n");
    sb.append("    sharedRefId: ").append(indentValue(sharedRefId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // This order defines the parcel layout that the Parcel constructor reads back. Long and
    // Boolean values carry their own type tags, so a null written for either reads back as null.
    out.writeValue(category);
    out.writeValue(completed);
    out.writeValue(creationTime);
    out.writeValue(currentStreamPosition);
    out.writeValue(duration);
    out.writeValue(durationWatched);
    out.writeValue(emFormat);
    out.writeValue(percentCompleted);
    out.writeValue(recentId);
    out.writeValue(refId);
    out.writeValue(refType);
    out.writeValue(seriesId);
    out.writeValue(sharedRefId);
  }

  public static final Parcelable.Creator<RecentListItem> CREATOR = new RecentListItemCreator();

  /**
   * Initializers run first, and then every field is replaced by the value read, in writeToParcel's
   * order.
   */
  public RecentListItem(Parcel in) {
    category = (String) in.readValue(null);
    // Each cast matches the type that writeValue recorded. If write and read order drift apart, a
    // cast fails here; for example, reading the Boolean completed slot as the String category
    // throws ClassCastException.
    completed = (Boolean) in.readValue(null);
    creationTime = (Long) in.readValue(null);
    currentStreamPosition = (String) in.readValue(null);
    duration = (String) in.readValue(null);
    durationWatched = (Long) in.readValue(null);
    emFormat = (String) in.readValue(null);
    percentCompleted = (String) in.readValue(null);
    recentId = (String) in.readValue(null);
    refId = (String) in.readValue(null);
    refType = (String) in.readValue(null);
    seriesId = (String) in.readValue(null);
    sharedRefId = (String) in.readValue(null);
  }
}
