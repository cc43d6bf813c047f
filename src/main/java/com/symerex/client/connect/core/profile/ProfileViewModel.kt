package com.symerex.client.connect.core.profile

import androidx.lifecycle.c0_2
import androidx.lifecycle.q_2
import app.helpers.ConfigDecryptor
import app.repository.ProfileRepository
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.data.Profile

@Suppress("deprecation")
class ProfileViewModel : c0_2() {

    val profileManager: ProfileManager = AppManager.dependencies.profileManager
    /**
     * The profile repository is a ConfigDecryptor instance.
     */
    val profileRepository: ProfileRepository = ConfigDecryptor()
    val profileLiveData = q_2<Profile>()
    val errorLiveData = q_2<ProfileSwitchError>()
}
