/*
 * Routes every navigate call to CommonUtils.launchActivityForResult from the held activity,
 * handing on the URL, request code and extras as they are.
 */
package errors

import android.app.Activity
import android.content.Intent
import app.helpers.CommonUtils
import app.navigation.AppNavigator

/**
 * The navigator of an activity: opens the app's screens by their deep-link URL from that activity
 * (the start and login sequences' tasks open the operator choice and the upgrade screen with it).
 */
class ActivityErrorHandler(private val activity: Activity) : AppNavigator {
    override fun navigate(url: String, requestCode: Int, extras: Intent?) {
        CommonUtils.launchActivityForResult(activity, url, null, requestCode, extras)
    }
}
