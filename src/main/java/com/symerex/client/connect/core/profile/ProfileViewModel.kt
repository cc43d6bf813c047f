/*
 * Holds the profile manager and profile repository, plus the LiveData that ProfileSwitchCallback
 * posts into: profileLiveData on success and errorLiveData on failure.
 */
package com.symerex.client.connect.core.profile

import app.di.DependencyComponent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.helpers.ConfigDecryptor
import app.repository.ProfileRepository
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.data.Profile

@Suppress("deprecation")
class ProfileViewModel : ViewModel() {

    val profileManager: ProfileManager = (AppManager.dependencies as DependencyComponent).profileManager
    val profileRepository: ProfileRepository = ConfigDecryptor()
    val profileLiveData = MutableLiveData<Profile>()
    val errorLiveData = MutableLiveData<ProfileSwitchError>()
}
