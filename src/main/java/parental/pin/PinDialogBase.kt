/*
 * Shared base for the PIN dialogs. It acts as the ParentalControlView of a
 * ParentalControlsUseCasePerformer, shows a spinner while requests run, and turns incorrect-PIN
 * and server errors into alerts. Subclasses set their layout and then call initViews. initViews
 * finds the views, builds the use case with a ParentalAuthHelper model and this view, and routes
 * entered PINs to onPinEntered. The request a subclass starts is kept in disposable, so Back can
 * dispose it before cancelling.
 */
package parental.pin

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import alert.SimpleAlert
import alert.AlertBase
import app.di.DependencyComponent
import app.error2.ErrorLabel
import app.helpers.AppLogger
import app.parental.ParentalAuthHelper
import app.parental.ParentalControlView
import app.parental.ParentalControlsUseCasePerformer
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.ui.FullScreenDialog
import com.symerex.client.rest.RestUtil
import com.symerex.platform.identity.rest.AuthManagerServiceApi

abstract class PinDialogBase(private val activity: Activity) : FullScreenDialog(activity), ParentalControlView {
    lateinit var parentalCheckTitleTextView: TextView
    lateinit var parentalControlsUseCase: ParentalControlsUseCasePerformer
    lateinit var pinEntryView: CustomPinEditTextView
    lateinit var spinner: ProgressBar
    lateinit var closeButton: ImageButton
    /** The screen name each dialog logs when it starts. */
    abstract val title: String
    /**
     * JvmField exposes this as a plain field to Java callers. Each subclass assignment replaces
     * the reference.
     */
    @JvmField
    var disposable: io.reactivex.rxjava3.disposables.Disposable? = null

    /**
     * Empty by default; each subclass overrides only the use-case callbacks it needs.
     */
    override fun onPinChanged() {
    }

    override fun onParentalControlToggled() {
    }

    override fun refreshParentalState() {
    }

    override fun showLoading() {
        spinner.setVisibility(View.VISIBLE)
    }

    override fun hideLoading() {
        spinner.setVisibility(View.GONE)
    }

    /**
     * Shows no alert, unlike showPinIncorrect.
     */
    override fun showPinFailure() {
    }

    override fun showPinIncorrect() {
        showErrorDialog(R.string.pin_incorrect_title, R.string.pin_incorrect_message, null)
    }

    override fun showError(error: Throwable) {
        showErrorDialog(R.string.server_not_available_title,
                R.string.server_not_available_message, error)
    }

    override fun onBackPressed() {
        disposable?.dispose()
        cancel()
    }

    override fun onStart() {
        super.onStart()
        AppLogger.logScreen(title)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // pinEntryView is lateinit, so initViews must have run in onCreate before the window
            // first gains focus.
            pinEntryView.focusInput()
        }
    }

    /**
     * Needs setContentView first, because every lookup here reads the dialog's inflated layout.
     */
    protected open fun initViews() {
        spinner = findViewById<View>(R.id.spinner) as ProgressBar
        parentalCheckTitleTextView = findViewById<View>(R.id.parental_check_title) as TextView

        parentalControlsUseCase = ParentalControlsUseCasePerformer()
        val sessionAggregate = AppManager.sessionHelper.restConnector
        val authHelper = ParentalAuthHelper(activity,
                sessionAggregate.getCoreServices(),
                sessionAggregate.getNewService(AuthManagerServiceApi::class.java),
                (AppManager.dependencies as DependencyComponent).authController,
                (AppManager.dependencies as DependencyComponent).profileManager)
        parentalControlsUseCase.model = authHelper
        parentalControlsUseCase.view = this

        pinEntryView = findViewById<View>(R.id.pin_enforcement_overlay_txt) as CustomPinEditTextView
        closeButton = findViewById<View>(R.id.close_parental_control) as ImageButton
        pinEntryView.setOnClickListener(View.OnClickListener { v -> pinEntryView.focusInput() })
        // Runs after closeButton is assigned, because overrides attach their listeners to it.
        setupCloseButton()
        pinEntryView.setOnPinEnteredListener { pin -> onPinEntered(pin) }
    }

    protected open fun setupCloseButton() {
        closeButton.setOnClickListener(View.OnClickListener { v -> cancel() })
    }

    abstract fun onPinEntered(pin: String?)

    /**
     * Closes this dialog as Back does, so a caller waiting for the PIN learns of the cancel. The
     * alert's button and its dismissal both call this; only the first, while the dialog shows,
     * closes it.
     */
    protected open fun closeAfterError() {
        if (isShowing) onBackPressed()
    }

    private fun showErrorDialog(title: Int, message: Int, error: Throwable?) {
        // The button and the dismissal share one path, so the dialog closes however the alert goes
        // away.
        val listener = AlertBase.ButtonListener { i -> closeAfterError() }
        val dismissListener = DialogInterface.OnDismissListener { dialogInterface -> closeAfterError() }

        // A null diagnostic code leaves code null. A code of 503, for example, sets index 503 on
        // an ErrorLabel built with NET, and its label() text becomes the alert's code.
        val code = RestUtil.diagnosticCode(error)?.let { errorCode ->
            ErrorLabel("NET").apply { index = errorCode.toInt() }.label()
        }

        SimpleAlert.SimpleAlertBuilder().run {
            titleId = title
            messageId = message
            setCode(code)
            centered = true
            buttonListener = listener
            this.dismissListener = dismissListener
            showWithActivity(activity)
        }
    }
}
