/*
 * A log4j appender that writes events to Android logcat. It first maps the log4j Level to an
 * EventConstants$LogLevel and drops the event if that level's ordinal is below EventLogger's
 * logLevel. Otherwise it picks the Log method from the level's int value. The tag comes from the
 * "%c" category layout held in this class's own field, and the message comes from the layout
 * passed to the constructor, which is stored in the superclass field.
 */
package com.symerex.client.connect.core.log;

import android.util.Log;

import com.symerex.client.connect.core.log.event.EventConstants$LogLevel;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Provides appending to logcat for logging events.
 * 
 */
public final class LogcatAppender extends org.apache.log4j.AppenderSkeleton {

    public static final int DEFAULT_PRIORITY = 0;
    /**
     * Hides AppenderSkeleton's layout field. This one formats only the category and serves as the
     * logcat tag.
     */
    public final org.apache.log4j.Layout layout;

    public LogcatAppender(PatternLayout messageLayout) {
        layout = new PatternLayout("%c");
        name = "f";
        super.layout = messageLayout;
    }

    @Override
    public final void close() {
    }

    @Override
    public final boolean requiresLayout() {
        // Returning true tells log4j configuration that this appender needs a layout.
        return true;
    }

    @Override
    public final void append(LoggingEvent event) {

        // Any level not matched below keeps this DEBUG default for the filter check.
        EventConstants$LogLevel level = EventConstants$LogLevel.DEBUG;

        final Level logLevel = (Level)event.getLevel();

        // ALL and TRACE both become VERBOSE, and FATAL joins ERROR below.
        if (logLevel == Level.ALL || logLevel == Level.TRACE) {
            level = EventConstants$LogLevel.VERBOSE;
        } else if (logLevel == Level.DEBUG) {
            level = EventConstants$LogLevel.DEBUG;
        } else if (logLevel == Level.INFO) {
            level = EventConstants$LogLevel.INFO;
        } else if (logLevel == Level.WARN) {
            level = EventConstants$LogLevel.WARN;
        } else if (logLevel == Level.ERROR || logLevel == Level.FATAL) {
            level = EventConstants$LogLevel.ERROR;
        } else {
            // any other level stays at DEBUG
        }

        // For example, with logLevel WARN (ordinal 3) an INFO event (ordinal 2) fails 3 <= 2 and
        // is skipped.
        if (EventLogger.getInstance().logLevel.ordinal() <= level.ordinal()) {
            // Cases use log4j's int values: TRACE 5000, DEBUG 10000, INFO 20000, WARN 30000, ERROR
            // 40000 and FATAL 50000. ALL passes the filter as VERBOSE, but its int matches no
            // case, so nothing is written for it.
            switch (((Level) event.getLevel()).toInt()) {
            case 5000:
                if (event.getThrowableInformation() != null) {
                    Log.v(layout.format(event),
                            super.layout.format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    Log.v(layout.format(event),
                            super.layout.format(event));
                }
                break;
            case 10000:
                if (event.getThrowableInformation() != null) {
                    Log.d(layout.format(event),
                            super.layout.format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    Log.d(layout.format(event),
                            super.layout.format(event));
                }
                break;
            case 20000:
                if (event.getThrowableInformation() != null) {
                    Log.i(layout.format(event),
                            super.layout.format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    Log.i(layout.format(event),
                            super.layout.format(event));
                }
                break;
            case 30000:
                if (event.getThrowableInformation() != null) {
                    Log.w(layout.format(event),
                            super.layout.format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    Log.w(layout.format(event),
                            super.layout.format(event));
                }
                break;
            case 40000:
                if (event.getThrowableInformation() != null) {
                    Log.e(layout.format(event),
                            super.layout.format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    Log.e(layout.format(event),
                            super.layout.format(event));
                }
                break;
            // FATAL goes to Log.wtf rather than Log.e, even though the filter treated it as ERROR.
            case 50000:
                if (event.getThrowableInformation() != null) {
                    Log.wtf(layout.format(event),
                            super.layout.format(event),
                            event.getThrowableInformation().getThrowable());
                } else {
                    Log.wtf(layout.format(event),
                            super.layout.format(event));
                }
                break;
            default:
                // do nothing
                break;
            }
        }
    }
}
