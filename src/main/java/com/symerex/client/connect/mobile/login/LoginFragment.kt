/*
 * Runs the sign-in screen: view callbacks from LoginActions validate the input, optionally save
 * the chosen operator's provider, wait for startup tasks and then start a UserLoginTask whose
 * result is pushed through a stored RxJava emitter into onReceivedAuthenticationResult. A success
 * registers a LoginController listener and broadcasts the auth info to promptForUserCredentials;
 * onLoggedIn then finishes the activity, while logouts and failures go through onError, which
 * shows at most one alert. authTask, authEmitter and authenticateDisposable are shared across
 * main-thread callbacks and cleared on completion or in onStop. onDestroy always broadcasts the
 * dismissal action.
 */
package com.symerex.client.connect.mobile.login

import alert.AlertBase
import alert.AlertBase.ButtonListener as AlertButtonListener
import alerts.AlertListener
import alert.ErrorAlert
import alert.ErrorAlert.ErrorAlertBuilder
import alert.ErrorAlert.ErrorTypeCallback
import alerts.SeriesView
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.auth.AuthSignInEvent
import com.symerex.client.connect.core.log.event.payload.AuthPlatform
import com.symerex.client.connect.core.log.event.payload.AuthService
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginError
import com.symerex.client.connect.core.login.LoginError.Companion.toMobiErrorException
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.login.UserCredentialsCloudStore
import com.symerex.client.connect.core.login.getCredentialManager
import com.symerex.client.connect.core.sequencer.task.Sequence
import com.symerex.client.connect.core.sequencer.tasks.ClientConfigTask
import com.symerex.client.connect.core.sequencer.tasks.DictionaryLoadTask
import com.symerex.client.connect.core.sequencer.tasks.RemoteLoggingConfigTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.Operator
import com.symerex.client.util.NetworkUtil
import app.helpers.AudioCapabilitiesHolder
import app.helpers.CommonUtils
import interop.RxInterop
import app.error2.DialogTextIds
import errors.ActivityErrorHandler
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import app.di.DependencyComponent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import okhttp3.OkHttpClient
import app.ui.operator.OperatorAdapter
import app.ui.operator.OperatorDialog
import app.operator.OperatorSelection
import rx.CompletableSubscriber
import rx.Subscription
import strings.StringProvider
import app.vid.VidSelectionManager
import app.vid.VidSelectionTask
import web.OutOfHomeUtil

private const val TAG = "LoginFragment"

/**
 * Shared with promptForUserCredentials, which waits for these two actions; finishRestOfLogin and
 * onDestroy send the same strings written as literals.
 */
const val EXTRA_AUTH_INFO = "symerex.intent.extra.AUTH_INFO"
const val ACTION_USER_CREDENTIALS_VALIDATED = "symerex.intent.action.CREDENTIALS_VALIDATED"
const val ACTION_LOGIN_SCREEN_DISMISSED = "symerex.intent.action.LOGIN_SCREEN_CANCELLED"

class LoginFragment : Fragment(), LoginActions {

    private val loginView = LoginView()

    /**
     * Non-null while a UserLoginTask is running; validateCredentials rejects new attempts and
     * onStart skips the credential fetch until onPostExecute or onCancelled clears it.
     */
    private var authTask: UserLoginTask? = null
    private var authenticateDisposable: Disposable? = null
    /**
     * Set when the auth observable is subscribed; UserLoginTask.onPostExecute emits network or
     * success results into it, and its disposed state tells whether anyone still listens.
     */
    private var authEmitter: ObservableEmitter<AuthenticateResult>? = null
    private var dialog: OperatorDialog? = null
    /**
     * Assigned in onViewCreated from the saved selection or by the operator dialog;
     * performLoginForOperator reads it, and reading it before either has happened throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedOperator: Operator
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Read by onKeyUp so Back does not restart provider selection while a login runs.
     */
    private var isLoginInProgress = false

    /**
     * Created per successful authentication in finishRestOfLogin and registered with SeriesView;
     * it is never set back to null, so its alertShown flag persists for later onError calls.
     */
    private var globalAlertListener: LoginFlowAlertListener? = null

    val dictionary: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
    private val operatorManager: OperatorSelection =
        (AppManager.dependencies as DependencyComponent).appComponent.operatorSelectionProvider.get()

