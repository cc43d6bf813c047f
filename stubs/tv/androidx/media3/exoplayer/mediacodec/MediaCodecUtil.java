// Stand-in for media3's MediaCodecUtil: finds the device's decoders for a MIME type (through
// android.media.MediaCodecList) and ranks them.
package androidx.media3.exoplayer.mediacodec;

import android.media.MediaCodecList;

import androidx.media3.common.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaCodecUtil {
    public interface ScoreProvider<T> {
        int getScore(T t);
    }

    private MediaCodecUtil() {
    }

    /** The MIME type a decoder may also be registered under for this format (Dolby Vision and MPEG-H profiles). */
    public static String getAlternativeCodecMimeType(Format format) {
        if ("audio/eac3-joc".equals(format.sampleMimeType)) {
            return "audio/eac3";
        }
        // Maps by codec prefix alone; media3 maps only certain Dolby Vision profiles.
        if ("video/dolby-vision".equals(format.sampleMimeType) && format.codecs != null) {
            if (format.codecs.startsWith("dvhe") || format.codecs.startsWith("dvh1")) {
                return "video/hevc";
            }
            if (format.codecs.startsWith("dvav") || format.codecs.startsWith("dva1")) {
                return "video/avc";
            }
        }
        return null;
    }

    /**
     * The secure and tunneling arguments are ignored and results are not cached, unlike media3,
     * which filters decoders by them.
     */
    public static List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling) {
        List<MediaCodecInfo> infos = new ArrayList<>();
        for (android.media.MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    infos.add(new MediaCodecInfo(info.getName(), mimeType, info.getCapabilitiesForType(type)));
                }
            }
        }
        return infos;
    }

    /** Sorts the list by descending score; equal scores keep their order. */
    public static <T> void sortByScore(List<T> list, ScoreProvider<T> scoreProvider) {
        Collections.sort(list, (a, b) -> scoreProvider.getScore(b) - scoreProvider.getScore(a));
    }
}
