// Stand-in for Firebase Crashlytics' StackTraceTrimmingStrategy: shortens a stack trace before it is reported.
package com.google.firebase.crashlytics.internal.stacktrace;

public interface StackTraceTrimmingStrategy {
    StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stacktrace);
}
