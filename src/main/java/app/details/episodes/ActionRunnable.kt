/*
 * Runs one of several small follow-up steps, chosen by an integer code, as an RxJava Action, so a
 * single class can serve as the completion callback for many unrelated operations. The constructor
 * pairs an untyped target with the code, and run casts the target to the type that branch needs
 * before calling a private helper. The steps cover building or showing episode info, clearing
 * loaded profiles, marking the playback URL builder ready, logging a finished check, submitting a
 * parental PIN, ending a paged load and dropping a refresher's pending state. The PIN step chains
 * further work by using TaskRunnable as the completion action of a background profile reload.
 */
package app.details.episodes

import app.parental.ParentalControlsUseCasePerformer
import app.parental.UpdateParentalErrorConsumer
import app.playback.PlaybackUrlBuilder
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.util.PaginatedLoader
import com.symerex.client.vending.VendingRefresher
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import bratera.PlaybackCheck

/** The refresher's running refresh and its result subject, under the names the clean-up step uses. */
private var VendingRefresher.currentRequest: io.reactivex.rxjava3.disposables.Disposable?
    get() = refreshObserver
    set(value) { refreshObserver = value }
/**
 * Paired with currentRequest; clearPending sets both to null together.
 */
private var VendingRefresher.currentListener: io.reactivex.rxjava3.subjects.PublishSubject<Boolean>?
    get() = refreshSubject
    set(value) { refreshSubject = value }
/** The episode to resolve, under the name the series model step gives it. */
private var EpisodeInfoModel.EpisodeArgs.config_id: String?
    get() = configId
    set(value) { configId = value }

/**
 * The target is only cast inside run, so a code paired with a target of the wrong type fails with
 * a ClassCastException when the action runs, not when it is constructed.
 */
class ActionRunnable(
    val target: Any,
    val timestep: Int
) : io.reactivex.rxjava3.functions.Action {
    override fun run() {
        // The code picks a branch and is not a time; any value outside 0 to 6, negatives included,
        // reaches the else branch and treats the target as a VendingRefresher.
        when (timestep) {
            0 -> {
                buildEpisodeInfo(target as SeriesModel)
            }
            1 -> {
                showEpisodeContent(target as SeriesPresenter)
            }
            2 -> {
                clearProfiles(target as ProfileManager)
            }
            3 -> {
                markInitialized(target as PlaybackUrlBuilder)
            }
            4 -> {
                logCheckCompleted(target as PlaybackCheck)
            }
            5 -> {
                submitPin(target as ParentalControlsUseCasePerformer)
            }
            6 -> {
                stopLoading(target as PaginatedLoader)
            }
            else -> {
                clearPending(target as VendingRefresher)
            }
        }
    }

    /**
     * The helpers keep no state of their own; each one works only on the target passed to it.
     */
    companion object {
        @JvmStatic
        private fun buildEpisodeInfo(model: SeriesModel) {
            // When the request has no content yet, nothing is built and episodeInfo keeps whatever
            // value it had before.
            val content = model.request.content
            if (content != null) {
                val args = EpisodeInfoModel.EpisodeArgs(content)
                // The episode id is set on the args after construction and before they are
                // wrapped, so the new EpisodeInfoModel sees it.
                args.config_id = model.episodeId
                model.episodeInfo = EpisodeInfoModel(args)
            }
        }

        @JvmStatic
        private fun showEpisodeContent(presenter: SeriesPresenter) {
            presenter.view.showEpisodeContent(presenter.request.episodeInfo.content)
        }

        @JvmStatic
        private fun clearProfiles(profileManager: ProfileManager) {
            profileManager.clearLoadedProfiles()
        }

        @JvmStatic
        private fun markInitialized(urlBuilder: PlaybackUrlBuilder) {
            urlBuilder.initialized = true
        }

        @JvmStatic
        private fun logCheckCompleted(check: PlaybackCheck) {
            EventLogger.getInstance().logDebug("a", check.javaClass.simpleName + " completed successfully.")
        }

        @JvmStatic
        private fun submitPin(performer: ParentalControlsUseCasePerformer) {
            val profileManager = performer.model.profileManager
            // A missing active profile or account counts as PIN disabled, because comparing with
            // true only passes for a non-null true.
            val pinEnabled = profileManager.activeProfile?.account?.pin_enabled == true
            // When the PIN is already enabled, the view is updated at once and no profile reload
            // runs.
            if (pinEnabled) {
                performer.viewInterface.hideLoading()
                performer.viewInterface.refreshParentalState()
            } else {
                val model = performer.model
                // Reloading the profiles does the update work. TaskRunnable timestep 3
                // later hides the loading state and refreshes the parental view once it completes,
                // and errors go to UpdateParentalErrorConsumer.
                val action = io.reactivex.rxjava3.functions.Supplier { hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(model.profileManager.loadProfilesCompletable()) }
                // run the update in the background and report back on the main thread
                val completable = io.reactivex.rxjava3.core.Completable.defer(action).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                val onComplete = TaskRunnable(performer, 3)
                val onError = UpdateParentalErrorConsumer(performer)
                // CallbackCompletableObserver takes the error consumer first and the completion
                // action second; the observer is not stored here, so the reload runs until it
                // completes or fails.
                completable.subscribe(CallbackCompletableObserver(onError, onComplete))
            }

            // This is posted on both paths, right after subscribing, so it is logged before the
            // background reload finishes.
            EventLogger.getInstance().postEvent(PinEnteredEvent("set pin", true))
        }

        @JvmStatic
        private fun stopLoading(loader: PaginatedLoader) {
            loader.loading = false
        }

        @JvmStatic
        private fun clearPending(refresher: VendingRefresher) {
            // Both fields are cleared without disposing the running refresh.
            refresher.currentRequest = null
            refresher.currentListener = null
        }
    }
}
