// Stand-in for Countly's ModuleLog: the log levels and the callback Countly's own log lines go to.
package ly.count.android.sdk;

public class ModuleLog {
    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    public interface LogCallback {
        void LogHappened(String logMessage, LogLevel logLevel);
    }
}
