/*
 * Keeps a list of local profile records in shared preferences, newest first, with at most one
 * marked active. The list is loaded once on construction, and the setters change it only in
 * memory. Nothing reaches preferences until saveProfiles writes the list back as JSON, trimmed to
 * ten entries.
 */
package com.symerex.client.connect.core.profile

import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.StringUtils
import java.io.IOException
import java.util.LinkedList

class LocalProfileDataManager(private val sharedPrefs: PreferencesManager) {

    companion object {
        private const val MAX_RECENT_PROFILES = 10
    }

    /**
     * Falls back to an empty LocalProfiles when parsing throws IOException or returns null.
     */
    private val localProfiles: LocalProfiles = run {
        sharedPrefs.initProfilesAdapter()

        val prefsStr = sharedPrefs.preferences.getString("local_profile_data", "")
        prefsStr?.let {
            try {
                PreferencesManager.profilesAdapter.fromJson(it)
            } catch (e: IOException) {
                null
            }
        }
    } ?: LocalProfiles()

    fun clearActiveProfile() {
        localProfiles.local_profiles.forEach {
            it.is_active_profile = false
        }
    }

    fun getProfile(profileId: String): LocalProfileData? {
        return localProfiles.local_profiles.firstOrNull { it.profile_id == profileId }?.copy()?.copy()
    }

    fun getOrCreateProfile(profileId: String): LocalProfileData {
        // A newly created profile is not added to the list; keeping it requires setActiveProfile
        // followed by saveProfiles.
        return getProfile(profileId) ?: LocalProfileData().also {
            it.profile_id = profileId
        }
    }

    fun saveProfiles() {
        // Keep only the most recent profiles
        if (localProfiles.local_profiles.size > MAX_RECENT_PROFILES) {
            // The newest entries sit at the front, so with 12 profiles the last two are dropped.
            localProfiles.local_profiles = LinkedList(localProfiles.local_profiles.take(MAX_RECENT_PROFILES))
        }
        sharedPrefs.initProfilesAdapter()
        sharedPrefs.editor.putString("local_profile_data", PreferencesManager.getInstance().gson.toJson(localProfiles)).apply()
    }

    fun setActiveProfile(profile: LocalProfileData) {
        // A profile with an empty id is ignored, and the current active profile stays as it is.
        if (StringUtils.isEmpty(profile.profile_id)) return

        clearActiveProfile()

        // Remove existent profile data from list
        localProfiles.local_profiles.removeAll { it.profile_id == profile.profile_id }

        // Add current profile data as active profile
        profile.is_active_profile = true
        // The caller's object is also flagged active, and a copy of it goes to the front of the
        // list.
        localProfiles.local_profiles.addFirst(profile.copy())
    }

    fun updateProfile(profile: LocalProfileData) {
        localProfiles.local_profiles.firstOrNull { it.profile_id == profile.profile_id }?.apply {
            this.copy(profile)
        }

    }
}
