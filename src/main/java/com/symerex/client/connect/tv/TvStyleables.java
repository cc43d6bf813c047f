/*
 * Static int arrays of attribute resource ids, grouped by styleable name.
 */
package com.symerex.client.connect.tv;

public final class TvStyleables {
    public static final int[] androidx_leanback_BrowseFragment = {2130968769, 2130969246};
    public static final int[] app_MobiAppTheme = {2130969055};
}
