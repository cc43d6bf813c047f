/*
 * Bundles an access Token, an optional IDM credential and a login-source code into one Parcelable,
 * Gson-serializable value. Every instance, whether built by from(), copy() or the Parcel
 * constructor, passes through the private primary constructor. Its property initializers apply
 * positive TTL overrides from Overrides: expiresIn is set on the passed Token object itself, while
 * the IDM credential is replaced by a copy with the new expiresInSecs.
 */
package com.symerex.client.auth.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.symerex.client.auth.AuthController
import com.symerex.platform.identity.dto.Token

/**
 * Wrapper for the access token and possibly idm credentials.
 */
class AuthenticationInfo private constructor(authTokenResponse: Token, idmCredentialInfo: IdmCredentialInfo?,
                                             loginSource: Int = 0) : Parcelable {

  // apply expires_in override for mobi access token
  @SerializedName("authtoken")
  val authTokenResponse: Token = authTokenResponse.also { token ->
    Overrides.mobiAccessTokenTtl.invoke()?.takeIf { it > 0 }?.let { token.expiresIn = it }
  }

  // apply expiry override for idm credential
  @SerializedName("idmcredential")
  val idmCredentialInfo: IdmCredentialInfo? = idmCredentialInfo?.let { info ->
    Overrides.idmAccessTokenTtl.invoke()?.takeIf { it > 0 }?.let { info.copy(expiresInSecs = it) } ?: info
  }

  @SerializedName("loginsource")
  val loginSource: Int = loginSource

  /**
   * Reads token, credential and login source in the same order writeToParcel writes them. A
   * missing token throws IllegalArgumentException, and the overrides are applied again to the
   * rebuilt values.
   */
  constructor(parcel: Parcel) : this(parcel.readParcelable<Token?>(Token::class.java.classLoader) ?: throw IllegalArgumentException("expected valid token instance in parcel"),
      parcel.readParcelable(IdmCredentialInfo::class.java.classLoader), parcel.readInt())

  /**
   * Create a copy of this object.
   * @return Copy of this object.
   */
  fun copy(): AuthenticationInfo = AuthenticationInfo(Token().apply {
    // A new Token is filled field by field so the copy does not share the mutable Token with this
    // instance, since the constructor may overwrite its expiresIn.
    accessToken = authTokenResponse.accessToken
    expiresIn = authTokenResponse.expiresIn
    refreshToken = authTokenResponse.refreshToken
    tokenType = authTokenResponse.tokenType
    scope = authTokenResponse.scope
  }, idmCredentialInfo?.run { copy() }, loginSource)

  fun getLoginSourceEnum(): AuthController.LoginSource {
    return AuthController.LoginSource.fromValue(loginSource)
  }

  /**
   * Only a non-empty access token counts, so a null or empty token gives false; expiry and the IDM
   * credential are not checked.
   */
  val isValid: Boolean get() {
    val hasAccessToken = authTokenResponse.accessToken?.isNotEmpty() ?: false
    return hasAccessToken
  }

  /**
   * The order written here must match the reads in the Parcel constructor; the credential may be
   * written as null.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(authTokenResponse, flags)
    parcel.writeParcelable(idmCredentialInfo, flags)
    parcel.writeInt(loginSource)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Compares all three fields, in step with hashCode below.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AuthenticationInfo) return false

    if (authTokenResponse != other.authTokenResponse) return false
    if (idmCredentialInfo != other.idmCredentialInfo) return false

    return loginSource == other.loginSource
  }

  override fun hashCode(): Int {
    var result = authTokenResponse.hashCode()
    result = 31 * result + (idmCredentialInfo?.hashCode() ?: 0)
    result = 31 * result + loginSource
    return result
  }

  override fun toString(): String {
    return "AuthenticationInfo(authTokenResponse=$authTokenResponse, idmCredentialInfo=$idmCredentialInfo)"
  }

  @Suppress("MemberVisibilityCanBePrivate")
  companion object CREATOR : Parcelable.Creator<AuthenticationInfo> {

    override fun createFromParcel(parcel: Parcel): AuthenticationInfo {
      return AuthenticationInfo(parcel)
    }

    override fun newArray(size: Int): Array<AuthenticationInfo?> {
      return arrayOfNulls(size)
    }

    /**
     * Create an instance of AuthenticationInfo.
     */
    @JvmStatic
    @JvmOverloads
    fun from(authTokenResponse: Token, idmCredentialInfo: IdmCredentialInfo?,
             loginSource: Int = 0): AuthenticationInfo {
      // @JvmOverloads also gives Java callers a two-argument form with loginSource 0.
      return AuthenticationInfo(authTokenResponse, idmCredentialInfo, loginSource)
    }
  }
}
