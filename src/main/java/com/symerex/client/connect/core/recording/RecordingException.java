/*
 * Runtime exception for recording failures. It carries an error type, a list of ErrorWrapper
 * details and whether the operation partly succeeded. The public failed and successful channel-id
 * lists and the series name start null and can be filled in after construction.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.platform.core.dto.ErrorWrapper;

import java.util.ArrayList;
import java.util.List;

public class RecordingException extends RuntimeException {
    public int mErrorType;
    private List<ErrorWrapper> mMobiErrorExceptions;
    private boolean isPartialSuccess;
    public List<String> failedChannelIds = null;
    public List<String> successfulChannelIds = null;
    public String seriesName = null;
    private static final long serialVersionUID = -7561629036017458838L;

    /**
     * Keeps the passed list itself rather than a copy; the parameter type requires an ArrayList.
     */
    public RecordingException(int errorType, ArrayList<ErrorWrapper> exceptions, boolean isPartialSuccess) {
        this.mErrorType = errorType;
        this.mMobiErrorExceptions = exceptions;
        this.isPartialSuccess = isPartialSuccess;
    }

    public final boolean isPartialSuccess() {
        return this.isPartialSuccess;
    }

    // Always fails; only the full constructor is usable.
    public RecordingException() {
        throw null;
    }
}
