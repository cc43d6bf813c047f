package com.symerex.client.auth.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.symerex.client.auth.AuthController
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

/**
 * Defines an IDM restricted credential.
 *
 * @param assertionSource the assertion source
 * @param assertion the assertion token
 * @param expiresInSecs the duration of time that the token is valid
 * @param timestampSecs the epoch timestamp of when the token was issued in seconds
 * @param credential the restricted credential
 * @param refreshToken the refresh token
 * @param extraData extra data
 */
data class IdmCredentialInfo @JvmOverloads constructor(@SerializedName("ext_assertion_source") val assertionSource: String?,
                             @SerializedName("ext_assertion") val assertion: String?,
                             @SerializedName("ext_assertion_expires_in_secs") val expiresInSecs: Int,
                             @SerializedName("ext_assertion_timestamp_secs") val timestampSecs: Long,
                             @SerializedName("ext_credential") val credential: String?,
                             @SerializedName("ext_refresh_token") val refreshToken: String?,
                             @SerializedName("extra_data") val extraData: Map<String, String> = hashMapOf()) : Parcelable {

  /**
   * The order must match createFromParcel: four strings and two numbers in their own slots, then
   * the map.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {

    parcel.writeString(assertionSource)
    parcel.writeString(assertion)
    parcel.writeInt(expiresInSecs)
    parcel.writeLong(timestampSecs)
    parcel.writeString(credential)
    parcel.writeString(refreshToken)
    parcel.writeMap(extraData)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<IdmCredentialInfo> {

    override fun createFromParcel(parcel: Parcel): IdmCredentialInfo {
      // The parcel gives back a HashMap without checking its types; the cast trusts that
      // writeToParcel only stored String keys and values.
      return IdmCredentialInfo(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readLong(),
          parcel.readString(), parcel.readString(), parcel.readHashMap(IdmCredentialInfo::class.java.classLoader) as Map<String, String>)
    }

    override fun newArray(size: Int): Array<IdmCredentialInfo?> {
      return arrayOfNulls(size)
    }
  }

  /**
   * @return the number of seconds remaining until this credential has expired
   */
  fun getRemainingLifetimeSecs() = timestampSecs + expiresInSecs - TimeUtils.currentTimeSecs()

  /**
   * Indicates whether this credential has "expired".
   * @return true if the credentials have expired, false otherwise
   */
  fun isExpired2(): Boolean {
    // The value -1 for expiresInSecs, or a zero timestamp, means there is no known expiry, so the
    // credential is never reported as expired.
    val expiresIn = expiresInSecs
    val timestamp = timestampSecs
    if (expiresIn == -1 || timestamp == 0L) return false

    // Remaining lifetime is issue time plus TTL minus now, for example 1000 + 3600 - 4000 = 600
    // seconds.
    AuthController.log.i("IdmCredentialInfo", "idm credential expires in ${getRemainingLifetimeSecs()} seconds")
    /*
     * Report the credential as expired 60 seconds before it actually expires.
     */
    return TimeUtils.isExpired(timestamp, Math.max(expiresIn - 60, 0))
  }

  /**
   * Returns true if the assertion, assertion source, credential and refresh token are all present.
   */
  fun hasAllCredentialFields() = StringUtils.isNotEmpty(assertion) && StringUtils.isNotEmpty(assertionSource) && StringUtils.isNotEmpty(credential) && StringUtils.isNotEmpty(refreshToken)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is IdmCredentialInfo) return false

    if (assertionSource != other.assertionSource) return false
    if (assertion != other.assertion) return false
    if (expiresInSecs != other.expiresInSecs) return false
    if (timestampSecs != other.timestampSecs) return false
    if (credential != other.credential) return false
    if (refreshToken != other.refreshToken) return false
    if (extraData != other.extraData) return false

    return true
  }

  override fun hashCode(): Int {
    var result = assertionSource?.hashCode() ?: 0
    result = 31 * result + (assertion?.hashCode() ?: 0)
    result = 31 * result + expiresInSecs
    // The Long is cut to its low 32 bits, so timestamps that differ only in the high bits give the
    // same hash; equals still tells them apart.
    result = 31 * result + timestampSecs.toInt()
    result = 31 * result + (credential?.hashCode() ?: 0)
    result = 31 * result + (refreshToken?.hashCode() ?: 0)
    result = 31 * result + extraData.hashCode()
    return result
  }

  override fun toString(): String {
    // This string holds the assertion, credential and refresh token values as they are.
    return "IdmCredentialInfo { ext_assertion = $assertion" +
        "\next_assertion_expires_in_secs = $expiresInSecs" +
        "\next_assertion_timestamp_secs = $timestampSecs" +
        "\next_assertion_source = $assertionSource" +
        "\next_credential = $credential" +
        "\next_refresh_token = $refreshToken" +
        "\nextra_data = $extraData"
  }
}
