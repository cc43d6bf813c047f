package com.symerex.client.connect.tv.settings.preferredstreamingapps

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.OttApp
import app.di.DependencyComponent

/**
 * Exposes the app list to OttAppsInnerFragment. It survives configuration changes, so init runs
 * once per ViewModel instance.
 */
class PreferredAppsViewModel : ViewModel() {

    //this will read initial state from this provider and save any local changes to it so they can be stored properly at the end
    val mutableApps = MutableLiveData<List<OttApp>>()
    val provider = (AppManager.dependencies as DependencyComponent).ottAppProvider

    /**
     * This is the same object as mutableApps, not a copy.
     */
    val apps : MutableLiveData<List<OttApp>> = mutableApps

    init {
        mutableApps.postValue(provider.ottApps)
    }

}
