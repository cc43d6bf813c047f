/*
 * Models the remote logging settings payload: an outer object holding one RemoteLoggingConfig,
 * which names a partner, a device, a set of excluded entries and a log level.
 */
package com.symerex.client.rest.data.remotelogging;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

public class RemoteLoggingConfigData {
    /**
     * Inner class to capture data w.r.t remote logging config
     * **/
    public static class RemoteLoggingConfig {
        public String partner_id = "";
        public String device_id = "";
        public Set<String> exclusion_list = new HashSet<>();
        /**
         * Null here means no level was given; unlike the other fields, this one has no non-null
         * default.
         */
        public LogLevel log_level = null;
    }

    /**
     * enum for log level
     **/
    public enum LogLevel {
        @SerializedName("trace")
        trace,
        @SerializedName("debug")
        debug,
        @SerializedName("info")
        info,
        @SerializedName("warn")
        warn,
        @SerializedName("error")
        error,
        @SerializedName("fatal")
        fatal;
    }

    /**
     * Left null by default; the wrapper adapter writes an empty object when this field is null.
     */
    public RemoteLoggingConfig remote_log_config;
}
