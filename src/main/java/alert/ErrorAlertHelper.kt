/*
 * Builds a device-information text for login problems and shows it in an alert with a Close
 * button. The text joins an optional forgot-password message, an optional change-provider hint,
 * the app version, OS version, device id and the error code. On TV it is the plain alert message.
 * On other devices it goes into a TextView where the forgot-password URL, or else the leading
 * forgot-password message, becomes a clickable span. The alert that is shown is kept in
 * loginHelpAlert so ForgotPasswordSpan can dismiss it.
 */
package alert

import android.os.Build
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import strings.StringProvider

/**
 * Shows an alert with the device information and the given error code.
 */
class ErrorAlertHelper {

    /**
     * Localized string source, taken from the app-wide dependency component when the helper is
     * created.
     */
    private val clientDictionary: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
    /**
     * Set by each showError call; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginHelpAlert: LoginHelpAlert


    /**
     * Returns the localized forgot-password message when the boolean resource enables the link,
     * otherwise an empty string; the non-null assertion throws if the provider returns null.
     */
    private fun getForgotPasswordText(): String{
        var forgotPwText = ""
        (AppManager.dependencies as DependencyComponent).preferencesManager
        val shouldShowForgotPasswordLink = AppManager.getAppContext().resources.getBoolean(R.bool.login_should_show_forgot_pw_link)
        if (shouldShowForgotPasswordLink) {
            forgotPwText = clientDictionary.getString(R.string.forgot_password_message)!!
        }
        return forgotPwText
    }

    /**
     * Returns the forgot password text, the device information (app version, OS version, device id)
     * and the error code collected as a String.
     * @param errorCode error code to show; parentheses are removed.
     * @return the device information text.
     */
    private fun buildDeviceInfo(errorCode: String): String {

        val deviceInfo = StringBuilder()
        val forgotPwText = getForgotPasswordText()
        if (StringUtils.isNotEmpty(forgotPwText)) {
            deviceInfo.append(forgotPwText).append("\n")
        }

        // The provider hint is added only when feature flags are loaded, multi-VID is enabled and
        // the stored provider count is above one.
        if (FeatureFlags.isInitialized && FeatureFlags.enableMultiVid &&
            (AppManager.dependencies as DependencyComponent).preferencesManager.hasMultipleProviders()){
            val mstrHowToChangeProvider = clientDictionary.getString(R.string.change_provider_msg)
            deviceInfo.append(mstrHowToChangeProvider).append("\n")
        }

        // The blank line separates the optional messages above from the device block; each line
        // below is written as label, space, colon, space, value.
        deviceInfo.append("\n").append(clientDictionary.getString(R.string.device_information)).append(" : \n")
            .append(clientDictionary.getString(R.string.app_version)).append(" : ")
            .append(ContentUtils.getAppVersionName(AppManager.getAppContext())).append("\n")
            .append(clientDictionary.getString(R.string.os_version)).append(" : ")
            .append(Build.VERSION.RELEASE).append("\n")
            .append(clientDictionary.getString(R.string.device_id)).append(" : ")
            .append(ExceptionFormatter.getDeviceId(AppManager.getAppContext()))
        if (StringUtils.isNotEmpty(errorCode)) {
            deviceInfo.append("\n")
            // Parentheses are stripped, so "(E42)" is shown as "E42".
            val code = errorCode.replace("(", "").replace(")", "")
            deviceInfo.append(clientDictionary.getString(R.string.error_code))
                .append(" : ").append(code)
        }
        if (StringUtils.isNotEmpty("")) {
            deviceInfo.append("\n").append(clientDictionary.getString(R.string.encoded_ip))
                .append(" : ")
        }
        return deviceInfo.toString()
    }

    /**
     * Displays the device information alert for the given error code.
     * @param actions notified when the forgot password link is clicked; may be null.
     * @param errorCode error code shown in the alert.
     */
    fun showError(actions: LoginActions?, errorCode: String) {
        // TV devices get the text as the plain alert message, with no clickable link.
        if (AppManager.isTvDevice) {
            val builder = SimpleAlert.SimpleAlertBuilder()
            builder.title = clientDictionary.getString(R.string.device_info_label)
            builder.message = buildDeviceInfo(errorCode)
            builder.positiveButtonTextId = R.string.close
            builder.keepScreenOn = true
            loginHelpAlert = LoginHelpAlert(builder)
            loginHelpAlert.show(null)
        } else {

            val builder = SimpleAlert.SimpleAlertBuilder()
            builder.title = clientDictionary.getString(R.string.device_info_label)
            // On other devices the text goes into a custom TextView so that part of it can carry a
            // clickable span.
            val messageTextView = TextView(AppManager.getAppContext())
            val paddingLeftInPx = 40
            val paddingInRightInPx = 0
            val paddingTopInPx = 0
            val paddingBottomInPx = 0
            messageTextView.setPadding(paddingLeftInPx, paddingInRightInPx, paddingTopInPx, paddingBottomInPx)
            val message = buildDeviceInfo(errorCode)
            val shouldShowForgotPwLink = AppManager.getAppContext().resources.getBoolean(R.bool.login_should_show_forgot_pw_link)
            if (shouldShowForgotPwLink) {
                val forgotPwURLStr: String = clientDictionary.getString(R.string.forgot_password_url)!!
                val start: Int
                val end: Int

                // The span covers the URL where it appears in the message; for example, a
                // 20-character URL found at index 5 spans 5 to 25.
                if (message.contains(forgotPwURLStr)) {
                    start = message.indexOf(forgotPwURLStr)
                    end = start + forgotPwURLStr.length
                } else {
                    // Without the URL, the span covers the leading forgot-password message, which
                    // buildDeviceInfo places at index 0; an empty message gives end 0.
                    val forgotPwStr = getForgotPasswordText()
                    end = if (StringUtils.isNotEmpty(forgotPwStr)) forgotPwStr.length else 0
                    start = 0
                }
                val spannableString = SpannableString(message)
                val forgotPasswordSpan = ForgotPasswordSpan(this,actions)

                // An end of 0 means there is nothing to link, so the text is shown without a span.
                if (start >= 0 && end > 0) {
                    spannableString.setSpan(forgotPasswordSpan, start, end, 0)
                }

                messageTextView.text = spannableString
                // LinkMovementMethod lets taps on the text reach the span's onClick.
                messageTextView.movementMethod = LinkMovementMethod.getInstance()
            } else {
                messageTextView.text = message
            }

            builder.customView = messageTextView
            builder.positiveButtonTextId = R.string.close
            builder.keepScreenOn = true
            loginHelpAlert = LoginHelpAlert(builder)
            loginHelpAlert.show(null)
        }
    }

    /**
     * Alert type used for this help dialog; its test returns true.
     */
    inner class LoginHelpAlert(builder: SimpleAlert.SimpleAlertBuilder) : AlertBase(builder) {
        override fun test(): Boolean { return true }
    }
}

/**
 * More than one provider (VID) is offered to this device: the count the provider selection screen
 * stores under "vid_count" when its list loads (0 before it ever loaded).
 */
private fun com.symerex.client.connect.core.util.PreferencesManager.hasMultipleProviders(): Boolean =
    preferences.getInt("vid_count", 0) > 1
