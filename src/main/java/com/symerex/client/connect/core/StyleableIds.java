/*
 * Attribute id arrays for reading styled attributes: three layout attributes and one style name,
 * each with an empty counterpart.
 */
package com.symerex.client.connect.core;

import com.arvigwifi.tv.platform.R;

public final class StyleableIds {
    public static final int[] layoutAttrIds = new int[]{R.attr.access_enabled, R.attr.has_header_section, R.attr.parent_type};
    public static final int[] emptyLayoutAttrIds = new int[]{};
    public static final int[] styleAttrIds = new int[]{R.attr.style_name};
    public static final int[] emptyStyleAttrIds = new int[]{};
}
