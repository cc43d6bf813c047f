// Stand-in for media3's Format: what is known about one media track, built with its Builder and restored
// from a Bundle by its CREATOR.
package androidx.media3.common;

import android.os.Bundle;

/**
 * No equals, hashCode or toBundle here, so formats compare by identity and saving one throws from
 * the Bundleable default, unlike media3's Format, which compares by field and saves to a Bundle.
 */
public final class Format implements Bundleable {
    /** A format with every field at its default. */
    public static final Format DEFAULT = new Builder().build();

    public static final String FIELD_ID = Integer.toString(0, Character.MAX_RADIX);
    public static final String FIELD_LABEL = Integer.toString(1, Character.MAX_RADIX);
    public static final String FIELD_LANGUAGE = Integer.toString(2, Character.MAX_RADIX);
    public static final String FIELD_SELECTION_FLAGS = Integer.toString(3, Character.MAX_RADIX);
    public static final String FIELD_ROLE_FLAGS = Integer.toString(4, Character.MAX_RADIX);
    public static final String FIELD_AVERAGE_BITRATE = Integer.toString(5, Character.MAX_RADIX);
    public static final String FIELD_PEAK_BITRATE = Integer.toString(6, Character.MAX_RADIX);
    public static final String FIELD_CODECS = Integer.toString(7, Character.MAX_RADIX);
    public static final String FIELD_METADATA = Integer.toString(8, Character.MAX_RADIX);
    public static final String FIELD_CONTAINER_MIME_TYPE = Integer.toString(9, Character.MAX_RADIX);
    public static final String FIELD_SAMPLE_MIME_TYPE = Integer.toString(10, Character.MAX_RADIX);
    public static final String FIELD_MAX_INPUT_SIZE = Integer.toString(11, Character.MAX_RADIX);
    public static final String FIELD_INITIALIZATION_DATA = Integer.toString(12, Character.MAX_RADIX);
    public static final String FIELD_DRM_INIT_DATA = Integer.toString(13, Character.MAX_RADIX);
    public static final String FIELD_SUBSAMPLE_OFFSET_US = Integer.toString(14, Character.MAX_RADIX);
    public static final String FIELD_WIDTH = Integer.toString(15, Character.MAX_RADIX);
    public static final String FIELD_HEIGHT = Integer.toString(16, Character.MAX_RADIX);
    public static final String FIELD_FRAME_RATE = Integer.toString(17, Character.MAX_RADIX);
    public static final String FIELD_ROTATION_DEGREES = Integer.toString(18, Character.MAX_RADIX);
    public static final String FIELD_PIXEL_WIDTH_HEIGHT_RATIO = Integer.toString(19, Character.MAX_RADIX);
    public static final String FIELD_PROJECTION_DATA = Integer.toString(20, Character.MAX_RADIX);
    public static final String FIELD_STEREO_MODE = Integer.toString(21, Character.MAX_RADIX);
    public static final String FIELD_COLOR_INFO = Integer.toString(22, Character.MAX_RADIX);
    public static final String FIELD_CHANNEL_COUNT = Integer.toString(23, Character.MAX_RADIX);
    public static final String FIELD_SAMPLE_RATE = Integer.toString(24, Character.MAX_RADIX);
    public static final String FIELD_PCM_ENCODING = Integer.toString(25, Character.MAX_RADIX);
    public static final String FIELD_ENCODER_DELAY = Integer.toString(26, Character.MAX_RADIX);
    public static final String FIELD_ENCODER_PADDING = Integer.toString(27, Character.MAX_RADIX);
    public static final String FIELD_ACCESSIBILITY_CHANNEL = Integer.toString(28, Character.MAX_RADIX);
    public static final String FIELD_CRYPTO_TYPE = Integer.toString(29, Character.MAX_RADIX);
    public static final String FIELD_TILE_COUNT_HORIZONTAL = Integer.toString(30, Character.MAX_RADIX);
    public static final String FIELD_TILE_COUNT_VERTICAL = Integer.toString(31, Character.MAX_RADIX);

