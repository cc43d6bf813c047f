/*
 * Turns failed Retrofit HTTP calls into MobiErrorException values by parsing the error body as an
 * ErrorWrapper with Gson, and reads a JSON object from a raw stream. convertHttpException and the
 * Throwable overload of extractMobiError both lead into the HttpException overload, which returns
 * null when no error body can be parsed.
 */
package com.symerex.client.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.symerex.platform.core.dto.ErrorWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public class MobiRestUtility {

    public static MobiErrorException extractMobiError(Throwable t) {
        if (t instanceof HttpException) {
            // Only an HttpException carries a Retrofit response, so any other Throwable yields
            // null.
            return extractMobiError((HttpException) t);
        }
        return null;
    }

    public static Exception convertHttpException(HttpException ex) {
        MobiErrorException mobiErrorException = extractMobiError(ex);
        if (mobiErrorException != null) {
            return mobiErrorException;
        }
        // Falls back to the original HttpException when its body holds no parsable error.
        return ex;
    }

    public static JSONObject fromStreamToJSONObject(InputStream jsonResponseStream) throws IOException, JSONException {
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(jsonResponseStream));
        StringBuilder responseStrBuilder = new StringBuilder();

        String inputStr;
        // Lines are joined without their line breaks; JSON needs no whitespace between tokens, so
        // the parsed object comes out the same.
        while ((inputStr = streamReader.readLine()) != null)
            responseStrBuilder.append(inputStr);
        return new JSONObject(responseStrBuilder.toString());
    }

    public static boolean isErrorResponse(Response response) {
        // A null response counts as not an error, so callers must check for null separately.
        if (null != response && !response.isSuccessful()) {
            return true;
        }
        return false;
    }

    public static MobiErrorException extractMobiError(HttpException ex) {
        try {
            Response response = ex.response();
            ResponseBody errorBody = response != null ? response.errorBody() : null;
            if (isErrorResponse(response) && errorBody != null) {
                try (Reader jsonReader = errorBody.charStream()) {
                    Gson gson = new GsonBuilder().create();
                    ErrorWrapper error = gson.fromJson(jsonReader, ErrorWrapper.class);
                    // try-with-resources closes the reader after Gson has consumed it, and the
                    // HTTP status code is attached to the wrapped exception.
                    return new MobiErrorException(error, ex).httpErrorCode(response.code());
                }
            }
        } catch (Exception e) {
            // ignored, no mobi error
        }
        // Any failure, including malformed JSON or a missing response, ends here, so null means no
        // structured error was found.
        return null;
    }

}
