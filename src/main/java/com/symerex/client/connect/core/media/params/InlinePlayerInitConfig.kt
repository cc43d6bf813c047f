package com.symerex.client.connect.core.media.params

import com.google.gson.annotations.SerializedName

/**
 * Inline player initialization config model that contains below keys
 * use_hardware_video_decoder - Hardware or software decoder needs to be used
 * software_video_decoder_name - Software decoder name
 * disable_secure_video_path - Whether the secure video path is disabled
 */
class InlinePlayerInitConfig {
    /**
     * Defaults apply when a key is missing: hardware decoding on, secure video path disabled.
     */
    @SerializedName("use_hardware_video_decoder")
    var useHardwareVideoDecoder: Boolean = true
    @SerializedName("software_video_decoder_name")
    var softwareVideoDecoder: String = DEFAULT_SOFTWARE_VIDEO_DECODER
    @SerializedName("disable_secure_video_path")
    var disableSecureVideoPath: Boolean = true

    companion object {
        /**
         * Used only when software decoding is chosen and no decoder name is configured.
         */
        const val DEFAULT_SOFTWARE_VIDEO_DECODER = "OMX.google.h264.decoder"
    }
}
