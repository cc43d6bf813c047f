/*
 * Holds app-wide constant values: directory and file names, and the device model, read from
 * Build.MODEL when the class loads. It also holds two category lists joined by StringUtils.join,
 * which differ only by "movies", and the kinds of aggregator request.
 */
package com.symerex.client.connect.core;

import android.os.Build;

import com.symerex.client.util.StringUtils;

import java.util.Arrays;

public final class Constants {
    public static final String[] dataDirNames = { "shared_prefs", "code_cache", "lib", "", "app_KeyFolder", "app_LicenseFolder", "version.dat", "appversion" };
    public static final String deviceModel = Build.MODEL;
    public static final String defaultCategories = StringUtils.join(Arrays.asList("", "music", "news", "sports"));
    public static final String allCategories = StringUtils.join(Arrays.asList("", "music", "news", "sports", "movies"));

    public enum AggregatorRequestType {
        FEATURED,
        TILE_LIST,
        TILE_BY_NAME,
        TILE_BY_ID
    }
}
