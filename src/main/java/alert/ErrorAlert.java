/*
 * Turns an error type or a thrown exception into a dialog alert with preset title, message and
 * analytics fields, and logs and reports the alert when it is shown on an activity.
 * ErrorAlertBuilder picks the type, then applyBuilder fills in the type's defaults and lets
 * explicit builder values and literal strings override them. validate then removes the close
 * button. showInternal writes the log and the analytics event, may show the airplane-mode dialog
 * in place of the alert, hooks the error callback into the dismiss listener and then calls the
 * base show. A queued error alert is delivered later only if it is fatal, forced fatal or of the
 * deep link type.
 */
package alert;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.di.DependencyComponent;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.error.ErrorEvent;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.connect.core.util.NetworkManager;
import com.symerex.client.util.NetworkUtil;
import com.symerex.client.util.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import retrofit2.HttpException;

public final class ErrorAlert extends AlertBase{
    /**
     * None of these fields has an initializer, which matters: applyBuilder runs inside the super
     * constructor, and an initializer would run after it and overwrite what it set. The type's
     * ordinal picks the preset texts.
     */
    public ErrorType errorType;
    public String analyticsType;
    public String analyticsCategory;
    /**
     * This is the text sent with the analytics event. When it is empty, it is filled from
     * errorReport in applyBuilder, or from the resolved message at show time.
     */
    public String analyticsMessage;
    /** The error's report line ("AUTH-3: cause"), from CommonUtils.createErrorReport. */
    public String errorReport;

    public ErrorTypeCallback errorCallback;

    public Throwable cause;
    /**
     * When set, test passes for a queued alert whatever its fatal flag and type.
     */
    public boolean forceFatal;

    public ErrorAlert(@NonNull ErrorAlertBuilder errorAlertBuilder) {
        super(errorAlertBuilder);
    }

    @Override
    public final boolean test() {
        // Only fatal, forced-fatal or deep link errors are still delivered after waiting in the
        // queue; AlertManager drops the others when it drains the queue.
        return this.forceFatal || this.fatal || ErrorType.DEEPLINK_ERROR == this.errorType;
    }

