/*
 * Collects the ids of featured-screen sections that need reloading into one growing set and
 * publishes that same set through sections whenever a source fires. Construction subscribes to
 * personalization status (RxJava 3) and recording updates (RxJava 1), and
 * startPeriodicLiveSectionsRefresh adds a once-a-minute timer. Every callback is moved to the main
 * thread because LiveData.setValue requires it, and onCleared releases whichever subscriptions
 * exist.
 */
package com.symerex.client.connect.mobile.tablet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.crashlytics.Crashlytics
import app.di.DependencyComponent
import java.util.HashSet

class FeaturedViewModel : ViewModel() {
    @JvmField val sections: MutableLiveData<HashSet<String>> = MutableLiveData()
    /**
     * Ids are only added, never removed here, so each publish carries every id seen so far; after
     * a recording update and one timer tick it holds recently-recorded, live-now and on-now.
     */
    @JvmField val sectionIds: HashSet<String> = HashSet()
    var sectionsSubscription: rx.Subscription? = null
    var personalizationSubscription: io.reactivex.rxjava3.disposables.Disposable? = null
    var recordingSubscription: rx.Subscription? = null

    /**
     * Marks the live sections ("live-now", "on-now") for reload once a minute, the granularity of
     * program times; the subscription is dropped in onCleared and when the screen stops.
     */
    fun startPeriodicLiveSectionsRefresh() {
        // Cancelling any earlier timer first keeps repeated calls from stacking several minute
        // ticks.
        sectionsSubscription?.unsubscribe()
        val refresh = PeriodicLiveSectionsRefresh(this)
        // interval(1, 1, MINUTES) waits one minute before the first tick, so nothing is added at
        // the moment of subscribing.
        sectionsSubscription = rx.Observable.interval(1, 1, java.util.concurrent.TimeUnit.MINUTES)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { tick -> refresh(tick) }
    }

    override fun onCleared() {
        EventLogger.getInstance().logDebug("FeaturedViewModel", "Clear View Model: $this")

        //Clean up.
        if (recordingSubscription != null) recordingSubscription!!.unsubscribe()
        if (personalizationSubscription != null) personalizationSubscription!!.dispose()
        if (sectionsSubscription != null) sectionsSubscription!!.unsubscribe()
        super.onCleared()
    }

    init {
        val appDependencies = AppManager.dependencies as DependencyComponent

        val rm = appDependencies.recordingManager
        val recentUpdates = appDependencies.recentsModel

        //Model could be null in some scenarios
        val personalizationModel = recentUpdates.observePersonalizationStatus()
        // When the recents model offers no personalization stream, no subscription is made;
        // instead the startup, login, token and profile state is logged and a non-fatal exception
        // reported, and this view model does not subscribe for the personalization ids.
        if (personalizationModel != null) {
            personalizationSubscription = personalizationModel
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(ResumeWatchingConsumer<Boolean>(this))
        } else {
            val startup = AppManager.appLifecycle.startupSequence.state == AppStartupSequence.SequenceState.INITIALIZED
            val loggedIn = appDependencies.loginController.loginStatus == LoginStatus.LoggedIn
            val validToken = appDependencies.loginController.authController.hasValidAccessToken()
            val activeProfileId = appDependencies.profileManager.activeProfileId
            EventLogger.getInstance().logInfo("FeaturedViewModel", "Invalid User Personalization Model.")
            EventLogger.getInstance().logInfo("FeaturedViewModel", "Startup Sequence Completed? $startup")
            EventLogger.getInstance().logInfo("FeaturedViewModel", "Logged In? $loggedIn")
            EventLogger.getInstance().logInfo("FeaturedViewModel", "Valid Access Token? $validToken")
            EventLogger.getInstance().logInfo("FeaturedViewModel", "Active Profile ID: $activeProfileId")
            val ex = IllegalStateException("Personalization Model not authenticated.")
            Crashlytics.logException(ex)
        }

        //Subscribe for recently recorded changes.
        val recordingObservable = rm.observeRecordingUpdates().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        // Each recording update, whatever its ContentData, adds recently-recorded and republishes
        // the set.
        recordingSubscription = recordingObservable.subscribe { _: ContentData? ->
            sectionIds.add("recently-recorded")
            sections.setValue(sectionIds)
        }
    }
}