    public final String id;
    public final String label;
    public final String language;
    public final int selectionFlags;
    public final int roleFlags;
    public final int averageBitrate;
    public final int peakBitrate;
    public final String codecs;
    public final Metadata metadata;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final int maxInputSize;
    public final java.util.List<byte[]> initializationData;
    public final DrmInitData drmInitData;
    public final long subsampleOffsetUs;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int rotationDegrees;
    public final float pixelWidthHeightRatio;
    public final byte[] projectionData;
    public final int stereoMode;
    public final ColorInfo colorInfo;
    public final int channelCount;
    public final int sampleRate;
    public final int pcmEncoding;
    public final int encoderDelay;
    public final int encoderPadding;
    public final int accessibilityChannel;
    public final int tileCountHorizontal;
    public final int tileCountVertical;
    public final int cryptoType;
    public final int bitrate;

    Format(Builder builder) {
        id = builder.id;
        label = builder.label;
        // Stores the language exactly as given; media3 normalizes the language code here, so two
        // spellings of one language stay different in this stub.
        language = builder.language;
        selectionFlags = builder.selectionFlags;
        roleFlags = builder.roleFlags;
        averageBitrate = builder.averageBitrate;
        peakBitrate = builder.peakBitrate;
        codecs = builder.codecs;
        metadata = builder.metadata;
        containerMimeType = builder.containerMimeType;
        sampleMimeType = builder.sampleMimeType;
        maxInputSize = builder.maxInputSize;
        // A null list passed to setInitializationData stays null here, where media3 puts an empty
        // list in its place.
        initializationData = builder.initializationData;
        drmInitData = builder.drmInitData;
        subsampleOffsetUs = builder.subsampleOffsetUs;
        width = builder.width;
        height = builder.height;
        frameRate = builder.frameRate;
        // Kept as set, even at -1; media3 turns an unset rotation into 0, and likewise an unset
        // pixel ratio into 1 and unset encoder delay and padding into 0.
        rotationDegrees = builder.rotationDegrees;
        pixelWidthHeightRatio = builder.pixelWidthHeightRatio;
        projectionData = builder.projectionData;
        stereoMode = builder.stereoMode;
        colorInfo = builder.colorInfo;
        channelCount = builder.channelCount;
        sampleRate = builder.sampleRate;
        pcmEncoding = builder.pcmEncoding;
        encoderDelay = builder.encoderDelay;
        encoderPadding = builder.encoderPadding;
        accessibilityChannel = builder.accessibilityChannel;
        tileCountHorizontal = builder.tileCountHorizontal;
        tileCountVertical = builder.tileCountVertical;
        // Kept as set; media3 marks a format that has DRM init data but a crypto type of 0 (none)
        // as unsupported instead.
        cryptoType = builder.cryptoType;
        bitrate = peakBitrate != -1 ? peakBitrate : averageBitrate;
    }

