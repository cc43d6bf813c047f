package app.credentials

import android.content.pm.SigningInfo
import android.service.credentials.ClearCredentialStateRequest
import androidx.credentials.provider.CallingAppInfo
import androidx.credentials.provider.ProviderClearCredentialStateRequest

object ClearCredentialStateMapper {

    @JvmStatic
    fun map(request: ClearCredentialStateRequest): ProviderClearCredentialStateRequest {
        val packageName = request.callingAppInfo.packageName
        // The package name, signing info and origin reach the response; any other caller detail is
        // dropped.
        val signingInfo: SigningInfo = request.callingAppInfo.signingInfo
        // The origin, if any, is passed on.
        val origin = request.callingAppInfo.origin
        val callingAppInfo = CallingAppInfo(packageName, signingInfo, origin)

        return ProviderClearCredentialStateRequest(callingAppInfo)
    }
}
