/*
 * Holds app launch details as Gson-named JSON fields, with every reported value kept as a string.
 * AppStartTime has no serialized name and only feeds setAppLaunchDurationSecs, which must run
 * after it is set because it is unboxed there.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.text.DecimalFormat;
import java.util.Objects;

public class AppLaunchInfo extends CachedJsonObject {
    @SerializedName("app_launch_duration")
    public String AppLaunchDurationSecs = "";

    @SerializedName("first_launch")
    public String FirstLaunch = "";

    @SerializedName("app_data_size")
    public String AppDataSize = "";

    @SerializedName("app_cache_size")
    public String AppCacheSize = "";

    @SerializedName("browser")
    public String browser = "Other";

    /**
     * The default concatenates to "Other_0:0:0".
     */
    @SerializedName("browser_version")
    public String browserVersion = "Other" + "_" + "0" + ":" + "0" + ":" + "0";

    /**
     * Must be on the System.currentTimeMillis clock, since the duration is measured by subtracting
     * it from that clock's current value.
     */
    public Long AppStartTime;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AppLaunchInfo that = (AppLaunchInfo) obj;
        return Objects.equals(FirstLaunch, that.FirstLaunch) &&
                Objects.equals(AppLaunchDurationSecs, that.AppLaunchDurationSecs) &&
                Objects.equals(AppStartTime, that.AppStartTime) &&
                Objects.equals(AppDataSize, that.AppDataSize) &&
                Objects.equals(AppCacheSize, that.AppCacheSize) &&
                Objects.equals(browser, that.browser) &&
                Objects.equals(browserVersion, that.browserVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(FirstLaunch, AppLaunchDurationSecs, AppDataSize, AppCacheSize, browser, browserVersion);
    }

    /**
     * Elapsed seconds with at most one decimal digit from the ".#" pattern: 2340 ms gives 2.34,
     * stored as "2.3", while 700 ms gives ".7" with no leading zero. The decimal separator follows
     * the default locale.
     */
    public void setAppLaunchDurationSecs() {
        double appLaunchDurationMS = System.currentTimeMillis() - AppStartTime;
        appLaunchDurationMS = appLaunchDurationMS / 1000;
        DecimalFormat df = new DecimalFormat(".#");
        AppLaunchDurationSecs =String.valueOf(df.format(appLaunchDurationMS));
    }
}
