/*
 * Holds a session's start timestamp, serialized under the session_start_timestamp key, with
 * equality and hashing based only on that timestamp.
 */
package com.symerex.client.connect.core.log.event.session

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.CachedJsonObject
import java.util.Objects

/**
 * Serializable holder for session info.
 */
class SessionInfo : CachedJsonObject() {

   @SerializedName("session_start_timestamp")
  var sessionStartTimeStamp = ""
    set

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    // An exact class match means subclass instances never compare equal, which keeps equals
    // symmetric.
    if (other == null || other.javaClass != SessionInfo::class.java) {
      return false
    }
    val that = other as SessionInfo?
    return this.sessionStartTimeStamp == that!!.sessionStartTimeStamp
  }

  override fun hashCode(): Int {
    return Objects.hash(sessionStartTimeStamp)
  }

}
