/*
 * Binds the sign-in layout to a LoginActions target. bindView looks the views up once, keeps them
 * in a holder and attaches listener objects built from that holder and the actions. Every later
 * method reads the holder and returns without effect until bindView has run. Texts come from the
 * app's string provider at each use. The companion's static handlers turn a tap, key or touch into
 * a LoginActions call and keep no state.
 */
package com.symerex.client.connect.mobile.login

import alert.ErrorAlertHelper
import alert.SimpleAlert
import android.app.Activity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ContentUtils
import strings.StringProvider

/**
 * Views of the sign-in screen: the credential fields with their error texts, the sign-in and
 * cancel buttons, forgot password, provider and operator choice, and the progress state.
 */
class LoginView {
    /**
     * Null until bindView runs; the public methods return early while it is null.
     */
    private var holder: LoginViewHolder? = null
    /**
     * A getter rather than a stored value, so each use goes back to the current dependencies; the
     * cast throws if they are not a DependencyComponent.
     */
    private val strings: StringProvider
        get() = (AppManager.dependencies as DependencyComponent).stringProvider

    class LoginViewHolder(root: ViewGroup) {
        /**
         * A missing id fails when the holder is built, because a null from findViewById cannot be
         * assigned to these non-null properties.
         */
        val form: View = root.findViewById(R.id.login_form)
        val progress: View = root.findViewById(R.id.login_progress)
        val username: EditText = root.findViewById(R.id.login_username)
        val password: EditText = root.findViewById(R.id.login_password)
        val loginButton: Button = root.findViewById(R.id.login_button)
        val cancelButton: Button = root.findViewById(R.id.login_cancel_button)
        val forgotPassword: TextView = root.findViewById(R.id.login_forgot_password)
        val provider: TextView = root.findViewById(R.id.login_provider)
        val operator: TextView = root.findViewById(R.id.login_operator)
    }

    fun bindView(root: ViewGroup, actions: LoginActions, viewModel: LoginViewModel) {
        val vh = LoginViewHolder(root)
        holder = vh
        // The username is prefilled from the view model.
        vh.username.setText(viewModel.username)
        vh.username.setOnEditorActionListener(LoginEditorDelegate())
        vh.password.setOnEditorActionListener(LoginEditorActionListener(vh, actions))
        vh.loginButton.setOnClickListener(LoginButtonListener(vh, actions))
        vh.cancelButton.setOnClickListener(LoginClickListener(actions, 0))
        // The cancel button is shown only when the app may be used without signing in.
        vh.cancelButton.visibility = if (FeatureFlags.allowAnonymousMode) View.VISIBLE else View.GONE
        vh.forgotPassword.visibility =
            if (root.resources.getBoolean(R.bool.login_should_show_forgot_pw_link)) View.VISIBLE else View.GONE
        // The view model's clickable flag is passed through; the action decides what it means.
        vh.forgotPassword.setOnClickListener { actions.onForgotPassword(viewModel.shouldForgotPwBeClickable) }
        // The operator row needs both the small-operator build flag and the view model's consent;
        // otherwise it is hidden.
        if (FeatureFlags.isSmallOperatorEdition && viewModel.showOperatorSelection()) {
            vh.operator.visibility = View.VISIBLE
            vh.operator.text = viewModel.selectedOperatorName
            vh.operator.setOnClickListener(LoginClickListener(actions, 1))
        } else {
            vh.operator.visibility = View.GONE
        }
        // The listener sits on the root, so it gets the touches that no child consumes.
        root.setOnTouchListener(LoginTouchListener(this, 0))
    }

    /**
     * Shows the chosen video provider, with a way to change it, while no login has happened yet.
     */
    fun bindOnVidChange(actions: LoginActions, viewModel: LoginViewModel) {
        val vh = holder ?: return
        // The row needs both multi-provider support and the view model's permission; it is hidden
        // otherwise.
        if (viewModel.supportsMultiVid() && viewModel.showChangeProvider()) {
            vh.provider.visibility = View.VISIBLE
            vh.provider.text = viewModel.providerName
            vh.provider.setOnClickListener { actions.onSelectProvider() }
        } else {
            vh.provider.visibility = View.GONE
        }
    }

    fun showUsernamePasswordValidationState(state: LoginViewModel.UsernamePasswordState) {
        val vh = holder ?: return
        // Earlier errors are cleared first, so only the current state's messages remain, and VALID
        // just clears them.
        clearErrors()
        when (state) {
            LoginViewModel.UsernamePasswordState.EMPTY_USERNAME_AND_PASSWORD -> {
                vh.username.error = strings.getString(R.string.error_empty_username)
                vh.password.error = strings.getString(R.string.error_empty_password)
                // Both fields show an error, but focus goes to the username, the first one to fill
                // in.
                vh.username.requestFocus()
            }
            LoginViewModel.UsernamePasswordState.EMPTY_USERNAME -> {
                vh.username.error = strings.getString(R.string.error_empty_username)
                vh.username.requestFocus()
            }
            LoginViewModel.UsernamePasswordState.EMPTY_PASSWORD -> showPasswordErrorWithFocus(strings.getString(R.string.error_empty_password))
            LoginViewModel.UsernamePasswordState.PASSWORD_TOO_SHORT -> showPasswordErrorWithFocus(strings.getString(R.string.error_password_too_short))
            LoginViewModel.UsernamePasswordState.VALID -> {}
        }
    }

