/*
 * A log4j appender that forwards events to Crashlytics, but only for levels switched on through
 * enableTypes. append maps each standard log4j level to a LOG_TYPES value. recordEvent then sends
 * the attached throwable as a recorded exception, or, when there is none, the layout-formatted
 * message as a log line. Until enableTypes is called with a matching name, enabledTypes stays null
 * and nothing is sent.
 */
package com.symerex.client.connect.core.log;

import com.symerex.client.crashlytics.Crashlytics;

import java.util.EnumSet;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appender to upload errors if enabled
 *
 */
public final class CrashlyticsAppender extends AppenderSkeleton {

    /**
     * Null until the first matching enableTypes call; while it is null or lacks a level, events of
     * that level are dropped.
     */
    public EnumSet<LOG_TYPES> enabledTypes;

    public CrashlyticsAppender(final Layout layout) {
        super();

        this.layout = layout;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }

    @Override
    public void append(final LoggingEvent event) {
        // Levels other than the six standard ones, such as ALL, OFF or custom levels, reach the
        // default branch and are dropped.
        int level = ((Level) event.getLevel()).toInt();
        switch (level){
            case Level.TRACE_INT:
                recordEvent(event, LOG_TYPES.TRACE);
                break;
            case Level.DEBUG_INT:
                recordEvent(event, LOG_TYPES.DEBUG);
                break;
            case Level.INFO_INT:
                recordEvent(event, LOG_TYPES.INFO);
                break;
            case Level.WARN_INT:
                recordEvent(event, LOG_TYPES.WARN);
                break;
            case Level.ERROR_INT:
                recordEvent(event, LOG_TYPES.ERROR);
                break;
            case Level.FATAL_INT:
                recordEvent(event, LOG_TYPES.FATAL);
                break;
            default:
        }
    }

    public enum LOG_TYPES {
        TRACE("TRACE"),
        DEBUG("DEBUG"),
        INFO("INFO"),
        WARN("WARN"),
        ERROR("ERROR"),
        FATAL("FATAL");

        private String mEnumName;

        LOG_TYPES(final String name) {
            this.mEnumName = name;
        }

        public String getEnumName() {
            return mEnumName;
        }

    }

    public void enableTypes(final String type) {
        for (final LOG_TYPES i : LOG_TYPES.values()) {
            // Names match case-insensitively, so "error" enables ERROR. An unknown name changes
            // nothing, and a repeated name is not added twice.
            if (i.getEnumName().equalsIgnoreCase(type)) {
                if (enabledTypes == null) {
                    enabledTypes = EnumSet.of(i);
                } else if(!enabledTypes.contains(i)) {
                    enabledTypes.add(i);
                }
            }
        }
    }

    public void recordEvent(final LoggingEvent event, final LOG_TYPES level) {
        if (enabledTypes != null && enabledTypes.contains(level)) {
            // An event that carries a throwable is sent only as that exception; its formatted
            // message is not logged as well.
            if (event.getThrowableInformation() != null) {
                Crashlytics.recordException(event.getThrowableInformation().getThrowable());
            } else {
                Crashlytics.log(layout.format(event));
            }
        }
    }
}
