/*
 * Continuation that takes a settings result and runs auto-configuration with the configurator, app
 * id, settings provider and executor captured at construction. It yields no follow-up task. Any
 * exception from the configuration step is logged under the crash-reporting tag and then rethrown,
 * so the task chain still sees the failure.
 */
package crashlytics.config;

import android.util.Log;

import settings.SettingsProvider;

import settingsmodel.SettingsResult;

import tasks.Continuation;
import tasks.Task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class AutoConfigContinuation implements Continuation {
    public final AutoConfigurator configurator;
    public final String appId;
    public final SettingsProvider settingsProvider;
    public final Executor executor;

    public AutoConfigContinuation(AutoConfigurator autoConfigurator, String appId, SettingsProvider settingsProvider, ExecutorService executorService) {
        this.configurator = autoConfigurator;
        this.appId = appId;
        this.settingsProvider = settingsProvider;
        this.executor = executorService;
    }

    /**
     * The input must be a SettingsResult. The cast sits outside the try block, so a wrong type
     * throws ClassCastException without being logged here.
     */
    @Override
    public final Task then(Object input) {
        SettingsResult settingsResult = (SettingsResult) input;
        try {
            AutoConfigurator.performAutoConfiguration(this.configurator, settingsResult, this.appId, this.settingsProvider, this.executor);
            return null;
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Error performing auto configuration.", e);
            throw e;
        }
    }
}
