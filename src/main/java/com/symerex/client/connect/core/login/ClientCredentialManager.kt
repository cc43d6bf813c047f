/*
 * Saves and reads a username and password through the androidx CredentialManager for the
 * UserCredentialsCloudStore contract. store blocks its calling thread while saveCredential runs
 * the create request, then returns the outcome as a Boolean. retrieve adapts getCredential, which
 * launches the get request in the caller's scope and passes the result back through a suspended
 * continuation, into an Rx Single. Every outcome is logged, and a screen event is posted only
 * after a successful save or fetch.
 */
package com.symerex.client.connect.core.login

import android.app.Activity
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.util.toRxObservable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import rx.Single
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ClientCredentialManager : UserCredentialsCloudStore {

    /**
     * Always false for this store.
     */
    override fun isSilentLogin(): Boolean = false


    override fun retrieve(
        activity: Activity,
        coroutineScope: CoroutineScope,
        autoSelect: Boolean
    ): Single<UserCredentials?> {
        // The lambda's declared result is Any?, so the unchecked cast below is what gives callers
        // a Single of UserCredentials.
        val lookup: suspend CoroutineScope.() -> Any? = { getCredential(activity, coroutineScope, autoSelect)!! }
        @Suppress("UNCHECKED_CAST")
        return lookup.toRxObservable() as Single<UserCredentials?>
    }

    override fun store(username: String, password: String, activity: Activity): Boolean {
        var status = false
        // Blocks the caller until the save finishes so a plain Boolean can be returned. status is
        // read only after runBlocking returns, when the awaited child is done. Exceptions other
        // than CreateCredentialException are not caught here and propagate out of store.
        runBlocking(Dispatchers.IO) {
            val deferred = async { saveCredential(username, password, activity) }
            status = deferred.await()
        }
        return status
    }

    private suspend fun saveCredential(
        username: String,
        password: String,
        activity: Activity
    ): Boolean {
        try {
            val credentialManager = CredentialManager.create(activity)
            credentialManager.createCredential(
                context = activity,
                CreatePasswordRequest(
                    id = username,
                    password = password
                )
            )
            EventLogger.getInstance().postEvent(ViewedScreenEvent("Save Credential Dialog"))
            EventLogger.getInstance().logInfo(TAG, "Credentials Saved!")
            return true
        } catch (e: CreateCredentialCancellationException) {
            // Cancellation is a subtype of CreateCredentialException, so it is caught first; both
            // paths return false and differ only in the log text.
            EventLogger.getInstance().logInfo(TAG, "User cancelled the save flow. Error:- {}", e.errorMessage)
            return false
        } catch (e: CreateCredentialException) {
            EventLogger.getInstance().logInfo(TAG, "Credentials cannot be saved. Error:- {}", e.errorMessage)
            return false
        }
    }

    // This method fetches user credentials from google credential API.
    // Returns null if the user denies the access request or if no credentials are found.
    // If a credential is fetched successfully, the user credential object is returned
    suspend fun getCredential(
        activity: Activity,
        coroutineScope: CoroutineScope,
        autoSelect: Boolean
    ): UserCredentials? = suspendCoroutine { cont ->
        val credentialManager = CredentialManager.create(activity)
        val getOptions = listOf(GetPasswordOption(isAutoSelectAllowed = autoSelect))

        // The request runs in the caller's scope, not the suspended one; each branch below resumes
        // the continuation once, and that is how the result reaches the caller.
        coroutineScope.launch {
            try {
                val response = credentialManager.getCredential(
                    context = activity,
                    GetCredentialRequest(credentialOptions = getOptions)
                )

                // If the credential is not a PasswordCredential, the safe cast gives null and the
                // caller still receives UserCredentials with both fields set to empty strings.
                val credentials = response.credential as? PasswordCredential
                EventLogger.getInstance().postEvent(ViewedScreenEvent("Fetch Credential Dialog"))
                EventLogger.getInstance().logInfo(TAG, "Fetched Credentials Successfully")
                cont.resume(
                    UserCredentials(credentials?.id ?: "", credentials?.password ?: "")
                )

            } catch (e: GetCredentialCancellationException) {
                // Cancellation and NoCredentialException are caught before their supertype
                // GetCredentialException; all three resume with null.
                EventLogger.getInstance()
                    .logInfo(TAG, "User cancelled the request. Error:- {}", e.errorMessage)
                cont.resume(null)
            } catch (e: NoCredentialException) {
                EventLogger.getInstance().logInfo(TAG, "Credentials not found. Error:- {}", e.errorMessage)
                cont.resume(null)
            } catch (e: GetCredentialException) {
                EventLogger.getInstance()
                    .logInfo(TAG, "Error fetching the credentials. Error:- {}", e.errorMessage)
                cont.resume(null)
            }
        }
    }
}
