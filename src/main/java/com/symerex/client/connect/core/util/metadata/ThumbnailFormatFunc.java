/*
 * Returns the wrapped program's first thumbnail format, "PNG" when the format list is null or
 * empty, and an empty string for a null argument.
 */
package com.symerex.client.connect.core.util.metadata;

import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.util.StringUtils;

public final class ThumbnailFormatFunc implements TokenTranslationMaps.EpgMapper {
    @Override
    public Object call(Object epg) {
        return epg == null ? "" :
                StringUtils.hasItems(((ProgramWrapper) epg).getProgram().thumbnail_formats) ? ((ProgramWrapper) epg).getProgram().thumbnail_formats.get(0) : "PNG";
    }
}
