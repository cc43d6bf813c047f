/*
 * Manages a per-account viewership-data-sharing consent, kept as JSON in a key-value file named
 * viewership_agreement_ plus the account id. Each record holds the accepted flag and the sharing
 * text the user saw. needsAgreement is true when the flag is on, the dictionary text is non-empty
 * and no saved record matches that text. saveSetting stores the choice, copies it into the event
 * logger's allow-view-data-share context and posts an update event. The listener sits in the
 * companion object and is shared across instances.
 */
package app.legal

import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.legal.ViewershipDataUserSetting
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.context.UpdateCustomDataEvent
import com.symerex.client.connect.core.login.ProfileManager
import app.di.DependencyComponent
import persistence.KeyValueStore
import persistence.LocalKeyValueStore
import strings.StringProvider

class ViewershipDataManager(
	private val profileManager: ProfileManager = (AppManager.dependencies as DependencyComponent).profileManager,
	private val dictionary: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider,
	private val storage: KeyValueStore = LocalKeyValueStore(0)
) {


	interface ViewershipDataListener {
		fun onAccepted()
		fun onDeclined()
	}

	val isFeatureEnabled: Boolean
		get() {
			val dataViewershipAgreementEnabled = FeatureFlags.enableDataViewershipAgreement
			return if (dataViewershipAgreementEnabled) {
				val viewershipDataSharingText = dictionary.getString("viewership_data_sharing_text")
				viewershipDataSharingText.isNotEmpty()
			} else false
		}

	val accountId: String
		get() = profileManager.getAccountId() ?: ""

	fun loadSetting(accountId: String): ViewershipDataUserSetting? {
		val fileName = "viewership_agreement_${accountId}.json"
		val settingString = storage.read(fileName)
		return if (settingString != null && settingString.isNotEmpty()) {
			Gson().fromJson(settingString, ViewershipDataUserSetting::class.java)
		} else null
	}

	/**
	 * This reports the saved choice even if the sharing text has changed since it was saved.
	 */
	val isAccepted: Boolean
		get() {
			val setting = loadSetting(accountId)
			return setting?.accepted ?: false
		}

	val needsAgreement: Boolean
		get() {
			val featureEnabled = isFeatureEnabled
			if (featureEnabled) {
				val agreedWithCurrent = isAgreedWithCurrent
				return !agreedWithCurrent
			}
			return false
		}

	private val isAgreedWithCurrent: Boolean
		get() {
			// A missing or empty file returns false early, so an account with no saved choice
			// always needs the agreement while the feature is on.
			val settingForLoggedInUser = loadSetting(accountId)
				?: return false

			val viewershipDataSharingText = dictionary.getString("viewership_data_sharing_text")
			return viewershipDataSharingText == settingForLoggedInUser.agreement

		}

	fun saveSetting(accountId: String, accepted: Boolean) {
		// The current dictionary text is saved with the choice so that a later text change can be
		// detected.
		val newSetting = ViewershipDataUserSetting(accepted, dictionary.getString("viewership_data_sharing_text"))
		val fileName = "viewership_agreement_${accountId}.json"
		storage.write(fileName, Gson().toJson(newSetting))

		val logger = EventLogger.getInstance()
		logger.eventContext.setAllowViewDataShare(accepted)
		val updateCustomDataEvent = UpdateCustomDataEvent()
		logger.postEvent(updateCustomDataEvent)
	}

	companion object {

		var listener: ViewershipDataListener? = null
	}

}