    @Override
    public final void applyBuilder(@NonNull AlertBuilder alertBuilder) {
        super.applyBuilder(alertBuilder);
        // The cast relies on the builder being an ErrorAlertBuilder, which is the only builder the
        // constructor accepts.
        final ErrorAlertBuilder errorAlertBuilder = (ErrorAlertBuilder)alertBuilder;
        this.errorCallback = errorAlertBuilder.errorCallback;
        this.errorType = errorAlertBuilder.errorType;
        this.analyticsMessage = errorAlertBuilder.analyticsMessage;
        this.errorReport = errorAlertBuilder.errorReport;
        // The report stands for the analytics message when the builder gives none.
        if (StringUtils.isEmpty(this.analyticsMessage) && StringUtils.isNotEmpty(this.errorReport)) {
            this.analyticsMessage = this.errorReport;
        }
        this.cause = errorAlertBuilder.cause;
        this.forceFatal = errorAlertBuilder.forceFatal;
        // Sets the preset texts and analytics from the type. The builder overrides below run after
        // this switch, so explicit values win, and any ordinal without a case gets the generic
        // server error texts.
        switch (this.errorType.ordinal()) {
            default: {
                this.titleId = R.string.server_error_title;
                this.messageId = R.string.generic_server_error;
                this.analyticsType = "Generic data error";
                this.analyticsCategory = "error_network";
                break;
            }
            case 3: {
                this.titleId = R.string.auth_failure_header;
                this.messageId = R.string.error_mag_auth_fail;
                this.analyticsType = "Auth error";
                this.analyticsCategory = "error_auth";
                break;
            }
            case 7: {
                this.titleId = R.string.deeplink_error_title;
                this.messageId = R.string.deeplink_error_message;
                this.analyticsType = "Generic data error";
                this.analyticsCategory = "error_network";
                break;
            }
            // Sets only a title and an OK button. messageId stays as copied from the builder,
            // which is -1 unless the builder set it, and the category NONE means no analytics
            // event is posted.
            case 9: {
                this.titleId = R.string.alert_location_invalid_country_message;
                this.positiveButtonTextId = R.string.ok;
                this.analyticsCategory = "NONE";
                break;
            }
            case 5: {
                this.titleId = R.string.server_error_alert_title;
                this.messageId = R.string.no_data_error_alert_message;
                this.analyticsType = "No data";
                this.analyticsCategory = "error_network";
                break;
            }
            case 2: {
                this.titleId = R.string.no_network_error_title;
                this.messageId = R.string.no_network_error_message;
                this.analyticsType = "Generic network error";
                this.analyticsCategory = "error_network";
                break;
            }
            case 4: {
                this.titleId = R.string.server_error_alert_title;
                this.messageId = R.string.server_error_alert_message;
                this.analyticsType = "Generic server error";
                this.analyticsCategory = "error_network";
                break;
            }
            // The analytics type and category are left unset here, so unless the builder gives a
            // category, showInternal treats the category as NONE and posts no event.
            case 8: {
                this.titleId = R.string.media_error_title;
                this.messageId = R.string.media_error_message;
                break;
            }

        }
        // Builder ids override the presets only when they are set; -1 keeps the type's text.
        if (errorAlertBuilder.messageId != -1) {
            this.messageId = errorAlertBuilder.messageId;
        }
        if (errorAlertBuilder.titleId != -1) {
            this.titleId = errorAlertBuilder.titleId;
        }
        if (StringUtils.isNotEmpty(errorAlertBuilder.analyticsType)) {
            this.analyticsType = errorAlertBuilder.analyticsType;
        }
        if (StringUtils.isNotEmpty(errorAlertBuilder.analyticsCategory)) {
            this.analyticsCategory = errorAlertBuilder.analyticsCategory;
        }
        // A literal string takes precedence over any id, because clearing the id makes resolveText
        // return the string. For example, a message "Card declined" from a SimpleException ends
        // with messageId -1 and shows "Card declined".
        if (StringUtils.isNotEmpty(this.message)) {
            this.messageId = -1;
        }
        if (StringUtils.isNotEmpty(this.title)) {
            this.titleId = -1;
        }
        this.theme = errorAlertBuilder.theme;
    }

    @Override
    public final void initTag() {
        AlertBase.TAG = ErrorAlert.class.getSimpleName();
    }

    @Override
    public final void show(@Nullable Activity activity) {
        // No outside callback is passed here, so only an errorCallback from the builder reaches
        // the dismiss listener.
        this.showInternal(activity, null);
    }

    @Override
    public final void validate() {
        super.validate();
        // This runs after applyBuilder in the constructor, so an error alert never has a close
        // button, whatever the builder said.
        this.showCloseButton = false;
    }

