/*
 * Tracks a per-account personalized-ads consent, stored as JSON in a key-value file named after
 * the account id. Each record keeps the accepted flag and the exact consent text shown.
 * needsAgreement therefore asks again whenever the feature is on and the dictionary's current text
 * no longer matches the saved text. saveSetting writes the record, updates the event logger's
 * ad-tracking context and posts an update event. The listener lives in the companion object, so
 * every instance shares it.
 */
package app.legal

import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.legal.PersonalizedAdsUserSetting
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.context.UpdateCustomDataEvent
import com.symerex.client.connect.core.login.ProfileManager
import app.di.DependencyComponent
import persistence.KeyValueStore
import persistence.LocalKeyValueStore
import strings.StringProvider

class PersonalizedAdsManager(
    clientDictionary: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider,
    private val storage: KeyValueStore = LocalKeyValueStore(0),
    private val profileManager: ProfileManager = (AppManager.dependencies as DependencyComponent).profileManager
) {
    private val dictionary: StringProvider = clientDictionary

	interface PersonalizedAdsListener {
		fun onAccepted()
		fun onDeclined()
	}

	/**
	 * The feature needs both the flag and a non-empty dictionary text, so an empty text turns it
	 * off even when the flag is set.
	 */
	fun isFeatureEnabled(): Boolean {
		val personalizedAdsEnabled = FeatureFlags.enablePersonalizedAdsAgreement
		if (personalizedAdsEnabled) {
			val personalizedAdsText = dictionary.getString("personalized_ads_text")
			return personalizedAdsText.isNotEmpty()
		}
		return false
	}

	val accountId: String
		get() = profileManager.getAccountId() ?: ""

	fun loadSetting(accountId: String): PersonalizedAdsUserSetting? {
		val fileName = "personalized_ads_agreement_${accountId}.json"
		val settingString = storage.read(fileName)
		return if (settingString != null && settingString.isNotEmpty()) {
			Gson().fromJson(settingString, PersonalizedAdsUserSetting::class.java)
		} else {
			null
		}
	}

	fun isAgreementCurrent(): Boolean {
		val settingForLoggedInUser = loadSetting(accountId)
		return if (settingForLoggedInUser != null) {
			val personalizedAdsText = dictionary.getString("personalized_ads_text")
			// For example, if the saved text is "A" and the dictionary now holds "B", this returns
			// false, so needsAgreement returns true while the feature is enabled.
			personalizedAdsText == settingForLoggedInUser.agreement
		} else {
			false
		}
	}

	fun isAccepted(): Boolean {
		// A missing or empty record reads as not accepted.
		return loadSetting(accountId)?.accepted ?: false
	}

	fun needsAgreement(): Boolean {
		val featureEnabled = isFeatureEnabled()
		return featureEnabled && !isAgreementCurrent()
	}

	// The stored setting records acceptance, which is the opposite of limiting ad tracking.
	fun saveSetting(accountId: String, limitAdTracking: Boolean) {
		val newSetting = PersonalizedAdsUserSetting(
			!limitAdTracking,
			dictionary.getString("personalized_ads_text")
		)

		val fileName = "personalized_ads_agreement_${accountId}.json"
		storage.write(fileName, Gson().toJson(newSetting))

		val logger = EventLogger.getInstance()
		logger.eventContext.setLimitAdTracking(limitAdTracking)
		val updateCustomDataEvent = UpdateCustomDataEvent()
		logger.postEvent(updateCustomDataEvent)
	}

	companion object {
		var listener: PersonalizedAdsListener? = null
	}

}
