// Stand-in for media3's MediaCodecInfo: a decoder (name, MIME type, capabilities) the device offers.
package androidx.media3.exoplayer.mediacodec;

import android.media.MediaCodecInfo.CodecCapabilities;

import androidx.media3.common.Format;

public final class MediaCodecInfo {
    public final String name;
    public final String mimeType;
    public final CodecCapabilities capabilities;

    public MediaCodecInfo(String name, String mimeType, CodecCapabilities capabilities) {
        this.name = name;
        this.mimeType = mimeType;
        this.capabilities = capabilities;
    }

    /** Whether the decoder handles the format's MIME type and, where stated, its codec profile. */
    public boolean isFormatFunctionallySupported(Format format) {
        String sampleMimeType = format.sampleMimeType;
        if (sampleMimeType == null || !(sampleMimeType.equals(mimeType)
                || sampleMimeType.equals(MediaCodecUtil.getAlternativeCodecMimeType(format)))) {
            return false;
        }
        if (capabilities == null || format.codecs == null) {
            return true;
        }
        // Only checks that profile levels are listed; media3 matches the format's own profile and
        // level against them.
        return capabilities.profileLevels != null;
    }
}
