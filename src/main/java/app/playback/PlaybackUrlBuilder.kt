package app.playback

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.symerex.client.rest.CoreAPI
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.CallbackDispatcher
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaPlaybackParams
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.Marker
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import app.flags.FeatureFlags2 as FeatureFlags
import app.helpers.AppLogger
import app.playback.media.LiveMediaItem
import org.slf4j.LoggerFactory
import app.media.PlayableMedia
import app.media.MediaInitParams
import app.playback.media.RecordingMediaItem
import org.json.JSONArray
import org.slf4j.Logger
import app.media.url.AppLog
import app.media.url.MediaUrl
import app.media.url.UrlTemplate
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class PlaybackUrlBuilder(
    val preferences: SharedPreferences,
    appInfo: AndroidAppInfo,
    val epgRepository: EpgDataLoader,
) {

    // Initialization/update parameters
	lateinit var mediaInitParams: MediaInitParams
	var clientSession: ClientSession? = null
    val appInfo: Marker = appInfo

    // Internal state
    val encoder = AppLogger()
    var sessionId: String = ""
    var transportSet: HashSet<String?>? = null
    var channelMediaClasses = hashSetOf<String?>()
    var pendingObserver: Disposable? = null
    var knownMediaClasses = HashSet<String?>(0)

    val supportedMediaClasses = arrayOf(
		MediaConstants.MEDIA_CLASS.TV,
		MediaConstants.MEDIA_CLASS.VOD,
		MediaConstants.MEDIA_CLASS.RECORDING,
    )

    // Service initialization
    var initialized = false

    /**
     * Retrieves a URL template from the preferences cache.
     */
    fun getUrlTemplate(mediaClass: String?): String? {
        log("get URL Template")
        // A null media class reads the key "URL_TEMPLATE_null".
        val templateKey = "URL_TEMPLATE_$mediaClass"

        val urlTemplate = preferences.getString(templateKey, "")
		return if (StringUtils.isNotEmpty(urlTemplate)) {
            // template found. return it.
            urlTemplate
        } else if (mediaClass.isUnknownMediaClass()) {
            // these media classes may not need a template
            "{MID}"
        } else {
            // no cached template
            null
        }
    }

    /**
     * Returns the HLS playback URL for a specific media item.
     *
     * This function also has integrated DAI support for live channels
     *
     * @param context
     * @param mediaSessionType
     * @param mediaItem
     * @return The URL string for the media item
     * @throws Exception
     */
    fun buildMediaUrl(
        context: Context,
        mediaSessionType: MediaSessionType,
        mediaItem: PlayableMedia,
        playerType: PlayerType,
        encryptionKey: String?
    ): String {
        var url = ""
        log("getUrlForParams(mediaSessionType=$mediaSessionType playerType=$playerType)")
        var urlTemplate: UrlTemplateSource? = null
		val mediaClass = mediaItem.getMediaClass()
		val channelId = mediaItem.getChannelId()
        log("getUrlTemplate($mediaClass, $channelId)")

        // Build the media URL
        val epgChannel = if (channelId != null) {
            (AppManager.dependencies as DependencyComponent).epgDataLoader.getChannel(channelId)
        } else {
            null
        }
		val channelData = epgChannel?.channelData
        val clientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
        if (channelData != null && clientConfig.getBoolean("enable_tivoplus_channel_url_template")
        ) {
            val urlTemplateString = ContentDataUtils.getMetaDataValue(
                "em_tivoplus_tv_url_template_ssi",
				channelData.extended_metadata_attribute
            )

			//bail if no template metadata
            if (StringUtils.isEmpty(urlTemplateString)) {
                urlTemplate = null
            } else {
                var templateString = urlTemplateString
                // Template metadata may be stored as "base64:" followed by encoded text. The
                // prefix is stripped and the rest is decoded as UTF-8 before parsing.
                if (templateString.startsWith(BASE64_PREFIX)) {
                    templateString = templateString.replaceFirst(BASE64_PREFIX, "")
                    val base64Bytes = Base64.decode(templateString, 10)
                    templateString = String(base64Bytes, StandardCharsets.UTF_8)
                }
                urlTemplate = UrlTemplateSource(templateString)
                val specialFlags = ContentDataUtils.findMetaDataValues(
                    "em_tivoplus_tv_url_template_directives_ssmi",
					channelData.extended_metadata_attribute
                )
				// Directives from metadata are merged into the template's rule set. They are read
				// again below as remove_special_chars and triple_encode_tivokvps.
				if (StringUtils.hasItems(specialFlags) && specialFlags != null) {
					urlTemplate.directives.addAll(specialFlags)
                }
            }
        }
        // Falls back to the cached per-class template when the channel has no template metadata or
        // the config flag is off.
        if (urlTemplate == null) {
            val templateString: String? = getUrlTemplate(mediaClass)
			urlTemplate = if (templateString != null) UrlTemplateSource(templateString) else null
        }
        log("URL Template: $urlTemplate")
		// An empty string is returned when no template exists at all. Callers get "" rather than
		// an exception.
		if (urlTemplate == null) {
            LOG.error("url template not available is not available for this media class")
            return ""
        }
		val isCustomMedia = mediaClass.isUnknownMediaClass()
        var baseUrlOverride: String? = ""
        // For custom media classes, the media ID is used as a URL whose base replaces {BASEURL}
        // and whose query parameters are merged in.
        if (isCustomMedia) {
            // If custom media class, the media ID may hold a base url
			baseUrlOverride = mediaItem.getMediaId()
        }
        var isDaiMediaItem = false
        if (mediaItem is LiveMediaItem) {
            // DAI applies only when the channel has DAI media, the item's daiEnabled is false and
            // extraInfo is non-empty. Even then the container must also report DAI support.
            isDaiMediaItem = if ((mediaItem.channel.daiMedia != null) && !mediaItem.daiEnabled && StringUtils.isNotEmpty(mediaItem.extraInfo)) {
                MediaUtils.isDaiSupported()
            } else {
                false
            }
        }

        // Start building url params map
		val params: MediaInitParams = mediaInitParams
        val appInfo = appInfo
        val variables: MutableMap<String, String?> = HashMap()
        variables["MID"] = mediaItem.getContentId() // default value. may be overridden.
        variables["SKUID"] = mediaItem.getTitle()
        variables["SWITCHGROUP"] = mediaItem.getResolvedKey()
        mediaItem.getDrmType()
        variables["DRM"] = "native"
        variables["OPERATOR"] = params.Carrier
        if (mediaItem is LiveMediaItem) {
            // Apply this here prior to getting media urls in case the AD_ZONE key is included in a url
            val adZoneOverride: String? = null
            FeatureFlags.ServerFlags.application()
			var adZone: String? = null
            if (StringUtils.isNotEmpty(adZoneOverride)) {
                FeatureFlags.ServerFlags.application()
            } else {
                adZone = mediaItem.getCustomData()
            }
            variables["AD_ZONE"] = adZone
            if (isDaiMediaItem) {
                // The DAI media ID replaces the default MID. Recordings below overwrite MID again
                // with their content media ID.
                variables["MID"] = mediaItem.getMediaId() // replace with the DAI media ID
                variables["DAI"] = "true" // Special key to use as needed
            }
        }
        if (mediaItem is RecordingMediaItem) {
            variables["MID"] = mediaItem.getContentId()
            variables["STARTTIME"] = mediaItem.getStartTime().toString()
            variables["ENDTIME"] = mediaItem.getEndTime().toString()
            variables["RECID"] = mediaItem.getMediaId()
            variables["UID"] = mediaItem.getRecordingUid()
            variables["SHARDID"] = mediaItem.getNetpvrShardId()
        }

        // Create a key value (BASEURL) from the media ID to be used as needed
		if (StringUtils.isNotEmpty(variables["MID"])) {
            variables["BASEURL"] = variables["MID"] + "&"
        }

        // Prep and add ad params. Some will not be used depending on which is needed in the url template.
        val info = appInfo as AndroidAppInfo
        val LIMIT_AD_TACKING_FLAG = "1"
		val limitAdTracking =
            if ("true" == info.adTrackingLimited.toString()) "1" else "0"
        var fccConsent = "N"
		if (LIMIT_AD_TACKING_FLAG == limitAdTracking) {
            fccConsent = "Y"
        }
        var appId = params.AppID
        // Dots become underscores and the carrier is prefixed. Carrier "xyz" with app ID "com.app"
        // gives "xyzcom_app".
        appId = appId.replace(".", "_")
        appId = params.Carrier + appId
        var adUnitType = "test_ad_unit"
        if (FeatureFlags.isReleaseBuild) {
            adUnitType = "video"
        }
        var contentType = "Linear"
        if (mediaItem.getMediaType() == MediaConstants.MEDIA_TYPE.VOD) {
            contentType = "Vod"
        }
        variables["TIVOPLUS_APPNAME"] = "SampleVideo-App"
        variables["TIVOPLUS_APP_VERSION"] = appId
        variables["TIVOPLUS_DEV_ID"] = info.advertisingId
        variables["TIVOPLUS_DEV_TYPE"] = params.adParamDeviceType
        variables["TIVOPLUS_DEV_LAT"] = limitAdTracking
        // This yields "1YY-" when tracking is limited and "1YN-" otherwise.
        variables["TIVOPLUS_USPRIVACY"] = "1Y" + fccConsent + "-"
        variables["TIVOPLUS_OPENRTB_DEVTYPE"] =
            if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) "7-Set_Top_Box" else (if (AppManager.getDeviceType() == DeviceType.TABLET) "5-Tablet" else "4-Phone")
        variables["TIVOPLUS_ADUNIT_TYPE"] = adUnitType
        variables["TIVOPLUS_CONTENT_TYPE"] = contentType
        variables["TIVOPLUS_DEVCOUNTRY"] = info.getLocale().isO3Country
        variables["TIVOPLUS_USID"] = params.adParamSessionId
        variables["TIVOPLUS_USERSESSION_ID"] = params.adParamSessionId
        variables["TIVOPLUS_DEVLANG"] = info.getLocale().language
        variables["TIVOPLUS_DEVMAKE"] = params.DeviceMake
        variables["TIVOPLUS_DEVMODEL"] = params.DeviceModel
        variables["TIVOPLUS_DEVBRAND"] = params.devBrand
        variables["TIVOPLUS_DEVMAKEDATE"] = ""
        variables["TIVOPLUS_MVPD"] = params.Carrier
        variables["TIVOPLUS_GDPR"] = ""
        variables["TIVOPLUS_GDPRCONSENT"] = ""
        variables["TIVOPLUS_AD_SIZE"] = params.screenSize
        variables["TIVOPLUS_CONTENTGENRE"] = mediaItem.getGenre()
        variables["TIVOPLUS_CONTENTLANG"] = mediaItem.getAudioLanguage()
        variables["TIVOPLUS_CONTENTRATING"] = mediaItem.getParentalRating()
        variables["TIVOPLUS_PLATFORM"] = "TMIS"
        variables["TIVOPLUS_MANUFACTURING_DATE"] = ""

        variables["ADUNITTYPE"] = adUnitType
        variables["APP_VERSION"] = appId
        variables["DEVID"] = info.advertisingId
        variables["DEVLAT"] = limitAdTracking
        variables["DEVTYPE"] = params.DeviceType
        variables["SCREENSIZE"] = params.screenSize
        variables["MVPD"] = params.Carrier


        val playbackHosts = (AppManager.dependencies as DependencyComponent).clientConfig
            .getJSONObject("playback_hosts")

		var playbackHostsMap = HashMap<String,String>()
        playbackHosts.keys().forEach { k ->
            val v = playbackHosts.getString(k)
            playbackHostsMap[k] = v
        }

        // This runs last among the variable assignments, so a playback_hosts key with the same
        // name as a variable above replaces that variable's value.
        variables.putAll(playbackHostsMap)

        var urlSpecificParams: Map<String, String> = emptyMap()

        // Add params that are only needed for non-custom media classes
		if (!isCustomMedia) {
            val networkInfo = NetworkUtil.getNetworkInfo(
                context
            )
            val initParams = mediaInitParams
            urlSpecificParams = mapOf(
                MediaPlaybackParams.UID.getParamType() to initParams.ProfileID,
                MediaPlaybackParams.SESSION_ID.getParamType() to initParams.SID,
                MediaPlaybackParams.NETWORK_TYPE.getParamType() to networkInfo.networkType.toString(),
                MediaPlaybackParams.PACKAGE_COUNT.getParamType() to 1.toString(),
                MediaPlaybackParams.IN_HOME.getParamType() to initParams.InHomeStatus,
                MediaPlaybackParams.ANT_ID.getParamType() to initParams.AntID,
                MediaPlaybackParams.SST.getParamType() to mediaSessionType.toString()
            )
        }

        // Get the url template and the variables to process
        val finalUrl = MediaUrl(urlTemplate.template)

        // Replace the {BASEURL} tag with the base url held by the media item
        if (!baseUrlOverride.isNullOrEmpty()) {
			val usrOverrideUrl = MediaUrl(baseUrlOverride)
            val baseUrl = finalUrl.originalUrl
            // only modify if there is a baseUrl tag
            if (baseUrl.contains("{BASEURL}")) {
                finalUrl.baseUrlPart = finalUrl.baseUrlPart.replace(
                    "{BASEURL}",
                    usrOverrideUrl.baseUrlPart
                )
                // add any params
                finalUrl.addParams(usrOverrideUrl.queryParams)
            }
        }

        // Default rules for param value processing
        val defaultRules = HashSet<String>()
        val valueRules = HashMap<String, HashSet<String>>()
        if (urlTemplate.directives.contains("remove_special_chars")) defaultRules.add("remove_special_chars")
        // Only the "ads.tivo_kvps" parameter gets triple encoding. It then uses its own rule set
        // in place of the default rules, not in addition to them.
        if (urlTemplate.directives.contains("triple_encode_tivokvps")) {
            val tripleEncode = hashSetOf("triple_encode")
            val existingRules = valueRules["ads.tivo_kvps"]
            if (existingRules == null) {
                valueRules["ads.tivo_kvps"] = HashSet(tripleEncode)
            } else {
                existingRules.addAll(tripleEncode)
            }
        }

        // Process the base url
        val urlPart = UrlTemplate.fillTemplate(variables, finalUrl.baseUrlPart, defaultRules)
		if (urlPart != null) {
            finalUrl.baseUrlPart = urlPart
        }

        // Process the parameters
        for ((key, value) in finalUrl.queryParams) {
            // Set the rules for this value
			val rules = valueRules[key] ?: defaultRules

            // Process the value
			val processedValue = UrlTemplate.fillTemplate(variables, value, rules)

            finalUrl.queryParams[key] = processedValue ?: ""
        }

        // Add in the url specific params
        finalUrl.addParams(urlSpecificParams)

        // Build the final URL
        url = finalUrl.baseUrlPart
        val joiner = "?"
        // Values are joined as-is. Any encoding must already have come from the template rules.
        if (finalUrl.queryParams.isNotEmpty()) {
            url += joiner
            var first = true
			for ((key, value) in finalUrl.queryParams.entries) {
				if (!first) {
                    url += "&"
                }
                url += "$key=$value"
                first = false
            }
        }

        // check if playback needs signing
        var needsSigning = false
        // Signing needs all three conditions: a built-in or known media class, the HLS_EXO player
        // and a non-empty key. This is why encryptionKey!! below cannot throw.
        if (!isCustomMedia && playerType == PlayerType.HLS_EXO && StringUtils.isNotEmpty(encryptionKey)) {
			mediaItem.getDrmType()
            needsSigning = true
        }

        // create a signed URL if needed
        if (needsSigning) {
			val TAG = "ATS URL : "
            val signingLog = AppLog.log
            val key = encryptionKey!!
            // the signed url expires 900 seconds from now
            val expiry = TimeUtils.currentTimeMillis() / 1000 + 900

            // split the url after the scheme and any leading slashes
            var pathStart = url.indexOf("://")
            if (pathStart >= 0) {
                pathStart += 3
                while (url[pathStart] == '/' && pathStart < url.length) {
                    pathStart++
                }
            } else {
                pathStart = 0
            }
            val urlPath = url.substring(pathStart)
            val urlPrefix = url.substring(0, pathStart)
            val hasQuery = urlPath.contains("?")
            // The signed string is the path plus expiry and fixed fields, ending in "S=" so the
            // hex signature can be appended directly. For "h/a.m3u8?x=1" it is
            // "h/a.m3u8?x=1&E=<expiry>&A=1&K=0&P=1&S=". Without a query, "?" opens the parameters
            // instead of "&".
            val toSign = String.format(
                Locale.US, "%s%sE=%d&A=%d&K=%d&P=%s&S=",
                urlPath, if (hasQuery) "&" else joiner, expiry, 1, 0, "1"
            )

            // the HMAC-SHA1 signature of the path is appended to the url
            var signature = ""
			val prevUrl = url
            // If no HmacSHA1 implementation exists, the URL is returned unsigned, exactly as it
            // was before signing.
            url = try {
                val mac = Mac.getInstance("HmacSHA1")
                mac.init(SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "HmacSHA1"))
                signature = StringUtils.toHexString(mac.doFinal(toSign.toByteArray(StandardCharsets.UTF_8)))
                urlPrefix + toSign + signature
            } catch (e: NoSuchAlgorithmException) {
                signingLog.error("cannot find algorithm : {} : {}", "HmacSHA1", e)
                prevUrl
            } catch (e: InvalidKeyException) {
                signingLog.error("cannot generate key for algorithm : {} : {}", "HmacSHA1", e)
                urlPrefix + toSign + signature
            }

			signingLog.debug("$TAG$prevUrl -> $url")
        }
        log("Final Media URL: $url")
        return url
    }

    /**
     * Starts a media session for the URL templates: remembers the API and app info the templates
     * are fetched with and the session they belong to, then fetches the template of every channel
     * media class. Completes when all of them are stored (one failing class does not fail the rest).
     */
    fun initialize(coreServices: CoreAPI, appInfo: AndroidAppInfo): Completable {
        clientSession = ClientSession(
            coreServices, appInfo,
            TemplateQuery(
                deviceName = AppManager.getDeviceName(),
                appVersion = appInfo.getVersionName(),
                deviceModel = android.os.Build.MODEL,
                osVersion = android.os.Build.VERSION.RELEASE ?: "",
                sessionId = SessionManager.getInstance().getSessionIdString(),
            )
        )
        sessionId = SessionManager.getInstance().getSessionIdString()
        transportSet = MediaUtils.getMediaClassSet()
        @Suppress("UNCHECKED_CAST")
        return Completable.defer { ContentLoader(this, 0).get() as Completable }
            .mergeWith(Completable.merge(supportedMediaClasses.map { fetchMediaData(it.toString()).onErrorResumeNext(SwitchCallback(0, this, it) as io.reactivex.rxjava3.functions.Function<Throwable, Completable>) }))
            .doOnComplete { initialized = true }
    }

    /**
     * Fetches the URL template of one media class and stores it in the preferences
     * (URL_TEMPLATE_<class>); completes when it is stored.
     */
    fun fetchMediaData(sessionId: String?): Completable {
		// A null or empty media class fails at once instead of starting the request.
		if (sessionId == null || StringUtils.isEmpty(sessionId))
			return Completable.error(
                IllegalArgumentException("No Core API provided or invalid media type")
            )

        // The template request is built when subscribed to, and its answer is stored under the
        // media class before the completable completes.
        val callback = CallbackDispatcher(3, this, sessionId)
        @Suppress("UNCHECKED_CAST")
        return io.reactivex.rxjava3.core.Single.defer {
            TemplateLoader(sessionId, 0, this).get() as io.reactivex.rxjava3.core.Single<Any>
        }.doOnSuccess { callback.accept(it) }.ignoreElement()
    }

    val isSessionCurrent: Boolean
        /**
         * Check if session id has changed, media transports have changed, or if media classes have changed
         */
        get() {
			if (sessionId != SessionManager.getInstance().getSessionIdString()) {
                log("Session ID change detected.")
                return false
            }
			val currentTransport: HashSet<String?> = MediaUtils.getMediaClassSet()
            // A transport set that was never stored counts as changed.
            if (transportSet == null || transportSet != currentTransport) {
                log("Media transport changes detected.")
                return false
            }
			val newChannelMediaClasses: HashSet<String> =
                collectMediaClasses((AppManager.dependencies as DependencyComponent).epgDataLoader.getChannelList())
            // Only additions invalidate the session. A channel media class that disappears still
            // leaves the session current.
            return if (!channelMediaClasses.containsAll(newChannelMediaClasses)) {
                log("New channel media classes detected.")
                false
            } else {
                true
            }
        }

    companion object {

        // Static keys
        @JvmField
        val LOG: Logger = LoggerFactory.getLogger(PlaybackUrlBuilder::class.java)
        @JvmField
        var primaryMediaClass: String = ""
        @JvmField
        var secondaryMediaClass: String = ""
        @JvmField
        val BASE64_PREFIX = "base64:"

        /**
         * Collects all unique media_class string in the provided list of channels.
         * This will also collect the DAI and NCTC media classes of the channels, if applicable.
         */
        @JvmStatic
        fun collectMediaClasses(channels: List<EpgChannel>): HashSet<String> {
			val result = HashSet<String>()

			// Check each channel for unknown media class
            for (channel in channels) {
                for (media in channel.media) {
					// The DAI and NCTC classes are stored in companion fields and filled only
					// while empty. The first channel that has each one sets it, and it is kept
					// across later calls.
					if (primaryMediaClass.isEmpty()) {
                        val daiMedia = channel.daiMedia
                        primaryMediaClass = if (daiMedia != null) daiMedia.media_class else ""
                    }
					if (secondaryMediaClass.isEmpty()) {
                        val nctcMedia = channel.nctcMedia
                        secondaryMediaClass = if (nctcMedia != null) nctcMedia.media_class else ""
                    }
					// Only unknown media classes are collected from each channel. Built-in, linear
					// OTT, DAI and NCTC classes are excluded by isUnknownMediaClass.
					if (media.media_class.isUnknownMediaClass()) result.add(media.media_class)
                }
            }

			// Always include both DAI and NCTC media types when available
            if (primaryMediaClass.isNotEmpty()) result.add(primaryMediaClass)
            if (secondaryMediaClass.isNotEmpty()) result.add(secondaryMediaClass)
            return result
        }

        /**
         * Determines if the media class is none of the DAI, NCTC, linear OTT or built-in media classes.
         */
        @JvmStatic
        fun String?.isUnknownMediaClass(): Boolean {
            // A null or empty class is never unknown.
            if (StringUtils.isEmpty(this)) return false
            if (StringUtils.isNotEmpty(primaryMediaClass) && primaryMediaClass.equals(
                    this,
                    ignoreCase = true
                )
            ) return false
            if (StringUtils.isNotEmpty(secondaryMediaClass) && secondaryMediaClass.equals(
                    this,
                    ignoreCase = true
                )
            ) return false

            // linear OTT media classes are not unknown
			val lineaOttMediaClass: JSONArray =
                (AppManager.dependencies as DependencyComponent).clientConfig
                    .getJSONArray("linear_ott_media_class")
            for (i in 0 until lineaOttMediaClass.length()) {
				// This comparison is case-sensitive, unlike the DAI, NCTC and built-in checks,
				// which ignore case.
				if (lineaOttMediaClass.optString(i) == this) return false
            }

            // built-in media classes are not unknown
			val values: Array<MediaConstants.MEDIA_CLASS> = MediaConstants.MEDIA_CLASS.values()
			for (value in values) {
				if (value.toString().equals(this, ignoreCase = true)) return false
            }
            return true
        }

        @JvmStatic
        fun log(message: String) {
            EventLogger.getInstance().logDebug("p", message)
        }

        @JvmStatic
        fun logError(message: String) {
            EventLogger.getInstance().logError("p", message)
        }

        @JvmStatic
        fun getPlaybackHost(clientConfig: ClientConfig, mediaClass: String?): String {
            // The result is a playback_hosts value when one is present. Otherwise it is the media
            // key for LIVEHOST, VODHOST or RECORDINGHOST, and "" for any other class.
            var playbackHostKey: String = clientConfig.getJSONObject("playback_hosts")
                .optString(mediaClass, "")
            // missing entries fall back to the media key
            if (StringUtils.isEmpty(playbackHostKey)) {
                if ("LIVEHOST".equals(mediaClass, ignoreCase = true)) {
                    playbackHostKey = ContentUtils.buildMediaKey(MediaConstants.MEDIA_TYPE.LIVE)
                } else if ("VODHOST".equals(mediaClass, ignoreCase = true)
                    || "RECORDINGHOST".equals(
                        mediaClass,
                        ignoreCase = true
                    )
                ) {
                    playbackHostKey = ContentUtils.buildMediaKey(MediaConstants.MEDIA_TYPE.VOD)
                }
            }
            return playbackHostKey
        }

        @JvmStatic
        fun replaceHostTokens(url: String): String {
            // replaces the first {host key} token found in the url with its playback host
            val clientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
            val playbackHosts = clientConfig.getJSONObject("playback_hosts")
            val map = HashMap<String, String>()
            playbackHosts.keys().forEach { k ->
                val v = playbackHosts.getString(k)
                map[k] = v
            }
            // The first tag found wins, and every occurrence of that tag is replaced. HashMap
            // order is unspecified, so when a URL holds several host tags, which one gets replaced
            // is not fixed.
            for ((key, value) in map) {
                val tag = "{$key}"
                if (url.contains(tag)) return url.replace(tag, value)
            }
            return url
        }
    }
}

/** A URL template and the directives (remove_special_chars, triple_encode_tivokvps) it is filled with. */
class UrlTemplateSource(@JvmField val template: String) {
    @JvmField
    val directives = HashSet<String>()

    override fun toString(): String = "template=$template options=$directives"
}

/** The query values a media URL template is requested with. */
data class TemplateQuery(
    val deviceName: String?,
    val appVersion: String?,
    val deviceModel: String?,
    val osVersion: String?,
    val sessionId: String?,
)

/** What the URL template requests of one media session are made with. */
class ClientSession(
    @JvmField val api: CoreAPI,
    @JvmField val appInfo: AndroidAppInfo,
    @JvmField val params: TemplateQuery,
)
