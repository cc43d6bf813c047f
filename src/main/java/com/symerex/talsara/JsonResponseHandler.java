/*
 * Receives HTTP responses for catchup fetches, reads the body as UTF-8 text, parses it into a
 * JSONObject and hands the response and the object to a CatchupListCallback. A non-200 status is
 * forwarded with a null object. A body that fails to parse is logged and also forwarded with null.
 * Once CatchupSeek.release sets callback to null, responses are dropped.
 */
package com.symerex.talsara;

import android.util.Log;

import com.symerex.talsara.CatchupListCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import core.SeekDataSource;
import core.SeekFetcher;
import http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseHandler extends SeekFetcher {

    public interface ResponseListener {
    }

    /**
     * Set to a CatchupListCallback by the constructor; onResponse casts it back, so any other
     * ResponseListener type stored here would throw ClassCastException.
     */
    public ResponseListener callback;

    public JsonResponseHandler(SeekDataSource seekDataSource, MobiTalsaRa callback, CatchupListCallback listener) {
        super(seekDataSource, callback);
        this.callback = listener;
        new ArrayList<>();
    }

    private static final String TAG = "com.symerex.talsara.j";

    /**
     * Copies the stream in 1024-character chunks into a string. On an encoding or I/O error it
     * logs and returns whatever was read before the failure. The stream is closed only after a
     * complete read.
     */
    public static String readStream(InputStream in) {
        BufferedReader reader;
        StringWriter writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            in.close();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG,"Failed to create reader with exception "+e.getMessage());
        } catch (IOException e) {
            Log.e(TAG,"Failed to convertStreamToString() with exception "+e.getMessage());
        }
        return writer.toString();
    }

    public final void onResponse(HttpResponse response, InputStream stream) {
        JSONObject cueSeekJObj = null;
        // Only HTTP 200 bodies are read and parsed; any other status reaches the callback with a
        // null object, and its stream is not read.
        if(response.statusCode == HttpURLConnection.HTTP_OK) {
            try {
                cueSeekJObj = new JSONObject(readStream(stream));
            } catch (JSONException e) {
                Log.e(TAG,"Failed to get json object "+e.getMessage());
            }
            if (callback != null) {
                ((CatchupListCallback) callback).onList(response, cueSeekJObj);
            }
        }
        else if (callback != null) {
            ((CatchupListCallback) callback).onList(response, null);
        }
    }
}