    public final void showInternal(@Nullable Activity activity, @Nullable ErrorTypeCallback errorTypeCallback) {
        // Logging and analytics happen only when there is an activity; with a null activity, the
        // alert goes straight to the callback setup and the base show.
        if (activity != null) {
            StringWriter stringWriter;
            EventLogger.getInstance().logInfo(AlertBase.TAG, "ErrorAlert, Handled error. " + this.describe());
            StringBuilder stringBuilder = new StringBuilder(150);
            stringBuilder.append("\n================================================\nError Alert dialog was shown. Here are dialog details:\n").append(this.describe());
            stringBuilder.append("\n\nFollowing is stack trace of moment when Error Alert was created and queued.\n================================================\nnull");
            // The cause's stack trace is appended only when a Throwable was given, as the
            // builder's exception constructor does.
            if (this.cause != null) {
                stringWriter = new StringWriter();
                this.cause.printStackTrace(new PrintWriter(stringWriter));
                stringBuilder.append("\n================================================\nError Alert was caused by particular exception. Following is stack trace of that exception.\n================================================\n");
                stringBuilder.append(stringWriter.toString());
                stringBuilder.append("\n================================================\n");
            }
            EventLogger.getInstance().logError(AlertBase.TAG, stringBuilder.toString());
            // Falls back to the message text as it would be shown, which uses the string provider
            // when messageId is set.
            if (StringUtils.isEmpty(this.analyticsMessage)) {
                this.analyticsMessage = AlertBase.resolveText(this.messageId, this.message);
            }
            // A null category, which happens if the type left it unset and the builder set none,
            // is handled like NONE.
            switch (this.analyticsCategory == null ? "NONE" : this.analyticsCategory) {
                default: {
                    // Categories without a case of their own are reported under the System Error
                    // label with the generic debug text.
                    EventLogger.getInstance().postEvent(new ErrorEvent(this.analyticsType, this.analyticsMessage, "System Error"));
                    EventLogger.getInstance().logDebug(AlertBase.TAG, "GENERIC ERROR: {}", this.analyticsMessage);
                    break;
                }
                case "error_auth": {
                    EventLogger.getInstance().postEvent(new ErrorEvent(this.analyticsType, this.analyticsMessage, "Authentication Error"));
                    EventLogger.getInstance().logDebug(AlertBase.TAG, "AUTH ERROR: {}", this.analyticsMessage);
                    break;
                }
                // This uses the same System Error label as the default case; only the debug text
                // differs.
                case "error_subscription": {
                    EventLogger.getInstance().postEvent(new ErrorEvent(this.analyticsType, this.analyticsMessage, "System Error"));
                    EventLogger.getInstance().logDebug(AlertBase.TAG, "PURCHASE ERROR: {}", this.analyticsMessage);
                    break;
                }
                case "error_network": {
                    EventLogger.getInstance().postEvent(new ErrorEvent(this.analyticsType, this.analyticsMessage, "Network Error"));
                    EventLogger.getInstance().logDebug(AlertBase.TAG, "NETWORK ERROR: {}", this.analyticsMessage);
                    break;
                }
                case "NONE": {
                    break;
                }
            }
            // On a device that is not a TV and has airplane mode on, a network error shows the
            // airplane-mode dialog instead of this alert. The return means this alert is not shown
            // and its callback is never attached.
            if (ErrorType.NETWORK_ERROR == this.errorType && !AppManager.isTvDevice() && NetworkUtil.isAirplaneModeOn(activity)) {
                ((DependencyComponent) AppManager.dependencies).getNetworkManager().getClass();
                NetworkManager.showAirplaneModeDialog(activity);
                return;
            }
        }
        // An errorCallback from the builder takes precedence, and the argument is used only when
        // the alert has none.
        if (this.errorCallback != null) {
            errorTypeCallback = this.errorCallback;
        }
        this.errorCallback = errorTypeCallback;
        if (this.errorCallback != null) {
            final ErrorTypeCallback callback = this.errorCallback;
            // Replaces any dismiss listener the builder gave, so that listener does not run for
            // this alert.
            this.dismissListener = dialog -> callback.onError(this.errorType);
        }
        // Calls AlertBase.show, which hands the alert to the shared presenter.
        ErrorAlert.super.show(activity);
    }

    public final String describe() {
        // Resolves ids to text through the string provider, whereas toString prints the raw fields
        // and the raw button id.
        return "Error Alert: ErrorType='" + this.errorType + '\'' + ", Title='" + AlertBase.resolveText(this.titleId, this.title) + '\'' + ", Message='" + AlertBase.resolveText(this.messageId, this.message) + '\'' + ",\nCode='" + this.code + '\'' + ",\nIsCancelable='" + this.cancelable + '\'' + ", IsFatalError='" + this.fatal + '\'' + ", CloseButtonText='" + AlertBase.resolveText(this.positiveButtonTextId, "") + '\'' + ",\nAnalytics.Category='" + this.analyticsCategory + '\'' + ", Analytics.Type='" + this.analyticsType + '\'' + ", Analytics.Message='" + this.analyticsMessage + '\'';
    }

