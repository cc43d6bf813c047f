/*
 * Chooses the UserCredentialsCloudStore for a caller: the CredentialManager-backed store when the
 * resource flag does not disable it and Google Play services reports SUCCESS, otherwise a shared
 * reflective proxy whose calls return fixed defaults.
 */
@file:JvmName("ClientCredentialManagerKt")

package com.symerex.client.connect.core.login

import android.app.Activity
import com.arvigwifi.tv.platform.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.symerex.client.connect.core.log.EventLogger
import app.flags.FeatureFlags2.requireResource
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import rx.Completable
import rx.Single

internal const val TAG = "ClientCredentialManager"


/**
 * Built once; every interface call goes to noOpInvoke, whatever methods the interface declares.
 */
private val noOpProxy: UserCredentialsCloudStore =
    Proxy.newProxyInstance(
        UserCredentialsCloudStore::class.java.classLoader,
        arrayOf<Class<*>>(UserCredentialsCloudStore::class.java),
        object : InvocationHandler {
            override fun invoke(proxy: Any?, method: Method?, args: Array<Any>?): Any? {
                return noOpInvoke(proxy, method, args)
            }
        }
    ) as UserCredentialsCloudStore

private fun noOpInvoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
    return when (method?.returnType) {
        // javaPrimitiveType matches only a primitive boolean return. Single returns become an
        // error, Completable returns complete at once, and any other type gets null.
        Boolean::class.javaPrimitiveType -> false
        Single::class.java -> Single.error<Any>(Exception("No Op. Google Play Services Unavailable"))
        Completable::class.java -> Completable.complete()
        else -> null
    }
}


fun getCredentialManager(activity: Activity): UserCredentialsCloudStore {
    // as? gives null when the resource is not a Boolean, and the check below treats null like
    // false, so only an explicit true disables the store.
    val disableSmartLock = requireResource(R.string.pref_disable_smartlock) as? Boolean
    return if (disableSmartLock != true && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.applicationContext) == ConnectionResult.SUCCESS) {
        EventLogger.getInstance().logDebug(TAG, "Google play services available")
        ClientCredentialManager()
    } else {
        EventLogger.getInstance().logDebug(TAG, "Google play services NOT available")
        noOpProxy
    }
}
