/*
 * Receives the outcome of a recording step as an int code or attempt number and a success flag.
 */
package com.symerex.client.connect.core.recording;

public interface RecordingCallback {

    void onResult(int arg, boolean args);
}
