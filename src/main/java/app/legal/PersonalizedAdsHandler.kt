/*
 * Builds a fresh consent manager for each dialog; each button first saves the answer for that
 * manager's account, then notifies the static listener, which may be null and then hears nothing.
 */
package app.legal

import android.app.Activity
import android.app.AlertDialog
import com.arvigwifi.tv.platform.R
import strings.StringProvider

/**
 * The TV privacy menu's personalized ads agreement: a dialog with the dictionary's text whose answer
 * is saved and told to the managers' shared listener, as the mobile agreement screen does.
 */
class PersonalizedAdsHandler(private val dictionary: StringProvider) {
    fun showDialogFragment(activity: Activity) {
        val consent = PersonalizedAdsManager()
        // Dismissing the dialog without pressing a button runs neither handler, so nothing is
        // saved or reported.
        AlertDialog.Builder(activity)
            .setTitle(dictionary.getString("personalized_ads"))
            .setMessage(dictionary.getString("personalized_ads_text"))
            .setPositiveButton(R.string.accept) { _, _ ->
                consent.saveSetting(consent.accountId, true)
                PersonalizedAdsManager.listener?.onAccepted()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                consent.saveSetting(consent.accountId, false)
                PersonalizedAdsManager.listener?.onDeclined()
            }
            .show()
    }
}
