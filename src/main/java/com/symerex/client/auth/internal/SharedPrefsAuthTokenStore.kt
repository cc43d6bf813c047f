/*
 * Persists the signed-in user's authentication info, a save timestamp and a billing id in a
 * private SharedPreferences file, with an in-memory copy of the auth info in front of it. Auth
 * info is stored as Gson JSON. Reads parse it once and keep the object in a volatile field, saves
 * write synchronously and refresh that field, and clear drops both. Every accessor is synchronized
 * on the instance, so reads, writes and clears don't interleave.
 */
package com.symerex.client.auth.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthStorage
import com.symerex.client.auth.data.AuthenticationInfo

import kotlin.jvm.Synchronized

internal class SharedPrefsAuthTokenStore(private val context: Context) : AuthStorage {

    @Volatile private var cachedAuthInfo: AuthenticationInfo? = null

    override val isLoggedIn: Boolean
        @Synchronized get() {
            // Any non-null access token counts as logged in, including an empty string.
            val authToken = getAuthInfo()?.authTokenResponse?.accessToken
            return authToken != null
        }

    override val username: String?
        @Synchronized get() = getAuthInfo()?.authTokenResponse?.accessToken?.takeIf { it.isNotEmpty() }

    override val timestamp: Long
        /**
         * Yields 0 when nothing has been saved or after clear.
         */
        @Synchronized get() = getPrefs().getLong(KEY_TS, 0L)

    override val profileId: String
        @Synchronized get() {
            return getPrefs().getString(KEY_BILLINGID, "") ?: ""
        }

    @Synchronized
    override fun getAuthInfo(): AuthenticationInfo? {
        val cached = cachedAuthInfo
        if (cached != null) {
            return cached.copy()
        }

        // On a cache miss the stored JSON is parsed. A malformed value is logged and null is
        // returned, and the stored entry stays in place, so each later call tries the parse again.
        val authInfoJson = getPrefs().getString(KEY_AUTH_TOKEN, null)
        if (authInfoJson != null) {
            AuthController.log.v(TAG, "READ auth info from shared prefs")
            try {
                val authInfoObject = GsonBuilder().create().fromJson(
                    authInfoJson, AuthenticationInfo::class.java)
                AuthController.log.v(TAG, "READ auth info idm credential: ${authInfoObject.idmCredentialInfo}")
                cachedAuthInfo = authInfoObject
                AuthController.log.v(TAG, "READ set cachedAuthInfo instance ${Integer.toHexString(authInfoObject.hashCode())}")
                return authInfoObject
            } catch (e: JsonSyntaxException) {
                AuthController.log.e(TAG, "READ JsonSyntaxException reading auth info: $e")
            }
        }
        AuthController.log.v(TAG, "NO auth info found, returning null")
        return null
    }

    @Synchronized
    override fun saveAuthInfo(authInfo: AuthenticationInfo, timestamp: Long): Boolean {
        AuthController.log.i(TAG, "store auth token START")
        try {
            val gson = GsonBuilder().create()
            val authTokenResponseData = gson.toJson(authInfo)
            AuthController.log.d(TAG, "writing new access token")
            AuthController.log.i(TAG, "timestamp: $timestamp")
            if (authInfo.idmCredentialInfo != null) {
                AuthController.log.i(TAG, "writing new idm credential: expires in ${authInfo.idmCredentialInfo?.getRemainingLifetimeSecs()} seconds")
            }
            // commit writes synchronously and reports success. The cache is updated only when it
            // returns true, so a failed write leaves the previously cached value in memory.
            val result = getPrefs().edit().putLong(KEY_TS, timestamp).putString(KEY_AUTH_TOKEN, authTokenResponseData).commit()
            if (result) {
                cachedAuthInfo = authInfo
            }
            AuthController.log.i(TAG, "Token writing " + (if (result) "did" else "did NOT") + " succeed")
            return result
        } finally {
            AuthController.log.i(TAG, "store auth token END")
        }
    }

    @Synchronized
    override fun containsProfile(billingId: String): Boolean {
        AuthController.log.i(TAG, "store billing id")
        try {
            AuthController.log.d(TAG, "writing billingId: $billingId")
            // Stores the given id under the billing key and returns the commit result; profileId
            // reads it back.
            val result = getPrefs().edit().putString(KEY_BILLINGID, billingId).commit()
            AuthController.log.i(TAG, "BillingId writing " + (if (result) "did" else "did NOT") + " succeed")
            return result
        } finally {
            AuthController.log.i(TAG, "store Billing Id END")
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    override fun clear() {
        AuthController.log.i(TAG, "clear auth token START")
        // Resetting the cache is needed because getAuthInfo would otherwise keep returning the old
        // info after the keys are gone.
        cachedAuthInfo = null
        getPrefs().edit().remove(KEY_AUTH_TOKEN).remove(KEY_TS).remove(KEY_BILLINGID).commit()
        AuthController.log.i(TAG, "clear auth token END")
    }

    private fun getPrefs(): SharedPreferences {
        return context.getSharedPreferences(AUTH_PREFS_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        /**
         * The file name locates data already on the device; a different name would open an empty
         * file and lose stored logins.
         */
        private val AUTH_PREFS_NAME = "authtoken" // DO NOT CHANGE this name

        private val KEY_AUTH_TOKEN = "auth_info"
        private val KEY_TS = "auth_token_response_timestamp"
        private val KEY_BILLINGID = "auth_billing_id"
        private const val TAG = "SharedPrefsAuthTokenStore"
    }
}
