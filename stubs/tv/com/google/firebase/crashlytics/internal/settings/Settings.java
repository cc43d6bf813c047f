// Stand-in for Crashlytics' Settings: the fetched settings and when they expire.
package com.google.firebase.crashlytics.internal.settings;

public class Settings {
    public final long expiresAtMillis;
    public final int settingsVersion;

    public Settings(long expiresAtMillis, int settingsVersion) {
        this.expiresAtMillis = expiresAtMillis;
        this.settingsVersion = settingsVersion;
    }

    public boolean isExpired(long currentTimeMillis) {
        return expiresAtMillis < currentTimeMillis;
    }
}
