// Stand-in for media3's ColorInfo: the colour space, range and transfer of a video, with its HDR static info.
package androidx.media3.common;

import android.os.Bundle;

public final class ColorInfo implements Bundleable {
    public static final String FIELD_COLOR_SPACE = Integer.toString(0, Character.MAX_RADIX);
    public static final String FIELD_COLOR_RANGE = Integer.toString(1, Character.MAX_RADIX);
    public static final String FIELD_COLOR_TRANSFER = Integer.toString(2, Character.MAX_RADIX);
    public static final String FIELD_HDR_STATIC_INFO = Integer.toString(3, Character.MAX_RADIX);

    public static final Creator<ColorInfo> CREATOR = bundle -> new ColorInfo(
            bundle.getInt(FIELD_COLOR_SPACE, -1), bundle.getInt(FIELD_COLOR_RANGE, -1),
            bundle.getInt(FIELD_COLOR_TRANSFER, -1), bundle.getByteArray(FIELD_HDR_STATIC_INFO));

    public final int colorSpace;
    public final int colorRange;
    public final int colorTransfer;
    public final byte[] hdrStaticInfo;

    public ColorInfo(int colorSpace, int colorRange, int colorTransfer, byte[] hdrStaticInfo) {
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
        this.hdrStaticInfo = hdrStaticInfo;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(FIELD_COLOR_SPACE, colorSpace);
        bundle.putInt(FIELD_COLOR_RANGE, colorRange);
        bundle.putInt(FIELD_COLOR_TRANSFER, colorTransfer);
        bundle.putByteArray(FIELD_HDR_STATIC_INFO, hdrStaticInfo);
        return bundle;
    }
}
