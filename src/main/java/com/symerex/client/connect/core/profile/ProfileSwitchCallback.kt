/*
 * Receives the result of a profile switch and logs it. It then posts either the Profile or a
 * ProfileSwitchError carrying the requested id to the ProfileViewModel's LiveData.
 */
package com.symerex.client.connect.core.profile

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.data.Profile
import rx.SingleSubscriber

class ProfileSwitchCallback(
        private val viewModel: ProfileViewModel,
        private val profileId: String
) : SingleSubscriber<Profile>() {

    override fun onError(error: Throwable) {
        EventLogger.getInstance().logError("ProfileViewModel", "Switch profile Failed from View ModelError: $error")
        // postValue can be called off the main thread; observers receive the value on the main
        // thread.
        viewModel.errorLiveData.postValue(ProfileSwitchError(profileId, error))
    }

    override fun onSuccess(profile: Profile) {
        EventLogger.getInstance().logDebug("ProfileViewModel", "Switch profile Succeeded from View Model")
        viewModel.profileLiveData.postValue(profile)
    }
}
