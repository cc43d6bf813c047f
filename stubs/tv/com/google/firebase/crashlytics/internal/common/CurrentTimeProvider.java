// Stand-in for Crashlytics' CurrentTimeProvider: the clock settings expiry is read on.
package com.google.firebase.crashlytics.internal.common;

public interface CurrentTimeProvider {
    long getCurrentTimeMillis();
}
