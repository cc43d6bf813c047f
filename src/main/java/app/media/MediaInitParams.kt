package app.media

import com.symerex.client.connect.core.media.constants.SupportedMediaType

/**
 * The values the media session is initialized with (InitMediaSessionTask fills them once per
 * session); the playback URL builder reads them into the URL template variables.
 * The parameters with defaults come last, so callers can pass the rest by position.
 */
data class MediaInitParams(
    val SID: String,
    val DeviceType: String,
    val Carrier: String,
    val Product: String,
    val AppVersion: String,
    val SupportedMediaTypes: List<SupportedMediaType>,
    val ProfileID: String,
    /** The app id ("com.example.app"); the URL builder prefixes it with the carrier. */
    val AppID: String,
    /** The account's ANT id. */
    val AntID: String,
    /** Whether the device is in the home network. */
    val InHomeStatus: String,
    val LMServer: String,
    val RMServer: String,
    val WidevineClientProxyHost: String,
    val DeviceId: String,
    val AppName: String,
    val UserAgent: String,
    val DeviceMake: String,
    val DeviceModel: String,
    val AppVer: String,
    val Network: String,
    val Sst: String,
    val screenSize: String,
    val devBrand: String,
    val adParamSessionId: String,
    val adParamDeviceType: String,
    val CellCap: String = "cellcap",
    val EnableDRM: Boolean = true,
    val EnableLog: Boolean = true,
    val VdalGov: String = "timeline",
)
