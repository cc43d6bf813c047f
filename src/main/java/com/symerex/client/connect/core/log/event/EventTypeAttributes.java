/*
 * Holds an event's type, class and category as Gson-mapped fields on a CachedJsonObject, with
 * equality and hashing defined over just those three strings.
 */
package com.symerex.client.connect.core.log.event;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

public class EventTypeAttributes extends CachedJsonObject {
  @SerializedName("EventType")
  public String EventType;
  @SerializedName("EventClass")
  public String EventClass;
  @SerializedName("EventCategory")
  public String EventCategory;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because the check compares getClass rather than using instanceof, a subclass never equals a
    // base instance, and two null fields count as equal.
    if (o == null || getClass() != o.getClass()) return false;
    EventTypeAttributes that = (EventTypeAttributes) o;
    return Objects.equals(EventType, that.EventType) && Objects.equals(EventClass, that.EventClass) && Objects.equals(EventCategory, that.EventCategory);
  }

  @Override
  public int hashCode() {
    return Objects.hash(EventType, EventClass, EventCategory);
  }
}
