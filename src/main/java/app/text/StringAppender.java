/*
 * Writes each recording result's status and success flag to the debug log under the
 * ManageRecordings tag and changes no state, so results can arrive any number of times.
 */
package app.text;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.recording.RecordingCallback;

/**
 * The TV manage-recordings rows' recording callback (ManageRecordingsFragment2.selectionState):
 * the screen's lists follow the recording updates through its view model, so a row's result is
 * only logged here.
 */
public final class StringAppender implements RecordingCallback {
    @Override
    public void onResult(int status, boolean success) {
        EventLogger.getInstance().logDebug("ManageRecordings", "recording action result {} success {}", status, success);
    }
}
