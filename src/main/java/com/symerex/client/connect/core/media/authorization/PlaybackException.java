/*
 * Runtime exception for playback failures in two forms: one carries only a playback error type,
 * the other carries a message, a numeric error code and a diagnostic code with the type set to 19.
 */
package com.symerex.client.connect.core.media.authorization;

public class PlaybackException extends RuntimeException
{

    private static final long serialVersionUID = 7121047326927210387L;
    private final String mDiagnosticCode;
    /**
     * A boxed Long, so it is null whenever the type-only constructor was used.
     */
    private final Long mErrorCode;
    private final String mErrorMessage;
    private final int mPlaybackErrorType;

    public final String getDiagnosticCode()
    {
        return mDiagnosticCode;
    }

    public final Long getErrorCode()
    {
        return mErrorCode;
    }

    public final String getErrorMessage()
    {
        return mErrorMessage;
    }

    public final int getPlaybackErrorType()
    {
        return mPlaybackErrorType;
    }

    /**
     * Message, error code and diagnostic code all stay null here, so callers reading them must
     * handle null.
     */
    public PlaybackException(int playbackErrorType)
    {
        mPlaybackErrorType = playbackErrorType;
        mErrorMessage = null;
        mErrorCode = null;
        mDiagnosticCode = null;
    }

    public PlaybackException(String errorMessage, Long errorCode, String diagnosticCode)
    {
        mPlaybackErrorType = 19;
        mErrorMessage = errorMessage;
        mErrorCode = errorCode;
        mDiagnosticCode = diagnosticCode;
    }
}
