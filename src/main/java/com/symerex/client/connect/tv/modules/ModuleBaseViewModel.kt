/*
 * Listens to recording updates from RecordingManager from creation until onCleared and, through
 * the CallbackSwitch wrapper, sets "recently-recorded" on recordingActions for observers. modules
 * holds the section list the hosting screen hands over after a load.
 */
package com.symerex.client.connect.tv.modules

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di.DependencyComponent
import app.tiles2.NamedTileList
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.device.CallbackSwitch
import com.symerex.client.connect.core.recording.RecordingManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ModuleBaseViewModel : ViewModel() {
    val recordingActions: MutableLiveData<String> = MutableLiveData()

    private var recordingSubscription: Subscription? = null

    var modules: List<NamedTileList> = emptyList()

    init {
        val recordingService = (AppManager.dependencies as DependencyComponent).recordingManager
            // observeOn the main thread is needed because setValue, unlike postValue, may only be
            // called there.
            recordingSubscription = RecordingManager.observeRecordingUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackSwitch({ _: Any? ->
                    recordingActions.setValue("recently-recorded")
                }, 17))
    }

    override fun onCleared() {
        recordingSubscription?.unsubscribe()
        super.onCleared()
    }
}
