package com.symerex.client.connect.core.login

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import rx.Single

/**
 * A store of the user's sign-in credentials kept by the platform, such as a password manager.
 */
interface UserCredentialsCloudStore {
    /** True when credentials are used without asking the user. */
    fun isSilentLogin(): Boolean

    /** The stored credentials; [autoSelect] lets the store pick them without a prompt. */
    fun retrieve(activity: Activity, coroutineScope: CoroutineScope, autoSelect: Boolean): Single<UserCredentials?>

    /** Offers the credentials to the store; true when they were saved. */
    fun store(username: String, password: String, activity: Activity): Boolean
}
