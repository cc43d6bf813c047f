/*
 * One callback with no arguments and no result; its implementer decides what the settings action
 * does.
 */
package com.symerex.client.connect.tv.settings.recording;

/**
 * The recording meter row's settings button (RecordingMeterPresenter).
 */
public interface SettingsRecordingListener {
    void onSettingsAction();
}
