/*
 * Keeps one shared set of payload objects that callers fill in for event logging, and routes both
 * plain log lines and posted events. The log methods all go through log, which skips empty
 * messages and hands tag, level, caller thread name, message and format arguments to the log
 * worker's executor as a LogTask. postEvent pushes an event into a PublishSubject, and each
 * tag-keyed subscription in subscriptions receives it. The constructor subscribes the log worker
 * under "b" before returning, so it sees every event posted on the instance. The static
 * getInstance creates the shared instance on first use.
 */
package com.symerex.client.connect.core.log;

import com.symerex.client.connect.core.log.event.EventConstants$LogLevel;
import com.symerex.client.connect.core.log.event.context.EventContext;
import com.symerex.client.connect.core.log.event.context.UpdateCustomDataEvent;
import com.symerex.client.connect.core.log.event.context.UserInfo;
import com.symerex.client.connect.core.log.event.payload.AppLaunchInfo;
import com.symerex.client.connect.core.log.event.payload.BlackOutInfo;
import com.symerex.client.connect.core.log.event.payload.BufferingInfo;
import com.symerex.client.connect.core.log.event.payload.CommonEventInfo;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.MediaInfo;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.log.event.payload.PinInfo;
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo;
import com.symerex.client.connect.core.log.event.payload.RetaContextInfo;
import com.symerex.client.connect.core.log.event.payload.ScreenViewInfo;
import com.symerex.client.connect.core.log.event.payload.SearchInfo;
import com.symerex.client.connect.core.log.event.payload.TrickPlayInfo;
import com.symerex.client.connect.core.log.event.payload.UpgradeInfo;
import com.symerex.client.connect.core.log.event.payload.error.ErrorDevInfo;
import com.symerex.client.connect.core.log.event.payload.error.ErrorInfo;
import com.symerex.client.connect.core.log.event.payload.error.MediaErrorInfo;

import app.playback5.EventSubscriber;
import app.playback5.LogTask;
import app.playback5.LogWorker;

import com.symerex.client.util.StringUtils;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;

import rx.subjects.PublishSubject;

public final class EventLogger {

    public final EventContext eventContext = new EventContext();

    public ContentInfo contentInfo = new ContentInfo();

    public final MediaInfo mediaInfo = new MediaInfo();
    public final MediaErrorInfo mediaErrorInfo = new MediaErrorInfo();
    public final MediaStats mediaStats = new MediaStats();
    public final BufferingInfo bufferingInfo = new BufferingInfo();
    public final BufferingInfo secondaryBufferingInfo = new BufferingInfo();
    public final UpgradeInfo upgradeInfo = new UpgradeInfo();
    public final ScreenViewInfo screenViewInfo = new ScreenViewInfo();
    public final NavigationInfo navigationInfo = new NavigationInfo();
    public final ErrorDevInfo errorDevInfo = new ErrorDevInfo();
    public final ErrorInfo errorInfo = new ErrorInfo();
    public final PinInfo pinInfo = new PinInfo();
    public final SearchInfo searchInfo = new SearchInfo();
    public final AppLaunchInfo appLaunchInfo;
    public final ReferrerInfo referrerInfo;
    /** The referrer payload under the name the TV tiles read it by (the same object). */
    public final ReferrerInfo referrerData;
    public final TrickPlayInfo trickPlayInfo;
    public final RetaContextInfo retaContextInfo;
    public final BlackOutInfo blackOutInfo;

    /**
     * Filled lazily by getInstance. The static setExternalId and LogcatAppender both reach the
     * logger through it.
     */
    public static EventLogger instance;

    public final LogWorker logWorker;

    public final PublishSubject<RetaEvent> eventSubject;
    /**
     * Maps each subscriber tag to its live Subscription. A tag is replaced only when it has no
     * entry or its earlier subscription has ended.
     */
    public final HashMap<String, Subscription> subscriptions;

    public boolean enabled;
    /** Set once the start has filled the event context (AppLaunchTask). */
    public boolean isLoggingInitialized;
    /**
     * Threshold read by LogcatAppender, which drops events whose level ordinal is below this one.
     */
    public EventConstants$LogLevel logLevel;

