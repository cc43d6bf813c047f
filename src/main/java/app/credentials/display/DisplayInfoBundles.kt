/*
 * Builds the display-info Bundle for a credential creation request from the user id, an optional
 * display name and a credential-type icon loaded from an app drawable. It then nests that bundle
 * inside the request's own credential data bundle under the request-display-info key and returns
 * the outer bundle.
 */
package app.credentials.display

import android.content.Context
import android.graphics.drawable.Icon
import android.os.Bundle
import android.text.TextUtils
import androidx.credentials.CreateCredentialRequest
import com.arvigwifi.tv.platform.R

object DisplayInfoBundles {
	@JvmStatic
	fun buildRequestDisplayInfo(request: CreateCredentialRequest, context: Context): Bundle {
		val displayInfo = Bundle()
		val user = request.displayInfo
		displayInfo.putCharSequence("androidx.credentials.BUNDLE_KEY_USER_ID", user.userId)
		// A null or empty display name leaves the key absent instead of storing a blank value.
		if (!TextUtils.isEmpty(user.userDisplayName)) {
			displayInfo.putCharSequence("androidx.credentials.BUNDLE_KEY_USER_DISPLAY_NAME", user.userDisplayName)
		}

		val defaultProvider: String? = null
		if (!TextUtils.isEmpty(null)) {
			displayInfo.putString("androidx.credentials.BUNDLE_KEY_DEFAULT_PROVIDER", defaultProvider)
		}


		val res = R.drawable.ic_credential
		displayInfo.putParcelable("androidx.credentials.BUNDLE_KEY_CREDENTIAL_TYPE_ICON", Icon.createWithResource(context, res))

		val requestInfo = request.credentialData
		requestInfo.putBundle("androidx.credentials.BUNDLE_KEY_REQUEST_DISPLAY_INFO", displayInfo)
		return requestInfo
	}
}
