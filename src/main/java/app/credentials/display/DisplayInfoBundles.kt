package app.credentials.display

import android.content.Context
import android.graphics.drawable.Icon
import android.os.Bundle
import android.text.TextUtils
import androidx.credentials.e_2

object DisplayInfoBundles {
	@JvmStatic
	fun buildRequestDisplayInfo(request: e_2, context: Context): Bundle {
		val displayInfo = Bundle()
		val user = request.e
		displayInfo.putCharSequence("androidx.credentials.BUNDLE_KEY_USER_ID", user.a)
		if (!TextUtils.isEmpty(user.b)) {
			displayInfo.putCharSequence("androidx.credentials.BUNDLE_KEY_USER_DISPLAY_NAME", user.b)
		}

		val defaultProvider: String? = null
		// The check is on a literal null, so it is always false and the default provider key is
		// never written.
		if (!TextUtils.isEmpty(null)) {
			displayInfo.putString("androidx.credentials.BUNDLE_KEY_DEFAULT_PROVIDER", defaultProvider)
		}


		val res = 2131231168
		displayInfo.putParcelable("androidx.credentials.BUNDLE_KEY_CREDENTIAL_TYPE_ICON", Icon.createWithResource(context, res))

		val requestInfo = request.b
		requestInfo.putBundle("androidx.credentials.BUNDLE_KEY_REQUEST_DISPLAY_INFO", displayInfo)
		// The display info is nested into the request's own bundle, so the returned Bundle is the
		// request's bundle and the caller's request is modified in place.
		return requestInfo
	}
}
