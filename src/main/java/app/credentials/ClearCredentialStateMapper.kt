package app.credentials

import android.content.pm.SigningInfo
import android.service.credentials.ClearCredentialStateRequest
import androidx.credentials.provider.CallingAppInfo
import androidx.credentials.provider.ProviderClearCredentialStateRequest

object ClearCredentialStateMapper {

    @JvmStatic
    fun map(request: ClearCredentialStateRequest): ProviderClearCredentialStateRequest {
        val packageName = request.callingAppInfo.packageName
        // Only the package name and signing info reach the response; any other caller detail, such
        // as the origin, is dropped.
        val signingInfo: SigningInfo = request.callingAppInfo.signingInfo
        // The origin is read but not passed on.
        request.callingAppInfo.origin
        val callingAppInfo = CallingAppInfo(packageName, signingInfo)

        return ProviderClearCredentialStateRequest(callingAppInfo)
    }
}
