package app.media

import com.symerex.client.connect.core.media.constants.SupportedMediaType

/**
 * Some defaulted parameters come before required ones, so callers must use named arguments to skip
 * them.
 */
data class MediaInitParams(
    val SID: String,
    val DeviceType: String,
    val Carrier: String,
    val Product: String,
    val AppVersion: String,
    val SupportedMediaTypes: List<SupportedMediaType>,
    val CellCap: String = "cellcap",
    val ProfileID: String,
    /**
     * Get App ID
     */
    val AppID: String,
    /**
     * Get ANT ID
     */
    val AntID: String,
    /**
     * Get In Home Status
     */
    val InHomeStatus: String,
    val EnableDRM: Boolean = true,
    val LMServer: String,
    val RMServer: String,
    val EnableLog: Boolean = true,
    val WidevineClientProxyHost: String,
    val DeviceId: String,
    val AppName: String,
    /**
     * Get UserAgent
     */
    val UserAgent: String,
    /**
     * Get Device Make
     */
    val DeviceMake: String,
    /**
     * Get Device Model
     */
    val DeviceModel: String,
    /**
     * Get vdal gov
     */
    val VdalGov: String = "timeline",
    val AppVer: String,
    val Network: String,
    val Sst: String,
    val screenSize: String,
    val devBrand: String,
    val adParamSessionId: String,
    val adParamDeviceType: String
)
