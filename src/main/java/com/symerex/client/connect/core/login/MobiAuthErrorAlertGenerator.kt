/*
 * Maps an authentication failure to alert string resources and a diagnostic code string. The
 * failure is given as an HTTP status, an identity error code and an optional ErrorType. The
 * private predicates each test one account condition, and title, message, negativeButton and
 * createAuxCode each check them in their own order, so one input can land in different cases for
 * the title and the message. code packs the aux index, the status and the uppercased error code
 * into an ErrorLabel under the AUTH prefix. The companion builds throwaway instances for callers
 * that only hold raw codes.
 */
package com.symerex.client.connect.core.login

import androidx.annotation.StringRes
import app.di.DependencyComponent
import app.error2.DialogTextIds
import app.error2.ErrorLabel
import com.arvigwifi.tv.platform.R
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ContentUtils
import strings.StringProvider
import java.util.Locale

/**
 * The default dictionary is fetched from AppManager at construction, and the cast fails if
 * dependencies is not a DependencyComponent; the default httpCode of -1 lies outside every range
 * checked here.
 */
public class MobiAuthErrorAlertGenerator (
    private val dictionary: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider,
    private val httpCode: Int = -1,
    idmErrorCode: String = "",
    private val errorType: ErrorType? = null
) : DialogTextIds {

    /**
     * Uppercased once so comparisons ignore input case, e.g. "idm4010" becomes "IDM4010" and
     * counts as suspended.
     */
    private val idmErrorCode: String = idmErrorCode.uppercase(Locale.getDefault())

    /**
     * The first match wins: suspended 6, disabled 7, not existing 8, then 10 for HTTP 400-499 and
     * 11 for anything else, including -1. A deleted account has no index of its own and falls
     * through, so IDM4012 with status 404 gives 10, while IDM4010 with 503 gives 6.
     */
    private fun createAuxCode(): Int {
        return if (this.isAccountSuspended()) {
            6
        } else if (this.isAccountDisabled()) {
            7
        } else if (this.isAccountNotExist()) {
            8
        }
        else if (httpCode in httpFourHundredErrors) {
            10
        } else {
            11
        }
    }

    private fun isAccountDisabled(): Boolean {
        return this.idmErrorCode == "IDM4011" ||
                this.idmErrorCode == "IDAM4011" ||
                errorType == ErrorType.DISABLED
    }

    /**
     * Only the IDM spelling counts here; IDAM4013 is treated as wrong credentials instead.
     */
    private fun isAccountNotExist(): Boolean {
        return (this.idmErrorCode == "IDM4013") ||
                errorType == ErrorType.DOESNT_EXIST
    }

    private fun isAccountSuspended(): Boolean {
        return this.idmErrorCode == "IDM4010" ||
                errorType == ErrorType.SUSPENDED
    }

    /**
     * Only title consults this; message and createAuxCode do not.
     */
    private fun isAccountedDeleted(): Boolean {
        return this.idmErrorCode == "IDM4012" ||
                errorType == ErrorType.DELETED
    }

    private fun isHSNLoginError(): Boolean {
        // Compares the setting with itself, so this is always false.
        val configSettingValue: Int = ContentUtils.NONE

        return (ContentUtils.NONE != configSettingValue)
    }

    private fun isIncorrectUsernameOrPassword(): Boolean {
        return (idmErrorCode == "IDAM4013")
    }

    private fun isLiteUXMode(): Boolean {
        return (errorType == ErrorType.LITE_UX_MODE)
    }

    /**
     * Returns the message followed by the diagnostic code on a new line.
     */
    public fun formatWithCode(message: String): String {
        return message + "\n" + this.code
    }

    /**
     * Returns the String representing diagnostic code. This might be displayed to user by alert for example.
     */
    override val code: String get() {
        val auxCode: Int = this.createAuxCode()
        return ErrorLabel(AUTH).apply {
            index = auxCode
            httpErrorCode = httpCode
            errorCode = idmErrorCode
        }.label()
    }

    /**
     * Returns the text resource to be displayed by alert.
     */
    @get:StringRes
    public override val message: Int get() {
        // Wrong credentials are tested first, so IDAM4013 yields no_alert_message even when
        // errorType is set. Deleted accounts have no entry and reach the fallback, where 400-499
        // picks the 4xx text and every other status, including -1, picks the 5xx text.
        return when {
            isIncorrectUsernameOrPassword() ->
                R.string.no_alert_message
            isAccountSuspended() ->
                R.string.user_is_suspended_message
            isLiteUXMode() ->
                R.string.account_not_allowed_message
            isAccountDisabled() ->
                R.string.user_is_disconnected_message
            isAccountNotExist() ->
                R.string.user_is_no_account_message
            isHSNLoginError() ->
                R.string.hsn_autologin_error_msg
            else -> if (httpCode in httpFourHundredErrors) {
                R.string.auth_generic_4xx_error_message
            } else {
                R.string.auth_generic_5xx_error_message
            }
        }
    }

    /**
     * The !! throws if the provider returns null for the chosen resource.
     */
    public fun getMessageWithCode(): String {
        EventLogger.getInstance().logDebug(
            TAG,
            "httpCode: " + this.httpCode + " errorCode: " + this.idmErrorCode
        )
        return formatWithCode(dictionary.getString(this.message)!!)
    }

    /**
     * Return the text resource to be displayed in a negative button on alert.
     */
    @get:StringRes
    public override val negativeButton: Int get() {
        return if (isIncorrectUsernameOrPassword()) {
            R.string.sign_in_carrier_failure_dialog_btn_try_again
        } else {
            R.string.ok
        }
    }

    /**
     * Return the text resource to be displayed in a positive button on alert.
     */
    @get:StringRes
    public override val positiveButton: Int get() = R.string.device_info_label

    /**
     * Return the text resource to be displayed as title on alert.
     */
    @get:StringRes
    public override val title: Int get() {
        // Suspension is checked before wrong credentials here, unlike in message, so SUSPENDED
        // with IDAM4013 gets the suspended title but the no-alert message.
        return if (isAccountSuspended()) {
            R.string.user_is_suspended_title
        } else if (isLiteUXMode()) {
            R.string.account_not_allowed_title
        } else if (isAccountDisabled()) {
            R.string.user_is_disconnected_title
        } else if (isAccountNotExist()) {
            R.string.user_is_no_account_title
        } else if (isAccountedDeleted()) {
            R.string.user_is_disabled_title
        } else if (isIncorrectUsernameOrPassword()) {
            R.string.username_password_incorrect_label
        } else if (isHSNLoginError()) {
            R.string.hsn_autologin_error_title
        } else R.string.no_alert_title
    }

    @Suppress("EnumEntryName", "SpellCheckingInspection")
    public enum class ErrorType {
        SUSPENDED,
        DISABLED,
        DOESNT_EXIST,
        DELETED,
        LITE_UX_MODE
    }

    public companion object {

        private const val TAG = "Login DiagnosticCode"

        public const val AUTH: String = "AUTH"

        private val httpFourHundredErrors = 400..499

        private val httpFourFiveHundredErrors = 400..599

        /**
         * Whether the code is an IDM error code, i.e. starts with "IDM" or "IDAM"
         */
        private fun isValidIDMError(idmErrorCode: String): Boolean {
            return (idmErrorCode.startsWith("IDM") || idmErrorCode.startsWith("IDAM"))
        }

        @JvmStatic
        public fun shouldShowDiagnosticMessage(idmErrorCode: String, httpCode: Int): Boolean {
            // Both conditions must hold: ("IDM4010", 403) gives true, while ("IDM4010", 302) and
            // ("XYZ1", 500) give false. The prefix test is case-sensitive, because the code is not
            // uppercased here.
            return isValidIDMError(idmErrorCode) && httpCode in httpFourFiveHundredErrors
        }

        @JvmStatic
        public fun shouldShowDiagnosticMessage(e: AuthenticationException): Boolean {
            // A null errorCode becomes empty, which has neither prefix, so the result is false.
            return shouldShowDiagnosticMessage(e.errorCode.orEmpty(), e.httpCode)
        }

        @JvmStatic
        public fun getAuxCode(httpErrorCode: Int, errorCode: String): Int {
            // No ErrorType is passed, so only the raw code and the status decide the index.
            return MobiAuthErrorAlertGenerator(
                (AppManager.dependencies as DependencyComponent).stringProvider,
                httpCode = httpErrorCode, idmErrorCode = errorCode
            ).createAuxCode()
        }

        /**
         * Appends the diagnostic code to a caller-chosen string rather than to the one message
         * would select.
         */
        public fun getFormattedMessage(
            httpErrorCode: Int,
            errorCode: String,
            @StringRes messageStringRes: Int
        ): String {
            val dictionary = (AppManager.dependencies as DependencyComponent).stringProvider
            return MobiAuthErrorAlertGenerator(
                dictionary, httpCode = httpErrorCode, idmErrorCode = errorCode
            ).formatWithCode(dictionary.getString(messageStringRes)!!)
        }
    }
}