    fun showPasswordErrorWithFocus(message: String?) {
        val vh = holder ?: return
        // A null message removes the field's error indicator.
        vh.password.error = message
        vh.password.requestFocus()
    }

    fun clearErrors() {
        val vh = holder ?: return
        vh.username.error = null
        vh.password.error = null
    }

    fun clearPassword() {
        holder?.password?.setText("")
    }

    fun clearPasswordAndRequestFocus() {
        // The field is emptied before it takes focus.
        clearPassword()
        focusOnPassword()
    }

    fun focusOnUsername() {
        holder?.username?.requestFocus()
    }

    fun focusOnPassword() {
        holder?.password?.requestFocus()
    }

    fun setUsernameAndPassword(username: String, password: String) {
        val vh = holder ?: return
        vh.username.setText(username)
        vh.password.setText(password)
    }

    fun setCancelButtonEnabled(enabled: Boolean) {
        holder?.cancelButton?.isEnabled = enabled
    }

    /**
     * While a login runs the form gives way to the spinner; a silent login keeps the form hidden
     * too but is not announced.
     */
    @JvmOverloads
    fun showProgressUI(show: Boolean, silent: Boolean = false) {
        val vh = holder ?: return
        // INVISIBLE rather than GONE keeps the form's space, so the layout does not shift while
        // the spinner shows.
        vh.progress.visibility = if (show) View.VISIBLE else View.GONE
        vh.form.visibility = if (show) View.INVISIBLE else View.VISIBLE
        // The sign-in button is disabled during progress, so tapping it again cannot start another
        // attempt.
        vh.loginButton.isEnabled = !show
        if (show && !silent) {
            vh.progress.announceForAccessibility(strings.getString(R.string.login_in_progress))
        }
    }

    fun showForgotPasswordAlert(activity: Activity) {
        val builder = SimpleAlert.SimpleAlertBuilder()
        builder.message = strings.getString(R.string.forgot_password_message)
        builder.positiveButtonTextId = R.string.ok
        builder.showWithActivity(activity)
    }

    fun showNeedHelpDialog(actions: LoginActions, code: String) {
        ErrorAlertHelper().showError(actions, code)
    }

    companion object {
        /**
         * A link of the sign-in help (a web page, or a "tel:" number to call) opens as the
         * screen's learn-more page.
         */
        @JvmStatic
        fun onActionClicked(actions: LoginActions, first: String, second: String, view: View?) {
            // first and second are passed on unchanged; the view is not used.
            actions.onLearnMore(first, second)
        }

        @JvmStatic
        fun handleLoginClick(actions: LoginActions, holder: LoginViewHolder, view: View) {
            // The username is trimmed and the password is sent exactly as typed; for example, "
            // bob " and " pw " become "bob" and " pw ".
            actions.onAttemptLogin(holder.username.text.toString().trim(), holder.password.text.toString())
        }

        @JvmStatic
        fun handlePrimaryActionClick(actions: LoginActions, view: View) {
            actions.onCancelLogin()
        }

        @JvmStatic
        fun handleSecondaryActionClick(actions: LoginActions, view: View) {
            actions.onSelectOperator()
        }

        /**
         * The keyboard's done key on the password field signs in.
         */
        @JvmStatic
        fun handleLoginEditorAction(actions: LoginActions, holder: LoginViewHolder, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // IME_NULL covers the enter key of a hardware keyboard, which reports no action id;
            // returning true consumes the key.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                handleLoginClick(actions, holder, view)
                return true
            }
            return false
        }

        /**
         * The keyboard's next key on the username field moves to the password.
         */
        @JvmStatic
        fun handleEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // focusSearch can return null when no view lies below; the key is consumed either
                // way.
                view.focusSearch(View.FOCUS_DOWN)?.requestFocus()
                return true
            }
            return false
        }

        /**
         * A touch outside the fields hides the keyboard.
         */
        @JvmStatic
        fun handleTouch(loginView: LoginView, view: View, event: MotionEvent): Boolean {
            // Only the first touch of a gesture hides the keyboard, and returning false lets the
            // touch carry on to the views.
            if (event.action == MotionEvent.ACTION_DOWN) {
                ContentUtils.hideKeyboard(view)
            }
            return false
        }

        /**
         * After an alert of the sign-in screen is dismissed the password is typed again.
         */
        @JvmStatic
        fun handleError(loginView: LoginView, type: ErrorType?) {
            // The type is ignored: every alert kind clears the password.
            loginView.clearPasswordAndRequestFocus()
        }
    }
}
