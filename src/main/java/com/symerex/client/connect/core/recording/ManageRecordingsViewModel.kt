/*
 * Drives the recordings management screen by loading the recordings and the storage usage summary
 * on background schedulers and publishing them to the screen through LiveData fields. Construction
 * reads a one-time upgrade flag, may post the loader's download status, starts both loads and
 * subscribes to recording and quota changes from recordingManager. Recording changes only set
 * pendingRefresh, and onScreenEntered (or refresh) reloads when that flag is set. Quota changes
 * update quota and usageSummary straight away. onCleared cancels all four subscriptions.
 */
package com.symerex.client.connect.core.recording

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.LoadingStatus
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.recordings.RecordingMeterModel
import app.di.DependencyComponent
import app.helpers.ConfigDecryptor
import rx.Subscription
import rx.Single
import com.symerex.client.rest.data.RecordingUsageSummary

class ManageRecordingsViewModel : ViewModel() {

    val recordingManager: RecordingManager
    private val schedulerProvider: ConfigDecryptor
    val recordingsModel: ManageRecordingsModel

    @JvmField
    val loadingStatus = MutableLiveData<LoadingStatus>()
    @JvmField
    val errorState = MutableLiveData<ErrorState?>()

    @JvmField
    val usageSummary = MutableLiveData<RecordingMeterModel>()
    @JvmField
    val showUpgradeToast = MutableLiveData<Boolean>()
    val quota = MutableLiveData<QuotaChangeModel>()

    @JvmField
    val recordedData = MutableLiveData<RecordedData>()
    @JvmField
    val scheduledData = MutableLiveData<ScheduledData>()
    @JvmField
    val downloadStatus = MutableLiveData<String>()

    private var actionSubscription: Subscription? = null
    private var quotaSubscription: Subscription? = null
    private var loadSubscription: Subscription? = null
    private var usageSummarySubscription: Subscription? = null
    private var pendingRefresh = false

    init {
        val dependencies = AppManager.dependencies as DependencyComponent
        recordingManager = dependencies.recordingManager
        val refreshPolicyHandler = dependencies.appComponent.recordingsRefreshPolicyHandlerProvider.get()
        schedulerProvider = ConfigDecryptor()
        val preferencesManager = PreferencesManager.getInstance()
        recordingsModel = ManageRecordingsModel(refreshPolicyHandler)

        log("initialize() show Upgrade toast/ show current download status / refresh summary / recordings")
        // The flag is reset right after it is read, so the upgrade toast is posted once for each
        // time the flag is set.
        if (preferencesManager.preferences.getBoolean("quota_upgraded_from_zero", false)) {
            showUpgradeToast.postValue(true)
            preferencesManager.editor.putBoolean("quota_upgraded_from_zero", false).apply()
        }

        log("Post Recording Download Status")
        // The companion's lastSeenVersion is shared by every instance and starts at 0, so the
        // status is posted only when the policy's lastRefreshTime is later than it.
        if (lastSeenVersion < refreshPolicyHandler.lastRefreshTime) {
            downloadStatus.setValue(RecordingManager.recordingLoader.getStatus())
        }
        loadUsageSummary()
        loadAllRecordings()

        // listen for changes
        actionSubscription?.unsubscribe()
        // Recording changes only mark the data stale; the reload waits for the next
        // onScreenEntered, so repeated changes cost a single reload.
        actionSubscription = recordingManager.observeRecordingUpdates().subscribe { _ ->
            log("Recording Action Performed, data changed.")
            pendingRefresh = true
        }
        quotaSubscription?.unsubscribe()
        // Assigning LiveData.value must happen on the main thread, so the quota stream is observed
        // on schedulerProvider.main(). The meter is rebuilt from the manager's current summary.
        quotaSubscription = recordingManager.getQuotaChangePublisher().observeOn(schedulerProvider.main()).subscribe {
            quota.value = it
            usageSummary.value = RecordingMeterModel(
                recordingManager,
                recordingManager.getRecordingUsageSummary()
            )
        }
    }

