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
    public final org.apache.log4j.Layout layout;

    /**
     * The tag comes from the logger name through the "%c" pattern, while the given layout formats
     * the message.
     */
    public LogcatAppender(PatternLayout messageLayout) {
        layout = new PatternLayout("%c");
        b = "f";
        this.a = messageLayout;
    }

    @Override
    public final void close() {
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final void j(LoggingEvent event) {

        EventConstants$LogLevel level = EventConstants$LogLevel.DEBUG;

        // Levels not listed below keep DEBUG for the filter check.
        final Level logLevel = (Level)event.d;

        if (logLevel == Level.v || logLevel == Level.u) {
            level = EventConstants$LogLevel.VERBOSE;
        } else if (logLevel == Level.t) {
            level = EventConstants$LogLevel.DEBUG;
        } else if (logLevel == Level.s) {
            level = EventConstants$LogLevel.INFO;
        } else if (logLevel == Level.r) {
            level = EventConstants$LogLevel.WARN;
        } else if (logLevel == Level.q) {
            level = EventConstants$LogLevel.ERROR;
        } else {
            // any other level stays at DEBUG
        }

        // Ordinals follow VERBOSE to ALWAYS, so an event passes only when its level is at least
        // the logger's configured level.
        if (EventLogger.getInstance().logLevel.ordinal() <= level.ordinal()) {
            // The numeric level picks the logcat call; a value outside these six writes nothing
            // even after passing the filter.
            switch (((Level) event.d).b) {
            case 5000:
                // When the event carries a throwable it is passed along so logcat prints its stack
                // trace.
                if (event.h() != null) {
                    Log.v(layout.a(event),
                            a.a(event),
                            event.h().b);
                } else {
                    Log.v(layout.a(event),
                            a.a(event));
                }
                break;
            case 10000:
                if (event.h() != null) {
                    Log.d(layout.a(event),
                            a.a(event),
                            event.h().b);
                } else {
                    Log.d(layout.a(event),
                            a.a(event));
                }
                break;
            case 20000:
                if (event.h() != null) {
                    Log.i(layout.a(event),
                            a.a(event),
                            event.h().b);
                } else {
                    Log.i(layout.a(event),
                            a.a(event));
                }
                break;
            case 30000:
                if (event.h() != null) {
                    Log.w(layout.a(event),
                            a.a(event),
                            event.h().b);
                } else {
                    Log.w(layout.a(event),
                            a.a(event));
                }
                break;
            case 40000:
                if (event.h() != null) {
                    Log.e(layout.a(event),
                            a.a(event),
                            event.h().b);
                } else {
                    Log.e(layout.a(event),
                            a.a(event));
                }
                break;
            // The highest level goes to Log.wtf.
            case 50000:
                if (event.h() != null) {
                    Log.wtf(layout.a(event),
                            a.a(event),
                            event.h().b);
                } else {
                    Log.wtf(layout.a(event),
                            a.a(event));
                }
                break;
            default:
                // do nothing
                break;
            }
        }
    }
}