    public Builder buildUpon() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + label + ", " + containerMimeType + ", " + sampleMimeType + ", " + codecs
                + ", " + bitrate + ", " + language + ", [" + width + ", " + height + ", " + frameRate + "], ["
                + channelCount + ", " + sampleRate + "])";
    }

    public static final class Builder {
        String id = null;
        String label = null;
        String language = null;
        int selectionFlags = 0;
        int roleFlags = 0;
        int averageBitrate = -1;
        int peakBitrate = -1;
        String codecs = null;
        Metadata metadata = null;
        String containerMimeType = null;
        String sampleMimeType = null;
        int maxInputSize = -1;
        java.util.List<byte[]> initializationData = java.util.Collections.emptyList();
        DrmInitData drmInitData = null;
        long subsampleOffsetUs = Long.MAX_VALUE;
        int width = -1;
        int height = -1;
        float frameRate = -1f;
        int rotationDegrees = 0;
        float pixelWidthHeightRatio = 1f;
        byte[] projectionData = null;
        int stereoMode = -1;
        ColorInfo colorInfo = null;
        int channelCount = -1;
        int sampleRate = -1;
        int pcmEncoding = -1;
        int encoderDelay = 0;
        int encoderPadding = 0;
        int accessibilityChannel = -1;
        int tileCountHorizontal = 1;
        int tileCountVertical = 1;
        int cryptoType = 0;

        public Builder() {
        }

        Builder(Format format) {
            id = format.id;
            label = format.label;
            language = format.language;
            selectionFlags = format.selectionFlags;
            roleFlags = format.roleFlags;
            averageBitrate = format.averageBitrate;
            peakBitrate = format.peakBitrate;
            codecs = format.codecs;
            metadata = format.metadata;
            containerMimeType = format.containerMimeType;
            sampleMimeType = format.sampleMimeType;
            maxInputSize = format.maxInputSize;
            initializationData = format.initializationData;
            drmInitData = format.drmInitData;
            subsampleOffsetUs = format.subsampleOffsetUs;
            width = format.width;
            height = format.height;
            frameRate = format.frameRate;
            rotationDegrees = format.rotationDegrees;
            pixelWidthHeightRatio = format.pixelWidthHeightRatio;
            projectionData = format.projectionData;
            stereoMode = format.stereoMode;
            colorInfo = format.colorInfo;
            channelCount = format.channelCount;
            sampleRate = format.sampleRate;
            pcmEncoding = format.pcmEncoding;
            encoderDelay = format.encoderDelay;
            encoderPadding = format.encoderPadding;
            accessibilityChannel = format.accessibilityChannel;
            tileCountHorizontal = format.tileCountHorizontal;
            tileCountVertical = format.tileCountVertical;
            cryptoType = format.cryptoType;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setSelectionFlags(int selectionFlags) {
            this.selectionFlags = selectionFlags;
            return this;
        }

        public Builder setRoleFlags(int roleFlags) {
            this.roleFlags = roleFlags;
            return this;
        }

        public Builder setAverageBitrate(int averageBitrate) {
            this.averageBitrate = averageBitrate;
            return this;
        }

        public Builder setPeakBitrate(int peakBitrate) {
            this.peakBitrate = peakBitrate;
            return this;
        }

        public Builder setCodecs(String codecs) {
            this.codecs = codecs;
            return this;
        }

        public Builder setMetadata(Metadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setContainerMimeType(String containerMimeType) {
            this.containerMimeType = containerMimeType;
            return this;
        }

        public Builder setSampleMimeType(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public Builder setMaxInputSize(int maxInputSize) {
            this.maxInputSize = maxInputSize;
            return this;
        }

        public Builder setInitializationData(java.util.List<byte[]> initializationData) {
            this.initializationData = initializationData;
            return this;
        }

        public Builder setDrmInitData(DrmInitData drmInitData) {
            this.drmInitData = drmInitData;
            return this;
        }

        public Builder setSubsampleOffsetUs(long subsampleOffsetUs) {
            this.subsampleOffsetUs = subsampleOffsetUs;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFrameRate(float frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setRotationDegrees(int rotationDegrees) {
            this.rotationDegrees = rotationDegrees;
            return this;
        }

        public Builder setPixelWidthHeightRatio(float pixelWidthHeightRatio) {
            this.pixelWidthHeightRatio = pixelWidthHeightRatio;
            return this;
        }

        public Builder setProjectionData(byte[] projectionData) {
            this.projectionData = projectionData;
            return this;
        }

        public Builder setStereoMode(int stereoMode) {
            this.stereoMode = stereoMode;
            return this;
        }

        public Builder setColorInfo(ColorInfo colorInfo) {
            this.colorInfo = colorInfo;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setPcmEncoding(int pcmEncoding) {
            this.pcmEncoding = pcmEncoding;
            return this;
        }

        public Builder setEncoderDelay(int encoderDelay) {
            this.encoderDelay = encoderDelay;
            return this;
        }

        public Builder setEncoderPadding(int encoderPadding) {
            this.encoderPadding = encoderPadding;
            return this;
        }

        public Builder setAccessibilityChannel(int accessibilityChannel) {
            this.accessibilityChannel = accessibilityChannel;
            return this;
        }

        public Builder setTileCountHorizontal(int tileCountHorizontal) {
            this.tileCountHorizontal = tileCountHorizontal;
            return this;
        }

        public Builder setTileCountVertical(int tileCountVertical) {
            this.tileCountVertical = tileCountVertical;
            return this;
        }

        public Builder setCryptoType(int cryptoType) {
            this.cryptoType = cryptoType;
            return this;
        }

        public Format build() {
            return new Format(this);
        }
    }
}