    private val loginController: LoginController = (AppManager.dependencies as DependencyComponent).loginController
    /**
     * False only when the credentials came from the cloud store, so a successful login does not
     * save them back; onError and a failed retrieval set it to true again.
     */
    private var showPromptToStoreCredential = true

    /**
     * False until finishRestOfLogin has installed a listener that has since seen an alert.
     */
    private fun alertWasShown(): Boolean {
        return globalAlertListener?.alertShown ?: false
    }

    /**
     * Clears the provider choice and its is_vid_selected flag, then reruns provider selection,
     * client config, remote logging config and dictionary loading in that order on a new thread,
     * observing the outcome on the main thread. Completion is only logged; a failure shows a
     * closable error alert.
     */
    private fun changeMultiVidProvider() {
        VidSelectionManager.getInstance().reset()

        PreferencesManager.getInstance().editor.let {
            it.putBoolean("is_vid_selected", false)
            it.apply()
        }

        // Throws if the fragment is no longer attached to an activity.
        val activity = activity!!
        val appContext = activity.applicationContext
        val localBroadcaster = LocalBroadcastManager.getInstance(appContext)
        val dependencies = AppManager.dependencies as DependencyComponent
        val errorHandler = ActivityErrorHandler(activity)

        val audioCapabilitiesSequence = AudioCapabilitiesHolder()
        val vidSequence = VidSelectionTask(
            activity,
            localBroadcaster,
            errorHandler,
            VidSelectionManager.getInstance()
        )
        val sequences = ArrayList<Sequence.SequentialTaskSequence<*>>()
        sequences.add(
            Sequence.SequentialTaskSequence(
                listOf(
                    vidSequence,
                    ClientConfigTask(appContext, dependencies.clientConfig),
                    RemoteLoggingConfigTask(appContext),
                    DictionaryLoadTask(dependencies.stringProvider, localBroadcaster, appContext),
                ),
                audioCapabilitiesSequence
            )
        )

        // The RxJava 3 task sequences are converted to RxJava 1 completables so they can be
        // concatenated and subscribed with the RxJava 1 subscriber below.
        rx.Completable.concat(ArrayList(sequences).map { RxInterop.toV1Completable(it.toCompletable()) })
            .subscribeOn(rx.schedulers.Schedulers.newThread())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : CompletableSubscriber {
                override fun onSubscribe(d: Subscription) {}

                override fun onCompleted() {
                    EventLogger.getInstance().logDebug("LoginFragment", "Change Provider Sequence Completed.")
                }

                override fun onError(e: Throwable) {
                    EventLogger.getInstance().logError("LoginFragment", "onError called for Change Provider Sequence, Error: {}", e)
                    // Picks the generic error when the device reports a connection and the network
                    // error otherwise.
                    val type = if (NetworkUtil.isConnected(context)) {
                        ErrorType.GENERIC_ERROR
                    } else {
                        ErrorType.NETWORK_ERROR
                    }
                    val builder = ErrorAlertBuilder(type)
                    builder.cancelable = true
                    builder.dismissOnBack = false
                    builder.positiveButtonTextId = R.string.close

                    builder.cause = e
                    builder.show()
                }
            })
    }

    /**
     * Builds the alert for an authentication error.
     */
    private fun createAuthErrorAlert(err: LoginError): ErrorAlert {

        // The generator maps the error's HTTP status and code to the dialog's title, message and
        // button texts and to the code it shows.
        val stringProvider: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
        val generator: DialogTextIds = MobiAuthErrorAlertGenerator(stringProvider, err.httpCode, err.code, null)
        var code = generator.code

        // For these two error codes the code is hidden unless
        // FeatureFlags.showAuthDiagnosticCode is set; the help dialog still receives
        // generator.code.
        if (err.code.equals("IDM4013", ignoreCase = true) || err.code.equals(
                "IDM4011",
                ignoreCase = true
            )
        ) {
            if (!FeatureFlags.showAuthDiagnosticCode) {
                //if this feature flag is not set to true, show no error code
                code = ""
            }
        }

        val builder = ErrorAlertBuilder(ErrorType.AUTHENTICATION_ERROR)
        builder.titleId = generator.title
        builder.messageId = generator.message
        builder.setCode(code)
        builder.positiveButtonTextId = generator.positiveButton
        builder.negativeButtonTextId = generator.negativeButton
        // The help dialog always gets generator.code, even when the displayed code was blanked
        // above; button value -2 opens the operator picker only in the small-operator edition with
        // no saved operator.
        builder.buttonListener = AlertButtonListener { which ->
            if (which == -1) {
                loginView.showNeedHelpDialog(this, generator.code)
            } else if (FeatureFlags.isSmallOperatorEdition && !operatorManager.hasSavedOperator() && which == -2) {
                onSelectOperator()
            }
        }
        // On dismissal, anonymous mode lets the user leave the sign-in screen without logging in.
        builder.errorCallback = ErrorTypeCallback {
            if (FeatureFlags.allowAnonymousMode) {
                finishLogin()
            }
        }
        // Here the negative slot becomes the operator-selection button, so the generator's
        // negative text moves to the neutral button; this matches the -2 branch of the listener
        // above.
        if (FeatureFlags.isSmallOperatorEdition && !operatorManager.hasSavedOperator()) {
            builder.negativeButtonTextId = R.string.operator_selection_btn_label
            builder.neutralButtonTextId = generator.negativeButton
        }
        return ErrorAlert(builder)
    }

    /**
     * Alert with fixed server-error texts, used by onPostExecute for IOException results.
     */
    private fun createAuthNetworkErrorAlert(): ErrorAlert {
        val builder = ErrorAlertBuilder(ErrorType.NETWORK_ERROR)
        builder.titleId = R.string.server_error_title
        builder.messageId = R.string.obe_server_error
        return ErrorAlert(builder)
    }

    /**
     * Each subscription stores its emitter and starts a new UserLoginTask; the observable emits
     * nothing by itself. subscribeOn keeps subscription on the main thread, where
     * AsyncTask.execute must be called, and this inner subscribeOn takes precedence over the io
     * scheduler added in loginWithAuth. Only network errors and successes reach the emitter;
     * authentication errors are handled directly in onPostExecute and leave this stream without a
     * value.
     */
    private fun createSymeRexAuthObservable(username: String, password: String): Observable<AuthenticateResult> {
        val mobiLoginObservable = Observable.create<AuthenticateResult> { emitter ->
            EventLogger.getInstance().logDebug("LoginFragment", "Executing login task")
            authEmitter = emitter
            val task = UserLoginTask(username, password)
            authTask = task
            task.execute()
        }
            .subscribeOn(AndroidSchedulers.mainThread())
        return mobiLoginObservable
    }

    /**
     * Does nothing when the fragment is detached.
     */
    private fun finishLogin() {
        activity?.finish()
    }

    /**
     * Registers the login listener and the alert listener before broadcasting, so LoginController
     * callbacks and any alert raised during the rest of the login flow are seen here. The
     * broadcast releases promptForUserCredentials with the auth info.
     */
    private fun finishRestOfLogin(om: AuthenticationInfo) {
        loginController.registerListener(loginSequenceListener)
        val listener = LoginFlowAlertListener()
        globalAlertListener = listener
        SeriesView.loginAlertListeners.add(listener)
        LocalBroadcastManager.getInstance(requireContext())
            .sendBroadcast(
                Intent("symerex.intent.action.CREDENTIALS_VALIDATED")
                    .putExtra("symerex.intent.extra.AUTH_INFO", om)
            )
    }

    private fun getCredentialsCloudStore(activity: Activity): UserCredentialsCloudStore {
        return getCredentialManager(activity)
    }

    /**
     * Always returns a null AuthenticationInfo with a LoginError. When the generator says a
     * diagnostic should show, the error is flagged for createAuthErrorAlert and gets the
     * incorrect-credentials text only for IDAM4013, and no text for other codes; all other errors
     * get that text without the flag.
     */
    private fun handleAuthenticationException(ex: AuthenticationException): Pair<AuthenticationInfo?, LoginError?> {
        EventLogger.getInstance().logError("LoginFragment", "UserLoginTask exception {}", ex.toString())

        if (MobiAuthErrorAlertGenerator.shouldShowDiagnosticMessage(ex)) {
            var diag = ""
            if (ex.errorCode.equals("IDAM4013", ignoreCase = true)) {
                diag = dictionary.getString(R.string.error_incorrect_credentials)
            }
            return Pair.create<AuthenticationInfo?, LoginError?>(null, LoginError.create(diag, ex).showDiagnosticCode())
        }
        val diag = dictionary.getString(R.string.error_incorrect_credentials)
        return Pair.create<AuthenticationInfo?, LoginError?>(null, LoginError.create(diag, ex))
    }

    private fun log(text: String) {
        EventLogger.getInstance().logDebug("LoginFragment", text)
    }

    /**
     * A result emitted on the main thread goes to onReceivedAuthenticationResult, and the
     * disposable reference is then dropped. A stream error shows an alert built from the
     * throwable; dismissing it reports a cancelled result, which in onError only resets progress.
     */
    private fun loginWithAuth(authObservable: Observable<AuthenticateResult>) {
        authenticateDisposable = authObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    EventLogger.getInstance().logInfo("LoginFragment", "authenticate result : {}", result.result)
                    onReceivedAuthenticationResult(result)
                    authenticateDisposable = null
                }, { throwable ->
                    EventLogger.getInstance().logWarn("LoginFragment", "Throwable on loginWithAuth : {}", throwable)
                    EventLogger.getInstance().logInfo("NET003DEBUG", "error during login: throwable == {}", throwable)

                    ErrorAlertBuilder(throwable).apply {
                        errorCallback = ErrorTypeCallback {
                            this@LoginFragment.onError(AuthenticateResult.createCancelledResult())
                        }
                    }.showWithActivity(requireActivity())
                })
    }

    ///////////////////////////////////
    // Error Reporting utility functions
    ///////////////////////////////////
    internal fun onError(response: AuthenticateResult?) {
        // Every error path first ends the progress state and re-enables saving credentials.
        setIsLoginInProgress(false)
        showPromptToStoreCredential = true

        // skip error alert processing if a global login failure alert has already been shown
        if (alertWasShown()) return

        //show the authentication error alert if applicable
        if (response != null && response.error != null && response.error?.errorType === ErrorType.AUTHENTICATION_ERROR) {
            // The response's own alert is shown, and dismissing it clears the password and focuses
            // it again.
            val builder = ErrorAlertBuilder(response.error)
            builder.errorCallback = clearFieldsOnDismiss
            builder.showWithActivity(requireActivity())
            EventLogger.getInstance().logError("LoginFragment", "authentication error. result {}", response.result)
            return
        }
        // Order of checks: an ERROR result that carries an exception gets the generic auth failure
        // alert; a null response or any result other than CANCELLED gets the network error alert
        // with a try-again button; a CANCELLED result shows nothing. For example, onLoggedOut and
        // onCancelled pass null and so show the network alert, unless an alert was already
        // recorded.
        if (response != null && response.result === AuthenticateResult.ResultType.ERROR && response.errorException != null) {
            showGenericErrorOnAuthFailure(response)
        } else if (response == null || response.result !== AuthenticateResult.ResultType.CANCELLED) {
            val type = ErrorType.NETWORK_ERROR
            val builder = ErrorAlertBuilder(type)
            builder.positiveButtonTextId = R.string.sign_in_carrier_failure_dialog_btn_try_again
            builder.showWithActivity(requireActivity())
        }
        EventLogger.getInstance().logError("LoginFragment", "authentication error. result {}", response?.result)
    }

    private fun onReceivedAuthenticationResult(result: AuthenticateResult) {
        when (result.result) {
            // A SUCCESS without auth info throws instead of reporting an error.
            AuthenticateResult.ResultType.SUCCESS -> finishRestOfLogin(result.authInfo ?: throw AssertionError("Got a null authInfo even though result was successful"))
            AuthenticateResult.ResultType.CANCELLED -> onError(result)
            AuthenticateResult.ResultType.ERROR -> {
                // The ERROR branch logs the alert's type and resolved message before handing over
                // to onError.
                val error: ErrorAlert = result.error
                EventLogger.getInstance().logInfo("NET003DEBUG",
                    "error during login: type = {}, message = {}",
                    error.errorType,
                    AlertBase.resolveText(error.messageId, error.message))
                onError(result)
            }
            else -> {
                EventLogger.getInstance().logError("LoginFragment", "Unknown authenticate result {}", result.result)
                onError(result)
            }
        }
    }

    /**
     * Chain order: wait for startup tasks, then authenticate, then run
     * storeUsernamePasswordIfSuccess for the result on an io thread, wait for its Completable, and
     * re-emit the same result to loginWithAuth.
     */
    private fun performLogin(username: String, password: String) {
        loginWithAuth(RxInterop.toV3Completable(loginViewModel.ensureStartupTasksCompleted())
            .andThen(createSymeRexAuthObservable(username, password))
            .flatMap { authenticateResult ->
                Observable.fromCallable { storeUsernamePasswordIfSuccess(authenticateResult, username, password) }
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable { it }
                    .andThen(Observable.just(authenticateResult))
            }
            .observeOn(Schedulers.io()))
    }

    private fun performLoginForOperator(username: String, password: String) {
        // Nothing runs when the fragment is detached.
        if (activity != null) {
            // The chosen operator's provider becomes the selected one before signing in.
            Completable.fromAction { VidSelectionManager.saveSelectedVid(selectedOperator.toVid()) }
                .andThen(Completable.fromAction {
                    // No scheduler is given, so saving the provider and starting the login both
                    // run synchronously on the calling thread before subscribe returns.
                    performLogin(username, password)
                })
                .subscribe()
        }
    }

    /**
     * Creates the view model, captures any email passed in the activity intent, and wires the
     * cloud-credential callbacks. Retrieved credentials fill the fields and start a login at once,
     * marked so they are not stored again; a failed retrieval hides the progress UI only when no
     * login task runs.
     */
    private fun setupLoginModel() {
        loginViewModel = LoginViewModel(
            resources.getBoolean(R.bool.login_should_forgot_password_be_clickable),
            operatorManager)

        loginViewModel.setIntent(requireActivity().intent)

        loginViewModel.listener = object : LoginViewModel.Listener {
            override fun onRetrievedCloudCredentials(username: String, password: String) {
                showPromptToStoreCredential = false
                loginView.setUsernameAndPassword(username, password)
                loginView.focusOnPassword()
                onAttemptLogin(username, password)
            }

            override fun onFailedToRetrieveCloudCredentials(e: Throwable) {
                showPromptToStoreCredential = true
                if (authTask == null) {
                    loginView.showProgressUI(false)
                    loginView.focusOnUsername()
                }
            }
        }
    }

    // Alert shown when a failure occurred during login authentication.
    private fun showGenericErrorOnAuthFailure(result: AuthenticateResult) {
        // Texts come from the exception's HTTP and error codes; the title is resolved to a string
        // here, while the other texts pass as resource ids.
        val generator: DialogTextIds = MobiAuthErrorAlertGenerator(dictionary, result.errorException.httpErrorCode, result.errorException.errorCode, null)
        val builder = ErrorAlertBuilder(ErrorType.AUTHENTICATION_ERROR)
        builder.title = dictionary.getString(generator.title)
        builder.messageId = generator.message
        builder.positiveButtonTextId = generator.positiveButton
        // The negative button is try-again, except in the small-operator edition with no saved
        // operator, where it becomes operator selection and try-again moves to the neutral button.
        builder.negativeButtonTextId = R.string.sign_in_carrier_failure_dialog_btn_try_again
        builder.buttonListener = AlertButtonListener { which ->
            if (which == -1) {
                loginView.showNeedHelpDialog(this, generator.code)
            } else if (FeatureFlags.isSmallOperatorEdition && !operatorManager.hasSavedOperator() && which == -2) {
                onSelectOperator()
            }
        }
        builder.errorCallback = clearFieldsOnDismiss
        if (FeatureFlags.isSmallOperatorEdition && !operatorManager.hasSavedOperator()) {
            builder.negativeButtonTextId = R.string.operator_selection_btn_label
            builder.neutralButtonTextId = R.string.sign_in_carrier_failure_dialog_btn_try_again
        }

        // Construct and apply the error report
        result.errorException?.let {
            // The report carries an auxiliary code derived from the same two codes and is tagged
            // AUTH.
            val mobiStatusCode = MobiAuthErrorAlertGenerator.getAuxCode(it.httpErrorCode, it.errorCode)
            builder.errorReport = CommonUtils.createErrorReport(mobiStatusCode, "AUTH", it)
        }
        builder.showWithActivity(requireActivity())
    }

    /**
     * Only a SUCCESS result records the username under current_logged_in_user_name and, unless the
     * credentials came from the cloud store, saves them there. The save runs synchronously inside
     * this call, and the returned Completable is always already complete.
     */
    private fun storeUsernamePasswordIfSuccess(result: AuthenticateResult?, username: String, password: String): Completable {
        if (result != null && result.result === AuthenticateResult.ResultType.SUCCESS) {
            val settingsStore = PreferencesManager.getInstance()
            settingsStore.editor.putString(
                "current_logged_in_user_name",
                username
            ).apply()

            if (!showPromptToStoreCredential) return Completable.complete()
            loginViewModel.saveCredentials(getCredentialsCloudStore(requireActivity()), username, password, requireActivity())
        }

        return Completable.complete()
    }

    /**
     * Rejects silently while a UserLoginTask is running; otherwise it shows the first failing
     * rule. Example: username user with password abc gives PASSWORD_TOO_SHORT, since
     * LoginViewModel requires at least 4 characters.
     */
    private fun validateCredentials(username: String, password: String): Boolean {
        if (authTask != null) return false

        val state = loginViewModel.validateUsernamePasswordRules(username, password)
        if (state != LoginViewModel.UsernamePasswordState.VALID) {
            loginView.showUsernamePasswordValidationState(state)
            return false
        }
        loginView.clearErrors()
        return true
    }

    override fun onAttemptLogin(username: String, password: String?) {
        // A null password becomes empty and so fails as EMPTY_PASSWORD.
        val password = password.orEmpty()
        if (!validateCredentials(username, password)) return

        setIsLoginInProgress(true)

        // Before the first login in the small-operator edition, the selected operator's provider
        // is saved before signing in.
        if (FeatureFlags.isSmallOperatorEdition && !PreferencesManager.getInstance().isLoginHappened()) {
            performLoginForOperator(username, password)
        } else {
            performLogin(username, password)
        }
    }

    override fun onCancelLogin() {
        finishLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLoginModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_login, container, false)
    }

    /**
     * The dismissal broadcast is sent on every destroy; it releases promptForUserCredentials with
     * null if that call is still waiting, while after a success broadcast the prompter has already
     * unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        loginController.unregisterListener(loginSequenceListener)
        globalAlertListener?.let { SeriesView.loginAlertListeners.remove(it) }
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("symerex.intent.action.LOGIN_SCREEN_CANCELLED"))
        loginViewModel.listener = null
    }

    /**
     * Without a URL, the forgot-password alert is shown; otherwise the dictionary string is opened
     * as an https address in a viewing activity, and a missing handler is only logged.
     */
    override fun onForgotPassword(isUrlPresent: Boolean) {
        if (!isUrlPresent) {
            loginView.showForgotPasswordAlert(requireActivity())
        } else {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://" + (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.forgot_password_url))
            )
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                EventLogger.getInstance().logError("LoginFragment", "Failed to open url with exception " + e.message)
            }
        }
    }

    /**
     * Runs on the UserLoginTask background thread. A null result from the sign-in plugin becomes
     * an IOException, so it is reported like a network failure; AuthenticationException propagates
     * to doInBackground.
     */
    @Throws(AuthenticationException::class)
    fun login(client: OkHttpClient, username: String, password: String): AuthenticationInfo {
        val om = AppManager.instance.getIdmPlugin().login(client, username, password)
            ?: throw IOException("The sign-in service gave no account details")
        return om
    }

    /**
     * Back is consumed whenever anonymous mode is off; other keys, or Back in anonymous mode,
     * return false. With multi-VID, before the first login and with no login running, it clears
     * the provider choice and restarts provider selection.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode && !FeatureFlags.allowAnonymousMode) {
            if (FeatureFlags.enableMultiVid && (!PreferencesManager.getInstance().isLoginHappened() && !isLoginInProgress)) {
                VidSelectionManager.getInstance().reset()

                val settingsStore = PreferencesManager.getInstance()
                settingsStore.editor.putBoolean("is_vid_selected", false).apply()

                changeMultiVidProvider()
            }

            return true
        }
        return false
    }

    override fun onLearnMore(url: String, text: String) {
        OutOfHomeUtil.open(activity, url, text, true)
    }

    /**
     * Rebinds the provider-change view on every resume and logs a screen view each time.
     */
    override fun onResume() {
        super.onResume()
        loginView.bindOnVidChange(this, loginViewModel)
        EventLogger.getInstance().postEvent(ViewedScreenEvent("Sign In"))
    }

    /**
     * Picking a row stores the operator both here and in operatorManager, then closes the dialog;
     * does nothing without a context.
     */
    override fun onSelectOperator() {
        context?.let {
            this@LoginFragment.dialog = OperatorDialog(it, operatorManager, object : OperatorAdapter.OnOperatorSelectedListener {
                override fun onOperatorSelected(position: Int) {
                    selectedOperator = operatorManager.availableOperators[position]
                    operatorManager.selectedOperator = selectedOperator
                    dialog?.dismiss()
                }
            })
            dialog?.show()
        }
    }

    override fun onSelectProvider() {
        changeMultiVidProvider()
    }

    /**
     * Starts the cloud-credential fetch only when no login task is running; fetchCredentials
     * returns false while an earlier fetch is still active, and then the progress UI is left
     * alone. allowAutoSelect is passed as the refresh flag.
     */
    override fun onStart() {
        super.onStart()
        log("onStart()")

        val credentialStore = getCredentialsCloudStore(requireActivity())

        //Populate Sign In screen with credentials if available
        if (authTask == null) {
            if (loginViewModel.fetchCredentials(credentialStore, requireActivity(), loginController.allowAutoSelect)) {
                loginView.showProgressUI(true, credentialStore.isSilentLogin())
            }
        }

        loginView.focusOnUsername()
    }

    /**
     * Disposing marks authEmitter as disposed, so a UserLoginTask that finishes later drops
     * network and success results; the task itself keeps running, and authTask stays set until it
     * completes.
     */
    override fun onStop() {
        super.onStop()
        authenticateDisposable?.dispose()
        authenticateDisposable = null
        setIsLoginInProgress(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val container = view as ViewGroup
        loginView.bindView(container, this, loginViewModel)

        // In the small-operator edition, a saved selection fills selectedOperator; with none, the
        // picker opens right away.
        if (FeatureFlags.isSmallOperatorEdition) {
            if (operatorManager.selectedOperator != null) {
                selectedOperator = operatorManager.selectedOperator!!
            } else {
                // Show operator selection dialog when no operator was selected before
                onSelectOperator()
            }
        }
    }

    fun setCancelButtonEnabled(isEnabled: Boolean) {
        loginView.setCancelButtonEnabled(isEnabled)
    }

    /**
     * Attached in finishRestOfLogin and removed by each callback itself, so it handles one outcome
     * per successful authentication.
     */
    private val loginSequenceListener = object : LoginListener {
        override fun onLoggedIn() {
            loginController.unregisterListener(this)

            val authSignInEvent = AuthSignInEvent(AuthPlatform.SYMEREX, AuthService.SYMEREX_AUTH, true)
            EventLogger.getInstance().postEvent(authSignInEvent)

            // Marks the first completed login; commit writes synchronously before the activity
            // finishes.
            if (!PreferencesManager.getInstance().isLoginHappened()) {
                PreferencesManager.getInstance().editor
                    .putBoolean("prefs_key_login_happened", true)
                    .commit()
            }

            finishLogin()
        }

        override fun onLoggedOut() {
            loginController.unregisterListener(this)

            // globalAlertListener stays assigned, so if it recorded an alert, onError(null) shows
            // nothing; otherwise it shows the network error alert.
            globalAlertListener?.let { SeriesView.loginAlertListeners.remove(it) }

            loginView.clearPassword()
            onError(null)
        }
    }

    fun setIsLoginInProgress(isLoginInProgress: Boolean) {
        log("Set login in progress: $isLoginInProgress")

        // onKeyUp reads this flag.
        this.isLoginInProgress = isLoginInProgress
        // The cancel button is disabled while a login runs and re-enabled when progress clears.
        if (isLoginInProgress) {
            setCancelButtonEnabled(false)
            loginView.showProgressUI(true)
        } else {
            setCancelButtonEnabled(true)
            loginView.showProgressUI(false)
        }
    }

    /**
     * Listener for when an alert on the login screen has been shown.
     */
    class LoginFlowAlertListener : AlertListener {
        /**
         * Once set it stays true; finishRestOfLogin creates a fresh listener for each successful
         * authentication.
         */
        var alertShown = false

        override fun alertShown(alertDialog: AlertDialog) {
            alertShown = true
        }
    }

    /**
     * Represents an asynchronous login task used to authenticate the user.
     */
    inner class UserLoginTask(private val mEmail: String, private val mPassword: String) : AsyncTask<Void, Void, Pair<AuthenticationInfo?, LoginError?>>() {
        /**
         * Runs off the main thread and returns exactly one of auth info or a LoginError:
         * authentication failures go through handleAuthenticationException, and IOExceptions,
         * including a null plugin result, get the network-error text.
         */
        override fun doInBackground(vararg params: Void): Pair<AuthenticationInfo?, LoginError?> {
            return try {
                val httpClient = (AppManager.dependencies as DependencyComponent).restConnectorProvider.get().getHttpClient()
                val om = login(httpClient!!, mEmail, mPassword)
                Pair.create<AuthenticationInfo?, LoginError?>(om, null)
            } catch (ex: AuthenticationException) {
                handleAuthenticationException(ex)
            } catch (ex: IOException) {
                EventLogger.getInstance().logError("LoginFragment", "UserLoginTask exception {}", ex.toString())
                val diag = (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.error_login_network)
                Pair.create<AuthenticationInfo?, LoginError?>(null, LoginError(diag, ex))
            }
        }

        /**
         * Runs on the main thread and clears authTask first so a new attempt can start. Both error
         * kinds end the progress state; network errors and successes go through the emitter only
         * while it is live, while authentication errors show the password error and call onError
         * directly, with the diagnostic alert when flagged.
         */
        override fun onPostExecute(authInfoOrError: Pair<AuthenticationInfo?, LoginError?>) {
            val authInfo = authInfoOrError.first
            val error = authInfoOrError.second
            authTask = null
            val authObservable = authEmitter
            // The emitter is null until createSymeRexAuthObservable subscribes, and it is disposed
            // once onStop drops the subscription; in either case network and success results are
            // dropped.
            val active = authObservable != null && !authObservable.isDisposed
            if (error != null) {
                setIsLoginInProgress(false)
                setCancelButtonEnabled(true)
                val ex = error.exception
                if (ex is IOException) {
                    if (active) {
                        authObservable!!.onNext(AuthenticateResult(createAuthNetworkErrorAlert()))
                        authObservable.onComplete()
                    }
                } else if (ex is AuthenticationException) {
                    loginView.showPasswordErrorWithFocus(error.message)
                    if (error.shouldShowDiagnosticCode) {
                        onError(AuthenticateResult(createAuthErrorAlert(error)))
                    } else {
                        onError(AuthenticateResult(error.toMobiErrorException()))
                    }
                }
            } else {
                if (active) {
                    // The username stored here is what LoginViewModel.username prefills next time.
                    PreferencesManager.getInstance().editor.putString("logged_in_usern_id", mEmail).apply()
                    authObservable!!.onNext(AuthenticateResult(authInfo))
                    authObservable.onComplete()
                }
            }
        }

        /**
         * Reports a null result, which shows the network error alert unless an alert was already
         * recorded.
         */
        override fun onCancelled() {
            authTask = null
            onError(null)
        }
    }

    /**
     * Clears the password field and requests focus on it again.
     */
    private val clearFieldsOnDismiss: ErrorTypeCallback = ErrorTypeCallback { loginView.clearPasswordAndRequestFocus() }

    companion object {
        /**
         * A button of a login error alert: "need help" opens the help dialog with the error's code;
         * in the small-operator edition with no saved operator the negative button opens the
         * operator picker.
         */
        @JvmStatic
        internal fun invokeAuthErrorAlertAction(fragment: LoginFragment, ids: DialogTextIds, which: Int) {
            // Same button handling as the inline listeners in createAuthErrorAlert and
            // showGenericErrorOnAuthFailure.
            if (which == -1) {
                fragment.loginView.showNeedHelpDialog(fragment, ids.code)
            } else if (FeatureFlags.isSmallOperatorEdition && !fragment.operatorManager.hasSavedOperator() && which == -2) {
                fragment.onSelectOperator()
            }
        }

        /** A button of the generic login error alert: the same actions as the auth error alert's. */
        @JvmStatic
        @JvmName("invokeGenericErrorAlertAction")
        internal fun invokeGenericErrorAlertAction(fragment: LoginFragment, ids: DialogTextIds, which: Int) =
            invokeAuthErrorAlertAction(fragment, ids, which)

        /**
         * Dismiss of a login error alert: an optional login ends there.
         */
        @JvmStatic
        fun handleError(fragment: LoginFragment, type: ErrorType?) {
            // The type argument is ignored; this matches the errorCallback set in
            // createAuthErrorAlert.
            if (FeatureFlags.allowAnonymousMode) {
                fragment.finishLogin()
            }
        }

        /**
         * Dismiss of the alert of a failed login stream: the attempt counts as cancelled.
         */
        @JvmStatic
        fun handleCancelledLogin(fragment: LoginFragment, type: ErrorType?) {
            // A cancelled result passes through onError without any alert, only resetting progress
            // and the store prompt.
            fragment.onError(AuthenticateResult.createCancelledResult())
        }
    }
}
