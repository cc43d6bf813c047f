/*
 * Acts as an RxJava 3 Function, an RxJava 1 Action1 and a Media3 ListenerSet.Event at once, and
 * the int kind picks the branch inside each entry point, so the same number means unrelated things
 * in apply, call and invoke. apply maps stream values: it turns an error into an empty source, a
 * token into a Boolean Single, a program into content data and a list into an Observable. call
 * mostly logs throwables, and one kind shows the cancel-series-recording alert. invoke forwards
 * eventTime to one of three AnalyticsListener DRM callbacks. Only the two-argument constructor
 * sets eventTime, so invoke on an instance built with one argument passes null.
 */
package com.symerex.client.connect.core.epg;

import alert.SimpleAlert;
import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.RemoteLoggerAppender;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.recording.RecordingDialogListener;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;
import com.symerex.platform.identity.dto.Token;

import java.util.List;
import java.util.Objects;

public final class EpgActionDispatcher implements rx.functions.Action1, io.reactivex.rxjava3.functions.Function, androidx.media3.common.util.ListenerSet.Event {

    /**
     * Selects the branch in all three entry points; numbers without a case fall to each switch's
     * default.
     */
    public final int kind;
    /** The analytics event time the DRM callbacks are reported with (null for the other kinds). */
    public androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime;

    /**
     * Leaves eventTime null, which fits the apply and call uses.
     */
    public EpgActionDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // The error is replaced with a fallback source
                return io.reactivex.rxjava3.core.Observable.empty();
            case 1:
                Token authToken = (Token) obj;
                // TRUE only when both the access and refresh tokens are non-empty; for example, a
                // token with an access token but an empty refresh token yields FALSE.
                return StringUtils.isNotEmpty(authToken.getAccessToken()) && StringUtils.isNotEmpty(authToken.getRefreshToken())
                    ? io.reactivex.rxjava3.core.Single.just(Boolean.TRUE)
                    : io.reactivex.rxjava3.core.Single.just(Boolean.FALSE);
            case 2:
                return ContentDataFactory.fromProgram((ProgramData) obj);
            default:
                List list = (List) obj;
                // A null list fails here with the message "source is null" instead of inside
                // fromIterable; otherwise each element is emitted in list order.
                Objects.requireNonNull(list, "source is null");
                return io.reactivex.rxjava3.core.Observable.fromIterable(list);
        }
    }

    @Override
    public void call(Object o) {
        switch (this.kind) {
            case 0:
                // String concatenation turns a null throwable into "null" here, while cases 4, 7,
                // 8 and 9 call methods on the cast throwable and throw on null.
                EventLogger.getInstance().logError("ProgramAdapter", "Error loading badge: " + (Throwable) o);
                return;
            case 1:
                EventLogger.getInstance().logError(RemoteLoggerAppender.TAG,
                    "Error while forcing an upload of all log messages that have not yet been uploaded. : {}",
                    new Object[]{(Throwable) o});
                return;
            case 2:
                ProfileManager.logRefreshError((Throwable) o);
                return;
            case 3:
                EventLogger.getInstance().logError("h", "error releasing stream manager: " + (Throwable) o);
                return;
            case 4:
                EventLogger.getInstance().logError("h", "Failed to load the Program from Channel: " + ((Throwable) o).toString());
                return;
            case 5:
                // Nothing to do for this content
                return;
            case 6:
                // The input is the action that RecordingDialogListener receives as the alert's
                // button listener; all builder fields are set before show() is called.
                functions.Action dialogRecorder = (functions.Action) o;
                SimpleAlert.SimpleAlertBuilder builder = new SimpleAlert.SimpleAlertBuilder();
                builder.titleId = R.string.cancel_series_recording_alert_title;
                builder.messageId = R.string.cancel_series_recording_alert_message;
                builder.setButtonTexts(R.string.rec_alert_yes, -1, R.string.rec_alert_no);
                builder.centered = true;
                builder.buttonListener = new RecordingDialogListener(dialogRecorder);
                builder.show();
                return;
            case 7:
                EventLogger.getInstance().logError("AndroidAppInfo",
                    "Exception while getting AdvertisingIdInfo - " + ((Throwable) o).getMessage());
                return;
            case 8:
                EventLogger.getInstance().logError("MobilePlaybackFragment", ((Throwable) o).getMessage());
                return;
            case 9:
                EventLogger.getInstance().logError("e", "fetchStartoverOptions error: {}", ((Throwable) o).toString());
                return;
            case 10:
                EventLogger.getInstance().logError("b", "Error occurs during loadData() : {}", (Throwable) o);
                return;
            case 11:
                // The value is concatenated without a cast, so this case also accepts
                // non-Throwable values.
                EventLogger.getInstance().logError("Apps", "Failed to load apps: " + o);
                return;
            default:
                // Nothing to do for this playback state
                return;
        }
    }

    @Override
    public void invoke(Object o) {
        // Kind 0 reports keys loaded, 1 keys removed and any other kind keys restored, each with
        // the same stored eventTime.
        switch (this.kind) {
            case 0:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) o).onDrmKeysLoaded(eventTime);
                return;
            case 1:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) o).onDrmKeysRemoved(eventTime);
                return;
            default:
                ((androidx.media3.exoplayer.analytics.AnalyticsListener) o).onDrmKeysRestored(eventTime);
        }
    }

    /**
     * primary is the analytics event time the DRM callbacks are reported with.
     */
    public EpgActionDispatcher(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime primary, int kind) {
        // Used for the invoke path, where eventTime is passed to the listener.
        this.kind = kind;
        this.eventTime = primary;
    }
}
