package com.symerex.client.connect.tv.settings.profiles.delete

import android.content.DialogInterface
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.rest.data.Profile
import app.di.DependencyComponent
import rx.android.schedulers.AndroidSchedulers
/**
 * Implements [DeleteProfileModel.ModelListener] to observe events from the model.
 * Interacts with [DeleteProfileModel] to initiate delete profile so that only the result is
 * propagated to the view.
 */
class DeleteProfilePresenter(
    private val fragment: ContentHost?, callbacks: DeleteProfileView
) : DeleteProfileModel.ModelListener {
    /**
     * The passed callbacks must implement DeleteProfileView.
     */
    private val callbacks: DeleteProfileView = callbacks

    /** Used to store state of DeleteProfile backend calls. */
    val model: DeleteProfileModel = DeleteProfileModel(this)
    override fun onRemoveResult(which: Int) {
        (fragment as TvMainFragment).restoreWindowFlags()
        callbacks.hideProgress()
        val profiles: List<Profile> =
            (AppManager.dependencies as DependencyComponent).profileManager.loadedProfiles
        // Example: one loaded profile flagged admin goes to profile select; two profiles, or one
        // non-admin profile, falls through to the check on which.
        val navigateToProfileSelect =
            profiles.size == 1 && profiles.firstOrNull()?.is_admin_profile?.toBoolean() == true

        if (navigateToProfileSelect) {
            // If the only remaining profile is the admin profile, return to profile select screen.
            callbacks.navigateToProfiles()
        } else {
            // If the active profile was removed, navigate back.
            when (which) {
                // Result 2 (another profile removed) matches no branch, so it does nothing, like
                // NO_RESULT.
                NO_RESULT -> {
                    // do nothing.
                }
                1 -> {
                    callbacks.navigateBack()
                }
            }
        }
    }

    /**
     * Window flags are restored even for a null throwable, but an error is shown only when one is
     * present.
     */
    override fun onRemoveError(throwable: Throwable?) {
        EventLogger.getInstance()
            .logDebug("NET003DEBUG", "Error while deleting profile:", throwable)
        (fragment as TvMainFragment).restoreWindowFlags()

        throwable?.apply {
            EventLogger.getInstance().logError(
                DeleteProfilePresenter::class.java.simpleName,
                "Error while deleting profile: $message"
            )
            val errorMessage = "Error while deleting profile: $this"
            callbacks.showError(errorMessage, this)
        }
    }

    /**
     * View callbacks of the delete profile flow.
     */
    interface DeleteProfileView {
        fun navigateBack()

        /**
         * Hides progressbar.
         */
        fun hideProgress()

        /**
         * Shows error alert.
         *
         * @param message text to show in alert message.
         * @param throwable exception/error to get code from.
         */
        fun showError(message: String, throwable: Throwable?)

        /**
         * Navigates back to user profiles log in screen.
         */
        fun navigateToProfiles()
    }

    companion object {
        /**
         * constants that represent different types of results.
         */
        const val NO_RESULT = 0

        @JvmStatic
        fun onRemoveConfirmed(presenter: DeleteProfilePresenter, profileToRemove: Profile, whichButton: Int) {
            // Only the positive button starts a delete; any other button is ignored.
            when (whichButton) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // block user interaction for delete profile request
                    (presenter.fragment as TvMainFragment).blockInput()

                    // Cancels any earlier request so its result cannot arrive after this one.
                    presenter.model.kill()
                    val profileManager: ProfileManager =
                        (AppManager.dependencies as DependencyComponent).profileManager

                    // Decided before the request starts, so the result reflects the active profile
                    // at confirmation time.
                    val isRemovingActiveProfile: Boolean =
                        (profileManager.activeProfileId == profileToRemove.profile_id)

                    // Result 1 means the active profile was removed, 2 means another profile was removed.
                    val result = if (isRemovingActiveProfile) {
                        1
                    } else {
                        2
                    }
                    // Stored in the model so a later kill() can cancel it.
                    presenter.model.subscription = profileManager.removeProfile(profileToRemove.profile_id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            // on success
                            { presenter.model.modelListener.onRemoveResult(result) },
                            // on failure
                            DeleteProfileErrorHandler(
                                presenter.model
                            )
                        )
                }
            }
        }
    }
}
