/*
 * Reads a ProgramData field chosen by type: 0 gives the program name, and any other value gives
 * the first thumbnail format, or "PNG" when the format list is null or empty. A null argument
 * yields an empty string.
 */
package com.symerex.client.connect.core.util.metadata;

import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;

public final class ProgramFieldFunc implements TokenTranslationMaps.ProgramMapper {
    public final int type;

    public ProgramFieldFunc(int type) {
        this.type = type;
    }

    @Override
    public Object call(Object epg) {
        String description = "";
        switch (type) {
            case 0:
                return ((ProgramData) epg) != null ? ((ProgramData) epg).name : description;
            default:
                return ((ProgramData) epg) != null ?
                        StringUtils.hasItems(((ProgramData) epg).thumbnail_formats) ? ((ProgramData) epg).thumbnail_formats.get(0) : "PNG" : description;
        }
    }
}
