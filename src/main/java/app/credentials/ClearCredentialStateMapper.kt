package app.credentials

import android.content.pm.SigningInfo
import android.service.credentials.ClearCredentialStateRequest
import callerinfo.CallingAppInfo
import credentialstate.CredentialResponse

object ClearCredentialStateMapper {

    @JvmStatic
    fun map(request: ClearCredentialStateRequest): CredentialResponse {
        val packageName = request.callingAppInfo.packageName
        // Only the package name and signing info reach the response; any other caller detail, such
        // as the origin, is dropped.
        val signingInfo: SigningInfo = request.callingAppInfo.signingInfo
        // The origin is read but not passed on.
        request.callingAppInfo.origin
        val callingAppInfo = CallingAppInfo(packageName, signingInfo)

        return CredentialResponse(callingAppInfo)
    }
}
