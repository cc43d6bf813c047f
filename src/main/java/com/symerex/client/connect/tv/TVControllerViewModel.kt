/*
 * Exposes recording quota changes as LiveData. From construction, each QuotaChangeModel from
 * RecordingManager's publisher is posted to quotaLiveData, and postValue hands it to the main
 * thread.
 */
package com.symerex.client.connect.tv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.QuotaChangeModel
import com.symerex.client.connect.core.recording.RecordingManager
import app.di.DependencyComponent
import rx.Subscription

class TVControllerViewModel : ViewModel() {
    val quotaLiveData: MutableLiveData<QuotaChangeModel> = MutableLiveData<QuotaChangeModel>()
    var quotaSubscription: Subscription? = null

    init {
        (AppManager.dependencies as DependencyComponent).recordingManager
        quotaSubscription?.unsubscribe()
        quotaSubscription = RecordingManager.getQuotaChangePublisher().subscribe { quotaModel: QuotaChangeModel -> quotaLiveData.postValue(quotaModel) }
    }

    /**
     * Ends the quota subscription before the ViewModel is destroyed, so no further models are
     * posted.
     */
    override fun onCleared() {
        quotaSubscription?.unsubscribe()
        quotaSubscription = null
        super.onCleared()
    }
}
