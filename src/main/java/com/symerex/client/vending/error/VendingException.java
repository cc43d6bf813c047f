/*
 * Describes a failed vending request as an exception that carries an error type plus a code,
 * message and detail. The no-argument constructor fills in fixed server-error values. The response
 * constructor treats a null response as a network error, and otherwise parses the response's error
 * body as JSON.
 */
package com.symerex.client.vending.error;

import com.symerex.client.rest.MobiRestUtility;
import com.symerex.client.vending.VendingManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class VendingException extends Exception {

    private static final long serialVersionUID = 4525967668479557556L;

    private VendingManager.ErrorType mErrorType;

    private String mErrorCode;
    private String mErrorMessage;
    private String mErrorDetail;
    private Boolean mIsNetworkError = false;

    public VendingException() {
        super();
        mErrorType = VendingManager.ErrorType.SERVER_ERROR;
        mErrorMessage = "No offer IDs found";
        mIsNetworkError = false;
        mErrorCode = "";
        mErrorDetail = "";
    }

    /**
     * Builds the exception from a failed response; a null response counts as a network error.
     */
    public VendingException(Response response) {
        // A null response leaves code, message and detail unset, so they stay null; getErrorCode
        // still returns an empty string, but toString prints them as null.
        if (response == null) {
            mErrorType = VendingManager.ErrorType.NETWORK_ERROR;
        } else {
            mErrorType = VendingManager.ErrorType.SERVER_ERROR;
            try {
                JSONObject jsonObject = MobiRestUtility.fromStreamToJSONObject(response.errorBody().byteStream());
                mErrorCode = (String) jsonObject.get("error_code");
                mErrorDetail = (String) jsonObject.get("error_detail");
                mErrorMessage = (String) jsonObject.get("error_message");
            } catch (IOException | JSONException e) {
                mErrorMessage = response.message();
                e.printStackTrace();
            }
        }
    }

    public final String getErrorCode() {
        return mErrorCode == null ? "" : mErrorCode;
    }

    public final Boolean getNetworkError() {
        return mIsNetworkError;
    }

    @Override
    public final String toString() {
        return "VendingException [" + "ErrorType=" + mErrorType + ", " + "ErrorCode=" + mErrorCode + ", "
                + "ErrorDetail=" + mErrorDetail + ", " + "ErrorMessage=" + mErrorMessage + ", "
                + "NetworkError=" + mIsNetworkError + "]";
    }
}