    @NonNull
    @Override
    public final String toString() {
        return "Error Alert: ErrorType='" + this.errorType + '\'' + ", Title='" + this.title + '\'' + ", Message='" + this.message + '\'' + ", Code='" + this.code + '\'' + ", IsCancelable='" + this.cancelable + '\'' + ", IsFatalError='" + this.fatal + '\'' + ", CloseButtonText='" + this.positiveButtonTextId + '\'' + ", Analytics.Category='" + this.analyticsCategory + '\'' + ", Analytics.Type='" + this.analyticsType + '\'' + ", Analytics.Message='" + this.analyticsMessage + '\'';
    }

    public static class ErrorAlertBuilder extends AlertBuilder {
        public final ErrorType errorType;
        public String analyticsType;
        public String analyticsCategory;
        public String analyticsMessage;
        public String errorReport;
        public Throwable cause;
        public boolean forceFatal;
        public ErrorTypeCallback errorCallback;

        public ErrorAlertBuilder(@NonNull ErrorType errorType) {
            this.forceFatal = false;
            this.errorType = errorType;
        }

        /**
         * The first matching check sets the type; any other throwable becomes GENERIC_ERROR with
         * no message text.
         */
        public ErrorAlertBuilder(@NonNull Throwable throwable) {
            this.forceFatal = false;
            this.cause = throwable;
            if (throwable instanceof IOException) {
                this.errorType = ErrorType.NETWORK_ERROR;
                return;
            }
            if (throwable instanceof HttpException) {
                this.errorType = ErrorType.SERVER_ERROR;
                return;
            }
            if (throwable instanceof SimpleException) {
                this.errorType = ((SimpleException)throwable).getErrorType();
                // Network and server types keep their preset message. Other types show the
                // exception's own localized message, which then clears messageId in applyBuilder.
                if (this.errorType != ErrorType.NETWORK_ERROR && this.errorType != ErrorType.SERVER_ERROR) {
                    this.message = throwable.getLocalizedMessage();
                }
                return;
            }
            this.errorType = ErrorType.GENERIC_ERROR;
        }

        /**
         * Copies the type, the buttons, the texts, the analytics fields, the callbacks and the
         * fatal and cancelable flags. The cause, forceFatal, theme, custom view, icon and the
         * other listeners keep the builder defaults.
         */
        public ErrorAlertBuilder(@NonNull ErrorAlert errorAlert) {
            this.forceFatal = false;
            this.errorType = errorAlert.errorType;
            this.positiveButtonTextId = errorAlert.positiveButtonTextId;
            this.negativeButtonTextId = errorAlert.negativeButtonTextId;
            this.neutralButtonTextId = errorAlert.neutralButtonTextId;
            this.buttonListener = errorAlert.buttonListener;
            this.messageId = errorAlert.messageId;
            this.message = errorAlert.message;
            this.titleId = errorAlert.titleId;
            this.title = errorAlert.title;
            this.code = errorAlert.code;
            this.analyticsType = errorAlert.analyticsType;
            this.analyticsCategory = errorAlert.analyticsCategory;
            this.analyticsMessage = errorAlert.analyticsMessage;
            this.errorReport = errorAlert.errorReport;
            this.errorCallback = errorAlert.errorCallback;
            this.actionCallback = errorAlert.actionCallback;
            this.fatal = errorAlert.fatal;
            this.cancelable = errorAlert.cancelable;
        }

        @Override
        public final AlertBase build() {
            return new ErrorAlert(this);
        }
    }

    public interface ErrorTypeCallback {
        void onError(@Nullable ErrorType errorType);
    }
}
