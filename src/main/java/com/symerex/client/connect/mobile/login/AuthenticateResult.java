package com.symerex.client.connect.mobile.login;

import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.rest.MobiErrorException;

import alert.ErrorAlert;

/**
 * Stores and conveys the results of a login.
 * - If the result is SUCCESS, AuthenticationInfo will be populated.
 * - If the result is ERROR, mError or mErrorException may be populated.
 * - If the result is CANCELLED, all error/auth information objects will be null.
 */
public final class AuthenticateResult
{
    /**
     * SUCCESS carries auth info, ERROR may carry an alert, an exception or neither, and CANCELLED
     * carries nothing.
     */
    public enum ResultType
    {
        SUCCESS,
        CANCELLED,
        ERROR
    }

    private final ResultType mResultType;
    private final ErrorAlert mError;
    private final AuthenticationInfo mAuthInfo;
    private final MobiErrorException mErrorException;

    /**
     * Leaves every payload null; used only for the cancelled and empty-error results.
     */
    private AuthenticateResult(ResultType resultType)
    {
        mResultType = resultType;
        mError = null;
        mAuthInfo = null;
        mErrorException = null;
    }

    public static AuthenticateResult createCancelledResult()
    {
        return new AuthenticateResult(ResultType.CANCELLED);
    }

    /**
     * An ERROR result with neither an alert nor an exception, so callers must handle both getters
     * returning null.
     */
    public static AuthenticateResult createEmptyErrorResult()
    {
        return new AuthenticateResult(ResultType.ERROR);
    }

    /**
     * The auth info is stored as given; a null argument still yields SUCCESS.
     */
    public AuthenticateResult(AuthenticationInfo authInfo)
    {
        mResultType = ResultType.SUCCESS;
        mError = null;
        mAuthInfo = authInfo;
        mErrorException = null;
    }

    public AuthenticateResult(ErrorAlert error)
    {
        mResultType = ResultType.ERROR;
        mError = error;
        mAuthInfo = null;
        mErrorException = null;
    }

    /**
     * Keeps the alert null, so callers checking only getError will miss this kind of failure.
     */
    public AuthenticateResult(MobiErrorException errorException)
    {
        mResultType = ResultType.ERROR;
        mError = null;
        mAuthInfo = null;
        mErrorException = errorException;
    }

    public AuthenticationInfo getAuthInfo()
    {
        return mAuthInfo;
    }

    public ErrorAlert getError()
    {
        return mError;
    }

    public MobiErrorException getErrorException()
    {
        return mErrorException;
    }

    public ResultType getResult()
    {
        return mResultType;
    }
}
