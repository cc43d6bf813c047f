// Stand-in for the requests, responses and credentials of androidx credentials (not served as a
// jar): CreateCredentialRequest, CreatePasswordRequest, GetCredentialRequest, GetPasswordOption,
// Credential, PasswordCredential and the responses.
package androidx.credentials

import android.os.Bundle

abstract class CreateCredentialRequest(
    val type: String,
    val credentialData: Bundle,
    val displayInfo: DisplayInfo,
) {
    class DisplayInfo(val userId: CharSequence, val userDisplayName: CharSequence? = null)
}

/**
 * Here credentialData stays an empty Bundle and an empty password is accepted. The library's
 * request puts the id and password in that Bundle and rejects an empty password.
 */
class CreatePasswordRequest(val id: String, val password: String) :
    CreateCredentialRequest(PasswordCredential.TYPE_PASSWORD_CREDENTIAL, Bundle(), DisplayInfo(id))

class CreateCredentialResponse(val type: String)

abstract class CredentialOption

class GetPasswordOption(val isAutoSelectAllowed: Boolean = false) : CredentialOption()

class GetCredentialRequest(val credentialOptions: List<CredentialOption>)

abstract class Credential(val type: String)

class PasswordCredential(val id: String, val password: String) : Credential(TYPE_PASSWORD_CREDENTIAL) {
    companion object {
        const val TYPE_PASSWORD_CREDENTIAL = "android.credentials.TYPE_PASSWORD_CREDENTIAL"
    }
}

class GetCredentialResponse(val credential: Credential)
