/*
 * Continuation that ignores its Void input and returns the settings task currently held in the
 * provider's atomic reference, so a later stage chains onto the latest settings.
 */
package crashlytics.config;

import settings.SettingsProvider;

import tasks.Continuation;
import tasks.Task;

public final class SettingsContinuation implements Continuation {
    public final SettingsProvider settingsProvider;

    public SettingsContinuation(SettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    /**
     * The reference is read when the continuation runs, not when it is built, so it picks up
     * whatever settings were set last.
     */
    @Override
    public final Task then(Object input) {
        Void ignored = (Void) input;
        return this.settingsProvider.settingsRef.get().settings;
    }
}
