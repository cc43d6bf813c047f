// Stand-in for androidx.credentials.CredentialManager (androidx credentials, not served as a jar):
// the password store of this process. A saved password is handed back to a later request for one;
// with none saved a request fails with NoCredentialException.
package androidx.credentials

import android.content.Context
import androidx.credentials.exceptions.NoCredentialException

interface CredentialManager {
    suspend fun createCredential(context: Context, request: CreateCredentialRequest): CreateCredentialResponse

    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    companion object {
        @JvmStatic
        fun create(context: Context): CredentialManager = LocalCredentialManager
    }
}

private object LocalCredentialManager : CredentialManager {
    private var saved: PasswordCredential? = null

    override suspend fun createCredential(context: Context, request: CreateCredentialRequest): CreateCredentialResponse {
        if (request is CreatePasswordRequest) {
            synchronized(this) { saved = PasswordCredential(request.id, request.password) }
        }
        return CreateCredentialResponse(request.type)
    }

    override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val password = synchronized(this) { saved }
        if (password == null || request.credentialOptions.none { it is GetPasswordOption }) {
            throw NoCredentialException("No credentials available")
        }
        return GetCredentialResponse(password)
    }
}
