// Stand-in for androidx.credentials.provider (androidx credentials, not served as a jar): the calling
// app's identity and the clear-credential-state request a credential provider receives.
package androidx.credentials.provider

import android.content.pm.SigningInfo

class CallingAppInfo(val packageName: String, val signingInfo: SigningInfo, val origin: String? = null)

class ProviderClearCredentialStateRequest(val callingAppInfo: CallingAppInfo)
