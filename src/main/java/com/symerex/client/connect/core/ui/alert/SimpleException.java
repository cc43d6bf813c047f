package com.symerex.client.connect.core.ui.alert;

import androidx.annotation.NonNull;

/**
 * Simple exception, to help track occurred errors and specify their severity.
 */
public class SimpleException extends Exception {
    /**
     * Fixed serial id keeps serialized instances compatible while fields stay the same.
     */
    private static final long serialVersionUID = -22441514720363195L;

    private ErrorType mErrorType;

    /**
     * Constructs exception with the error type, but without message.
     *
     * @param errorType type of error that occurred.
     */
    public SimpleException(@NonNull ErrorType errorType) {
        // No message is passed to super here, so toString yields just "SimpleException".
        mErrorType = errorType;
    }

    /**
     * Constructs exception with the error type and error message.
     *
     * @param errorType type of error that occurred.
     * @param message   message that contains details about error.
     */

    public SimpleException(@NonNull ErrorType errorType, @NonNull String message) {
        super(message);
        mErrorType = errorType;
    }

    /**
     * Constructs exception with the error message.
     *
     * @param message message that contains details about error.
     */


    public SimpleException(@NonNull String message) {
        this(ErrorType.GENERIC_ERROR, message);
    }

    /**
     * Simple exception constructor.
     */

    public SimpleException() {
        // Uses an empty message, so getLocalizedMessage is non-null and toString prints
        // "SimpleException: " with a trailing space.
        this(ErrorType.GENERIC_ERROR, "");
    }

   /**
     * Returns error type that is assigned to this exception.
     *
     * @return error type.
     */

    @NonNull
    public final ErrorType getErrorType() {
        return mErrorType;
    }


    /**
     * Returns string contains localized message
     * if the detailed message is present, the simple exception will be added along with its communicated message
     *
     * @return String form of an exception
     */
    @Override
    public final String toString() {
        String s = getLocalizedMessage();
        // Message-less instances render without the colon suffix.
        return (s != null) ? "SimpleException: " + s : "SimpleException";
    }

}