    /**
     * Assigns value directly, so it must be called on the main thread. A new call cancels the
     * previous load before it starts another.
     */
    fun loadAllRecordings() {
        loadingStatus.value = LoadingStatus.LOADING
        errorState.value = null

        loadSubscription?.unsubscribe()
        // doOnCompleted sits before observeOn, so the post-run refresh action runs on the thread
        // where the load completes, not on main.
        val loadAllData =
            recordingsModel.loadAllRecordingData()
                .doOnCompleted { ManageRecordingsRefreshAction(this, ManageRecordingsRefreshAction.POST_RUN).call() }
                .observeOn(schedulerProvider.main())
                .subscribeOn(schedulerProvider.io())

        loadSubscription = loadAllData.subscribe(
            { /* Has its own success handler, since we're merging a bunch of observables */ },
            { error ->
                EventLogger.getInstance()
                    .logError("ManageRecordings", "error refreshing all recordings: {}", error)
                // postValue is used because this error handler can run off the main thread, for
                // example when the post-run action throws.
                loadingStatus.postValue(LoadingStatus.FAILURE)
                errorState.postValue(
                    ErrorState(
                        error,
                        ::loadAllRecordings,
                    ),
                )
            },
        )
    }

    /**
     * A forced load; when it completes, toSingle reads the manager's stored summary. Any failure
     * switches to the clear-kind fallback Single, which is why the error consumer is empty.
     * Nothing here moves the result to the main thread, so it is delivered with postValue.
     */
    private fun loadUsageSummary() {
        usageSummarySubscription?.unsubscribe()
        usageSummarySubscription = recordingManager.loadRecordingUsageSummary(force = true)
            .subscribeOn(schedulerProvider.io())
            .toSingle { recordingManager.getRecordingUsageSummary() }
            .onErrorResumeNext(Single.defer {
                @Suppress("UNCHECKED_CAST")
                RecordingUsageCallable(this, RecordingUsageCallable.KIND_CLEAR).call() as Single<RecordingUsageSummary>
            })
            .subscribe(
                { summary -> usageSummary.postValue(RecordingMeterModel(recordingManager, summary)) },
                { /* Error Handled in the error resume action */ },
            )
    }

    /** The screen's resume: the same refresh as entering it. */
    fun refresh() = onScreenEntered()

    /**
     * The refresh policy is triggered on every entry, but the reload runs only after a recording
     * change.
     */
    fun onScreenEntered() {
        log("onScreenEntered() trigger refresh policy logic")
        recordingsModel.triggerRefreshPolicy()

        // only Load data if changes actually made
        if (pendingRefresh) {
            // The flag is cleared before loading, so a change that arrives during the reload marks
            // the data stale again.
            pendingRefresh = false
            log("lightRefresh() [Usage Summary + Recordings DB]")
            loadUsageSummary()
            loadAllRecordings()
        }
    }

    /**
     * Each subscription is nulled after unsubscribing, so no reference to a finished stream is
     * kept after clearing.
     */
    override fun onCleared() {
        log("Clear View Model: $this")
        loadSubscription?.unsubscribe()
        loadSubscription = null

        usageSummarySubscription?.unsubscribe()
        usageSummarySubscription = null

        actionSubscription?.unsubscribe()
        actionSubscription = null

        quotaSubscription?.unsubscribe()
        quotaSubscription = null
    }

    data class RecordedData(@JvmField val movies: List<ContentData>, @JvmField val series: List<ContentData>)
    data class ScheduledData(@JvmField val movies: List<ContentData>, @JvmField val series: List<ContentData>, val individualEpisodes: List<ContentData>) {
        /** The individually scheduled episodes, as the Java screen reads them. */
        @JvmField
        val episodes: List<ContentData> = individualEpisodes
    }

    /** A failed load as the screen's Java observer reads it: its message and the action that retries it. */
    open class LoadError(@JvmField val message: String?, @JvmField val retryAction: () -> Unit)

    /**
     * The message the screen shows is the throwable's own message, which may be null.
     */
    class ErrorState(
        val throwable: Throwable,
        retryAction: () -> Unit,
    ) : LoadError(throwable.message, retryAction)

    companion object {
        @JvmField
        var lastSeenVersion: Long = 0

        private fun log(log: String) {
            EventLogger.getInstance().logDebug("ManageRecordings", log)
        }
    }
}