    public EventLogger() {
        // created but not kept
        new UserInfo();
        appLaunchInfo = new AppLaunchInfo();
        referrerInfo = new ReferrerInfo();
        // Both names point to one object, so a change made through either name is seen through the
        // other.
        referrerData = referrerInfo;
        trickPlayInfo = new TrickPlayInfo();
        // created but not kept
        new CommonEventInfo();
        retaContextInfo = new RetaContextInfo();
        blackOutInfo = new BlackOutInfo();
        logWorker = new LogWorker();
        enabled = false;
        // VERBOSE has the lowest ordinal, so by default no level is filtered out.
        logLevel = EventConstants$LogLevel.VERBOSE;
        eventSubject = PublishSubject.create();
        subscriptions = new HashMap<>();
        // Subscribing here, before any caller can post, matters because a PublishSubject does not
        // replay earlier events to later subscribers.
        subscribe("b", logWorker);

    }

    /** The media stats under the name the guide reads them by. */
    public final MediaStats getCarouselPlaybackLog() {
        return mediaStats;
    }

    /** The referrer payload under the name the guide reads it by. */
    public final ReferrerInfo getCurrentReferrer() {
        return referrerInfo;
    }

    public static EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    /**
     * Set the external ID and notify the subscribers.
     *
     * @param externalId The ID to use.
     */
    public static void setExternalId(String externalId) {
        // The id is stored before the event is posted, so subscribers that react to
        // UpdateCustomDataEvent read the new id from the context.
        getInstance().eventContext.setExternalId(externalId);
        getInstance().postEvent(new UpdateCustomDataEvent());

    }

    /**
     * Posts an event to all subscribers.
     *
     * @param event The event to post
     */
    public final void postEvent(RetaEvent event) {
        // Delivery reaches only the current subscribers. Events posted before a subscriber joins
        // are not replayed to it.
        eventSubject.onNext(event);
    }

    public final void log(String tag, EventConstants$LogLevel level, String msg, Object... format) {
        // Messages that StringUtils.isNotEmpty rejects are dropped before any task is queued.
        if(StringUtils.isNotEmpty(msg)) {
            // Captured here on the calling thread, because the task later runs on the executor's
            // thread, where currentThread would give a different name.
            String threadName = Thread.currentThread().getName();
            // the entry is written on the worker's executor
            logWorker.executor.execute(new LogTask(logWorker, tag, level, threadName, msg, format));
        }
    }

    public final void logVerbose(String tag, String msg, Object... format) {
        log(tag, EventConstants$LogLevel.VERBOSE, msg, format);

    }

    /** The same as logDebug, under the name the profile code calls. */
    public final void debug(String tag, String msg, Object... format) {
        logDebug(tag, msg, format);
    }

    public final void logDebug(String tag, String msg, Object... format) {
        log(tag, EventConstants$LogLevel.DEBUG, msg, format);
    }

    public final void logInfo(String tag, String msg, Object... format) {
        log(tag, EventConstants$LogLevel.INFO, msg, format);
    }

    public final void logWarn(String tag, String msg, Object... format) {
        log(tag, EventConstants$LogLevel.WARN, msg, format);
    }

    public final void logError(String tag, String msg, Object... format) {
        log(tag, EventConstants$LogLevel.ERROR, msg, format);
    }

    /**
     * Subscribe for all log events.
     *
     * @param tag The tag to use as a hash (unique) key
     * @param subscriber
     *            The subscriber
     */
    public final void subscribe(String tag, EventSubscriber subscriber) {
        // A second subscribe with a tag whose subscription is still active is ignored, so that new
        // subscriber never receives events.
        if (!subscriptions.containsKey(tag) || subscriptions.get(tag).isUnsubscribed()) {

            // Rx Subscribers are subscribed as they are. Any other EventSubscriber is wrapped in
            // an ObserverSubscriber first. The Subscription is stored under the tag so a later
            // call can check whether it has ended.
            subscriptions.put(tag, (Object) subscriber instanceof Subscriber ?
                    eventSubject.subscribe((Subscriber) (Object) subscriber) : eventSubject.subscribe(new rx.internal.util.ObserverSubscriber<>(subscriber)));
        }
    }
}
