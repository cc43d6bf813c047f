/*
 * Holds the sign-in rules and data that LoginFragment uses: input validation, whether the operator
 * or provider pickers show, the prefilled username, and access to the credential cloud store.
 * ensureStartupTasksCompleted gates each login when the app started offline, and fetchCredentials
 * reports through Listener, allowing one fetch at a time by tracking credentialFetchSubscription.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import app.di.DependencyComponent
import app.helpers.AudioCapabilitiesHolder
import interop.RxInterop
import app.operator.OperatorSelection
import app.vid.VidSelectionManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.UserCredentials
import com.symerex.client.connect.core.login.UserCredentialsCloudStore
import com.symerex.client.connect.core.sequencer.task.Sequence
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.sequencer.task.TaskSequenceSource
import com.symerex.client.connect.core.sequencer.tasks.ClientConfigTask
import com.symerex.client.connect.core.sequencer.tasks.DictionaryLoadTask
import com.symerex.client.connect.core.util.NetworkChecks
import com.symerex.client.connect.core.util.NetworkStateConsumer
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.isNotNullOrEmpty
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.MainScope
import rx.SingleSubscriber
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import rx.android.schedulers.AndroidSchedulers
import rx.Completable
import rx.internal.subscriptions.Unsubscribed

private const val EXTRA_EMAIL = "com.example.android.authenticatordemo.extra.EMAIL"
private const val MIN_PW_LENGTH = 4

class LoginViewModel(
    val shouldForgotPwBeClickable: Boolean,
    private val operatorManager: OperatorSelection
) : ViewModel() {
    private var intentEmail: String? = null
    var listener: Listener? = null
    private var authTask: Any? = null
    private
    /**
     * Read once at construction; later network changes do not affect ensureStartupTasksCompleted.
     */
    val startedWithInternet = (AppManager.dependencies as DependencyComponent).networkManager.isNetworkAvailable
    private
            /**
             * Starts unsubscribed so the first fetch may proceed; each fetch callback
             * unsubscribes, which reopens the guard.
             */
            var credentialFetchSubscription: rx.Subscription = Unsubscribed.INSTANCE

    private fun log(s: String) = EventLogger.getInstance().logDebug("LoginViewModel", s)

    /**
     * awaits the network check, then for Config file to load and Dictionary to fetch
     */
    fun ensureStartupTasksCompleted(): Completable {
        // If the app started online, this completes at once and skips all tasks; if it started
        // offline, every call reruns config and dictionary loading.
        if (startedWithInternet) {
            return Completable.complete()
        }
        val context = AppManager.getAppContext()
        val component = AppManager.dependencies as DependencyComponent

        val clientConfig = component.clientConfig
        val stringProvider = component.stringProvider
        val broadcastManager = LocalBroadcastManager.getInstance(context)
        val networkManager = (AppManager.dependencies as DependencyComponent).networkManager
        val taskSequences = ArrayList<TaskSequenceSource>()
        taskSequences.add(
            Sequence.SequentialTaskSequence(
                listOf<SequencerTask>(
                    ClientConfigTask(context, clientConfig),
                    DictionaryLoadTask(stringProvider, broadcastManager, context)
                ),
                AudioCapabilitiesHolder()
            )
        )
        val fetchTasksCompletable = Completable.concat(ArrayList(taskSequences).map { RxInterop.toV1Completable(it.toCompletable()) })
        // Any ping failure becomes false instead of an error, and the outcome is passed to
        // NetworkStateConsumer, so the config and dictionary tasks run after the check whether or
        // not it succeeded.
        val networkReady = Single.fromCallable { try { NetworkChecks.pingGoogle(); true } catch (e: Exception) { false } }.doOnSuccess(NetworkStateConsumer(networkManager))
        // No scheduler is set here; the subscriber decides the thread.
        return RxInterop.toV1Single(networkReady).toCompletable().andThen(fetchTasksCompletable)
    }

    /**
     * starts fetching the credentials saved in the cloud store. Returns true if the fetch was started.
     * Returns false if a fetch is already running
     */

    fun fetchCredentials(
        cloudStore: UserCredentialsCloudStore,
        activity: Activity,
        refresh: Boolean = false
    ): Boolean {
        //only one fetch operation allowed at a time
        if (!credentialFetchSubscription.isUnsubscribed || authTask != null) {
            // Returns false without starting anything or calling the listener.
            return false
        }
        // A new MainScope is created for each fetch, and results reach the listener on the main
        // thread.
        credentialFetchSubscription = cloudStore.retrieve(activity, MainScope(), refresh)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                SingleSubscriber<UserCredentials?>() {
                override fun onError(e: Throwable) {
                    log("Failed to retrieve cloud credentials: $e")
                    listener?.onFailedToRetrieveCloudCredentials(e)
                    unsubscribe()
                }

                override fun onSuccess(userCredentials: UserCredentials?) {
                    // A missing credential set is reported as a failure with
                    // IllegalStateException.
                    if (userCredentials == null) return onError(IllegalStateException("No saved credentials"))
                    log("Successfully retrieved cloud credentials!")
                    listener?.onRetrievedCloudCredentials(
                        userCredentials.username,
                        userCredentials.password.orEmpty()
                    )

                    unsubscribe()
                }
            })

        return true

    }

    /**
     * show the "Select Provider" when MultiVid is enabled and no login has happened yet.
     */

    fun showChangeProvider(): Boolean =
        FeatureFlags.enableMultiVid && !PreferencesManager.getInstance().isLoginHappened

    /**
     * @return name of currently selected operator, or the operator selection hint
     */
    val selectedOperatorName: String
        get() = operatorManager.selectedOperator?.operatorName
            ?: AppManager.getAppContext().getString(R.string.operator_selection_hint)

    /**
     * @return display name of the provider
     */
    val providerName: String
        get() = VidSelectionManager.getSelectedVidName().orEmpty()

    /**
     * @return true if there is no saved operator
     */
    fun showOperatorSelection(): Boolean = !operatorManager.hasSavedOperator()

    /**
     * check for system feature flag - MultiVid
     *
     * @return true if it's supported
     */
    fun supportsMultiVid(): Boolean = FeatureFlags.enableMultiVid

    /**
     * @return username set with an intent extra, else the saved logged-in username
     */
    val username: String
        get() {
            // An email from the intent extra takes priority over the saved one.
            intentEmail?.let {
                return it
            }
            // Falls back to the username stored by UserLoginTask on success; null and empty values
            // both give an empty string.
            return PreferencesManager.getInstance().preferences.getString(
                "logged_in_usern_id", ""
            ).takeIf { it.isNotNullOrEmpty() } ?: ""
        }

    /**
     * Checks run in order and the first match wins, with no trimming. Examples: an empty username
     * with abc gives EMPTY_USERNAME, user with abc gives PASSWORD_TOO_SHORT, and user with abcd
     * gives VALID.
     */
    fun validateUsernamePasswordRules(
        username: String,
        password: String
    ): UsernamePasswordState =
        when {
            username.isEmpty() && password.isEmpty() -> UsernamePasswordState.EMPTY_USERNAME_AND_PASSWORD
            username.isEmpty() -> UsernamePasswordState.EMPTY_USERNAME
            password.isEmpty() -> UsernamePasswordState.EMPTY_PASSWORD
            password.length < MIN_PW_LENGTH -> UsernamePasswordState.PASSWORD_TOO_SHORT
            else -> UsernamePasswordState.VALID
        }

    /**
     * The store's boolean result is only logged; a failed save does not reach the caller.
     */
    fun saveCredentials(
        cloudStore: UserCredentialsCloudStore,
        username: String,
        password: String,
        activity: Activity
    ) {
        log("saving credential... ")
        val savedCredential = cloudStore.store(username, password, activity)
        if (savedCredential) {
            log("Credential Saved Successfully :-) :  $username")
        } else {
            log("Failure in saving credentials... :-(")
        }
    }

    /**
     * A null intent or a missing extra clears any earlier email.
     */
    fun setIntent(intent: Intent?) {
        intentEmail = intent?.getStringExtra(EXTRA_EMAIL)
    }

    /**
     * Callbacks arrive on the main thread through the observeOn in fetchCredentials.
     */
    interface Listener {
        fun onFailedToRetrieveCloudCredentials(e: Throwable)

        fun onRetrievedCloudCredentials(username: String, password: String)
    }

    /**
     * Enum which holds the status of the username and password fields' correctness.
     */
    enum class UsernamePasswordState {
        VALID,
        EMPTY_USERNAME,
        EMPTY_PASSWORD,
        PASSWORD_TOO_SHORT,
        EMPTY_USERNAME_AND_PASSWORD
    }
}
