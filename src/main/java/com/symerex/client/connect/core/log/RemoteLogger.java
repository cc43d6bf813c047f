/*
 * Collects log entries as JSON, stores them as lines in files under the app's private allLogs
 * directory, and bulk-uploads those files to up to two HTTP endpoints. Builder.build fills
 * defaults, clamps limits and creates the single instance. The constructor copies every setting
 * into static fields, picks the newest existing log file as the current one, builds the Retrofit
 * services and starts the upload thread. log2 and enqueue put entries on pendingQueue,
 * writeToStorage appends a batch to the current file, and postLogs2 sends each file and deletes it
 * on success. All these methods read the static state, so the constructor must run before any of
 * them.
 */
package com.symerex.client.connect.core.log;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.flags.FeatureFlags2;
import app.interceptor.RequestLogInterceptor;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.rest.LoggingHeadersInterceptor;
import com.symerex.client.rest.diagcodes.MobiCallAdapterFactoriesKt;
import com.symerex.client.util.ServerClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public final class RemoteLogger {
    /**
     * Assigned once under the class lock in Builder.build; volatile, so the unlocked null test
     * there sees a fully constructed instance.
     */
    volatile public static RemoteLogger instance = null;
    volatile public static Builder currentBuilder = null;

    public static Context context = null;
    public static String token = null;
    public static String tag = null;
    /**
     * Copied from the builder after clamping, so this is at least 5, batchSize is at least 1 and
     * retryDelaySeconds is at least 0.
     */
    public static int sendIntervalSeconds = 0;
    public static int batchSize = 0;
    public static int retryDelaySeconds = 0;
    /**
     * Null when that sink is disabled, and elkBulkLog is also null when no elkUrl was given;
     * postLogs2 skips a null service.
     */
    public static IBulkLog logglyBulkLog = null;
    public static IBulkLog elkBulkLog = null;

    public static Thread uploadThread = null;

    /**
     * File that writeToStorage appends to; it is replaced once it grows past 1,000,000 bytes and
     * reset to null after any successful post.
     */
    public static File currentLogFile = null;

    public static SimpleDateFormat timestampFormat = null;

    /**
     * Unbounded queue, so offer in enqueue never blocks or rejects an entry.
     */
    public static final LinkedBlockingQueue<JSONObject> pendingQueue = new LinkedBlockingQueue<>();

    public static long lastPostTime = 0;
    public static long lastRetryTime = 0;
    public static int postCount = 0;

    /**
     * Key/value pairs copied into every stored entry; entries marked update-sticky-info change
     * this map and are not written themselves.
     */
    public static Map<String, String> stickyInfo = null;

    /**
     * Limit on the total size of all files in allLogs, never below 1000 after clamping.
     */
    public static int maxStorageBytes = 0;

    /**
     * Two upload shapes: a POST with token and tag in the path, used for the loggly service, and a
     * PUT to the base URL itself, used for the elk service. Both send newline-separated JSON text
     * as the body.
     */
    public interface IBulkLog {
        @Headers("content-type:application/json")
        @POST("/bulk/{token}/tag/{tag}")
        Call<String> log(@Path("token") String token, @Path("tag") String tag, @Body String messages);

        @Headers("content-type:application/json")
        @PUT(".")
        Call<String> log(@Body String messages);
    }

    public static final class Builder {
        public final Context context;
        public final String tag;

        public boolean elkEnabled = true;
        public String logglyUrl;
        public boolean logglyEnabled = false;
        public String elkUrl;
        public int sendIntervalSeconds = 60 * 15; // 15 minutes by default, minimum is 5 seconds
        public int batchSize = 500;
        public String packageName;
        public int retryDelaySeconds = 20 * 60; // 20 minutes
        /**
         * Passed to the logger as stickyInfo without a copy, so later sticky updates change this
         * same map.
         */
        public final HashMap extraFields = new HashMap();

        public int maxStorageBytes = 10*1000*1000;  // 10 megabytes


        public Builder(final Context context, final String tag) {
            this.tag = tag;
            // Only the application context is kept, so the logger holds no activity.
            this.context = context.getApplicationContext();
        }

        /**
         * Clamps before creating the logger: an interval of 2 becomes 5, a batchSize of 0 becomes
         * 1, a negative retry delay becomes 0 and a storage limit of 500 becomes 1000. Only the
         * first call creates the logger; later calls with other settings leave the existing
         * instance as it is.
         */
        public void build() {
            if (packageName == null) {
                packageName = context.getPackageName();
            }
            if (logglyUrl == null) {
                logglyUrl = "https://logs-01.loggly.com";
            }
            if (sendIntervalSeconds < 5) {
                sendIntervalSeconds = 5;
            }
            if (batchSize < 1) {
                batchSize = 1;
            }
            if (retryDelaySeconds < 0) {
                retryDelaySeconds = 0;
            }
            if (maxStorageBytes < 1000) {
                maxStorageBytes = 1000;
            }
            if (RemoteLogger.instance == null) {
                synchronized (RemoteLogger.class) {
                    if (RemoteLogger.instance == null) {
                        // Arguments go in by position: tag fills the constructor's token parameter
                        // and packageName fills its tag, and these two values become the path
                        // segments of the loggly POST.
                        RemoteLogger.instance = new RemoteLogger(context, logglyEnabled, elkEnabled, tag, packageName, logglyUrl, elkUrl,
                                sendIntervalSeconds, batchSize, retryDelaySeconds, extraFields, maxStorageBytes);
                    }
                }
            }
            final RemoteLogger logger = RemoteLogger.instance;
        }
    }

    public RemoteLogger(final Context context, final boolean logglyEnabled, final boolean elkEnabled, final String token, final String tag, final String logglyUrl,
                 final String elkUrl, final int sendIntervalSeconds, final int batchSize, final int retryDelaySeconds, final HashMap stickyInfo,
                 final int maxStorageBytes) {
        RemoteLogger.context = context;
        RemoteLogger.token = token;
        RemoteLogger.tag = tag;
        RemoteLogger.sendIntervalSeconds = sendIntervalSeconds;
        RemoteLogger.batchSize = batchSize;
        RemoteLogger.retryDelaySeconds = retryDelaySeconds;
        RemoteLogger.stickyInfo = stickyInfo;
        RemoteLogger.maxStorageBytes = maxStorageBytes;

        // if any logs exist already, determine which one is the newest.
        // when new logs are posted, this one will be deleted.
        final File[] logFiles = context.getDir("allLogs", Context.MODE_PRIVATE).listFiles();
        // A null listing and an empty directory both leave currentLogFile null, so the first
        // writeToStorage call creates a fresh file.
        if (logFiles != null && logFiles.length != 0) {
            File newestLogFile = logFiles[0];
            for (int i=1; i<logFiles.length; ++i) {
                if (newestLogFile.lastModified() < logFiles[i].lastModified()) {
                    newestLogFile = logFiles[i];
                }
            }
            RemoteLogger.currentLogFile = newestLogFile;
        } else {
            RemoteLogger.currentLogFile = null;
        }

        // Used by writeToStorage to turn the epoch-millisecond timestamp and servertime into text
        // with milliseconds and a numeric zone offset such as +0100.
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

        final OkHttpClient.Builder logglyHttp = new OkHttpClient.Builder();
        logglyHttp.readTimeout(2, TimeUnit.MINUTES);
        logglyHttp.connectTimeout(2, TimeUnit.MINUTES);
        final OkHttpClient logglyBulkHttp = new OkHttpClient(logglyHttp);

        final OkHttpClient.Builder elkHttp = new OkHttpClient.Builder();
        elkHttp.readTimeout(2, TimeUnit.MINUTES);
        elkHttp.connectTimeout(2, TimeUnit.MINUTES);

        // Only the elk client carries the request-logging and header interceptors; the loggly
        // client has neither.
        elkHttp.interceptors().add(new RequestLogInterceptor());
        elkHttp.interceptors().add(new LoggingHeadersInterceptor());
        final OkHttpClient elkBulkHttp = new OkHttpClient(elkHttp);

        final Retrofit.Builder logglyBuilder = new Retrofit.Builder().baseUrl(logglyUrl).client(logglyBulkHttp)
                .addConverterFactory(ScalarsConverterFactory.create());

        // Without an elkUrl no elk service is built, whatever elkEnabled says.
        final Retrofit.Builder elkBuilder = elkUrl == null ? null : MobiCallAdapterFactoriesKt.addMobiCallAdapterFactories(new Retrofit.Builder().baseUrl(elkUrl).client(elkBulkHttp)
                .addConverterFactory(ScalarsConverterFactory.create()));

        logglyBulkLog = logglyEnabled ? logglyBuilder.build().create(IBulkLog.class) : null;
        elkBulkLog = elkEnabled && elkBuilder != null ? elkBuilder.build().create(IBulkLog.class) : null;


        // Started only after every static field and both services are assigned.
        startUploadThread();
    }

    /**
     * Interrupts the upload thread and waits for it to end, so uploadThread must already exist.
     * Because it holds the class lock while waiting, writeToStorage and startUploadThread block
     * until the thread has finished.
     */
    synchronized public static void forceUpload() {
        uploadThread.interrupt();
        try {
            uploadThread.join();
        } catch (Exception e) {
            Log.e("RemoteLogger", "got unexpected Exception during force upload: " + e);
        }
    }

    /**
     * Builds one entry from the epoch-millisecond timestamp, tag, level, message, each extra
     * value, and the server clock's time and delta. Extras are added after the core fields, so an
     * extra key such as "level" overwrites that field. A JSONException drops the entry and writes
     * an error line.
     */
    public static void log2(final String tag, final String message, final String level, final long currentTimeMillis, final Map extraValues) {
        final JSONObject json = new JSONObject();
        try {
            json.put("timestamp", currentTimeMillis);
            json.put("tag", tag);
            json.put("level", level);
            json.put("message", message);
            for (final Map.Entry entry : (Set<Map.Entry>) extraValues.entrySet()) {
                json.put((String) entry.getKey(), entry.getValue());
            }
            final ServerClock serverClock = ServerClock.getInstance();
            final long serverTime = serverClock.getServerTime();
            final long delta = serverClock.delta;
            json.put("servertime", serverTime);
            json.put("servertimedelta", delta);
            enqueue(json);
        } catch (final JSONException e) {
            Log.e("RemoteLogger", "Could not save log due to JSONException: " + e);
        }
    }

    public static void enqueue(final JSONObject json) {
        // uploadThread is read without a null check, so this needs the constructor to have run; a
        // dead thread is replaced before the entry is queued.
        if (!uploadThread.isAlive()) {
            startUploadThread();
        }
        FeatureFlags2.requireResource(R.string.pref_config_print_remote_log_objects_to_console);
        // the flag value is not used, so log objects are never printed to the console
        final Boolean logObjects = null;
        if (Boolean.TRUE.equals(logObjects)) {
            try {
                Log.v("RemoteLogger", "Logging: " + json.toString(4));
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        pendingQueue.offer(json);
    }

    /**
     * Appends each entry of the batch as one line to the current file, after first trying to bring
     * the directory back under maxStorageBytes; an empty batch returns before touching storage.
     */
    synchronized public static void writeToStorage(final ArrayList<JSONObject> logs) {
        if (logs.isEmpty()) {
            return;
        }
        try {
            final File[] logFiles = context.getDir("allLogs", Context.MODE_PRIVATE).listFiles();
            long totalSize = 0;
            if (logFiles != null && logFiles.length > 0) {
                for (final File f : logFiles) {
                    totalSize += f.length();
                }
            }
            // Example: with a limit of 1000 and files of 600 and 700 bytes, the total of 1300 is
            // too high, so the older file is deleted. With only one file nothing can be freed, so
            // the whole batch is dropped. Deleting one file may still leave the total above the
            // limit.
            if (totalSize > maxStorageBytes) {
                final int filesCount = (logFiles != null ? logFiles.length : 0);
                if (filesCount > 1) {
                    final File oldest = getOldestLogFile();
                    if (oldest != null) {
                        oldest.delete();
                    }
                } else {
                    return;
                }
            }

            // A new file is named after the current epoch milliseconds, so file names follow
            // creation order and each file stays near 1 MB.
            if (currentLogFile == null || currentLogFile.length() > 1000000) {
                final File dir = context.getDir("allLogs", Context.MODE_PRIVATE);
                currentLogFile = new File(dir, Long.toString(System.currentTimeMillis()));
            }
            // Append mode keeps lines from earlier batches in the same file.
            final PrintStream tmpStream = new PrintStream(new FileOutputStream(currentLogFile, true));

            for (final JSONObject log : logs) {
                try {
                    // The map changes as soon as the marker is reached, so later entries in the
                    // same batch already carry the new sticky value.
                    if (log.has("update-sticky-info")) {
                        stickyInfo.put(log.getString("key"), log.getString("msg"));
                        continue;
                    } else {
                        // Numeric times are swapped for formatted text. An entry lacking timestamp
                        // or servertime throws JSONException, which is logged, and the entry is
                        // still written as it stands at that point.
                        long timestamp = log.getLong("timestamp");
                        log.remove("timestamp");
                        log.put("timestamp", timestampFormat.format(timestamp));

                        timestamp = log.getLong("servertime");
                        log.remove("servertime");
                        log.put("servertime", timestampFormat.format(timestamp));

                        if (!stickyInfo.isEmpty()) {
                            final Set stickys = stickyInfo.keySet();
                            for (final Iterator it = stickys.iterator(); it.hasNext(); ) {
                                final String key = (String)it.next();
                                log.put(key, stickyInfo.get(key));
                            }
                        }
                    }
                } catch (final JSONException ex) {
                    Log.e("RemoteLogger", "Got unexpected JSONException during preparation of json for storage: " + ex);
                }
                // Newlines are escaped so each entry takes exactly one line, matching postLogs2,
                // which reads and counts the file line by line.
                tmpStream.println(log.toString().replace("\n", "\\n"));
            }
            tmpStream.close();
        } catch (final FileNotFoundException e) {
            Log.e("RemoteLogger", "Got unexpected FileNotFoundException while opening log file: " + e);
        }
    }

    /**
     * Picks the file with the smallest lastModified, where a tie goes to the file listed first;
     * returns null for a missing or empty directory.
     */
    public static File getOldestLogFile() {
        final File[] logFiles = context.getDir("allLogs", Context.MODE_PRIVATE).listFiles();
        if (logFiles == null || logFiles.length == 0) {
            return null;
        }
        File oldestLogFile = logFiles[0];
        for (int i=1; i<logFiles.length; ++i) {
            if (oldestLogFile.lastModified() > logFiles[i].lastModified()) {
                oldestLogFile = logFiles[i];
            }
        }
        return oldestLogFile;
    }

    /**
     * Uploads every file in allLogs, sending the file's lines joined by newlines as one request
     * per enabled sink. lastPostTime is taken from elapsed realtime in seconds, so wall-clock
     * changes do not affect it, and postCount is reset to 0.
     */
    public static void postLogs2() {
        Log.i("RemoteLogger", "postLogs() called");
        lastPostTime = SystemClock.elapsedRealtime() / 1000;
        postCount = 0;
        final File[] logFiles = context.getDir("allLogs", Context.MODE_PRIVATE).listFiles();
        for (final File file : logFiles) {
            final StringBuilder builder = new StringBuilder();
            try {
                int count = 0;
                try (final FileInputStream fis = new FileInputStream(file)) {
                    try (final BufferedReader fileReader = new BufferedReader(new InputStreamReader(fis))) {
                        String line;
                        while ((line = fileReader.readLine()) != null) {
                            builder.append(line).append('\n');
                            ++count;
                        }
                    }
                }
                Log.i("RemoteLogger", "found " + count + " logs");
                final String json = builder.toString();
                // An empty file ends the whole pass with return, so files listed after it are not
                // sent in this call.
                if (json.isEmpty()) {
                    Log.i("RemoteLogger", "postLogs() json is empty");
                    return;
                }
                Response response;
                Boolean success = false;
                if (logglyBulkLog != null) {
                    try {
                        response = logglyBulkLog.log(token, tag, json).execute();
                        Log.i("RemoteLogger", "loggly POST response: "+response.toString());
                        if (response.code() == 200) {
                            success = true;
                        }
                    } catch (final IOException e) {
                        Log.i("RemoteLogger", "loggly postLogs() IOException error: " + e.getMessage());
                    }
                }
                // When both sinks are on, a non-200 elk reply overrides a loggly success, while an
                // elk IOException leaves the loggly result as it was.
                if (elkBulkLog != null) {
                    try {
                        response = elkBulkLog.log(json).execute();
                        Log.i("RemoteLogger", "elklogger PUT response: "+response.toString());
                        if (response.code() == 200) {
                            success = true;
                        } else {
                            success = false;
                        }
                    } catch (final IOException e) {
                        Log.i("RemoteLogger", "elklogger postLogs() IOException error: " + e.getMessage());
                    }

                }
                // A file is deleted only when the upload succeeded. currentLogFile is cleared so
                // the next write starts a new file instead of appending to one that may just have
                // been deleted.
                if (success) {
                    file.delete();
                    currentLogFile = null;
                }
            } catch (final FileNotFoundException e) {
                Log.i("RemoteLogger", "postLogs() FileNotFoundException: "+e);
                // A read failure on any file stops the pass; the remaining files stay on disk for
                // a later call.
                break;
            } catch (final IOException e2) {
                Log.i("RemoteLogger", "postLogs() IOException: "+e2);
                break;
            }
        }
    }

    /**
     * Synchronized, so two callers cannot both see a dead thread and start two workers.
     */
    public static synchronized void startUploadThread() {
        if (uploadThread == null || !uploadThread.isAlive()) {
            uploadThread = new Thread(new LogUploadWorker());
            uploadThread.start();
        }
    }
}
