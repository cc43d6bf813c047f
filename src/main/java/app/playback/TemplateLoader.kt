/*
 * Builds a request chosen by kind: kind 0 resolves the streaming transport for a media class from
 * client config and requests that class's URL template, and any other kind validates a parental
 * PIN through the auth API. In both branches value carries the input, the media class or the PIN,
 * and owner supplies the API, session and auth data. Each request is passed through
 * ConfigDecryptor.toRx3 and returned directly from get().
 */
package app.playback

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.StringUtils
import com.symerex.platform.identity.dto.TokensRequest

import app.helpers.ConfigDecryptor
import app.parental.ParentalAuthHelper
import app.di.DependencyComponent

/**
 * Not so generic generic loader, distinguished by an internal tag
 */
class TemplateLoader(val value: String, val kind:Int, val owner:Any?) : io.reactivex.rxjava3.functions.Supplier<Any?>
{
	override fun get(): Any? {
        return when (kind) {
            0 -> {
                val builder = owner as PlaybackUrlBuilder
                PlaybackUrlBuilder.log("Load Media Url Template for media class: $value")
                // The transport is resolved in one of three ways: an empty media class gives an
                // empty string without reading config, a class listed in mediaclass_transport_map
                // gives the config string named by its extracted map entry, and any other class
                // uses streaming_url_transport.
                val s = if (StringUtils.isEmptyString(value)) {
                    ""
                } else {
                    val dependencies = AppManager.dependencies as DependencyComponent
                    val obj = dependencies.getClientConfig().getJSONObject("mediaclass_transport_map")
                    if (obj.has(value)) {
                        val configValue = obj.optString(value)
                        val extracted = ContentUtils.extractConfigValue(configValue)
                        dependencies.getClientConfig().getString(extracted)
                            .also { transport ->
                                EventLogger.getInstance().logInfo(
                                    "p",
                                    "For Media Class {} transport is {}",
                                    value,
                                    transport
                                )
                            }
                    } else {
                        (AppManager.dependencies as DependencyComponent).getClientConfig().getString("streaming_url_transport")
                            .also { transport ->
                                EventLogger.getInstance().logInfo(
                                    "p",
                                    "For Media Class {} using default transport {}",
                                    value,
                                    transport
                                )
                            }
                    }
                }

                // initialize() sets the session before any template is fetched.
                val session = builder.clientSession!!
                val api = session.api
                val appInfo = session.appInfo
                val params = session.params
                // The request is made even for an empty media class, with an empty transport, and
                // carries device, app version, locale, OS and session details read from the client
                // session.
                val template = api.getTemplate(
                    value,
                    s,
                    params.deviceName, params.appVersion, null, appInfo.getLocaleString(),
                    params.deviceModel, params.osVersion, params.sessionId,
                    "true", 2,
                    "launch_sequence"
                )

                return ConfigDecryptor.toRx3(template)
            }
            else -> {
                val helper = owner as ParentalAuthHelper
                // The auth header is built first, then the TokensRequest is filled with the PIN
                // from value, the current profile id and a device id derived from the helper's
                // context.
                val s = helper.buildAuthHeader()

                val request = TokensRequest()
                request.setPin(value)
                val authController = helper.authController
                request.setProfileId(authController.getProfileId())
                request.setDeviceId(ExceptionFormatter.fromContext(helper.context))
                // The access token is read at call time and sent next to the header, and the
                // validation call is turned into a Single with toSingle() before conversion.
                val accessToken = authController.getAccessToken()
                return ConfigDecryptor.toRx3(
                    helper.authApi.validatePin(
                        "retry_with_updated_auth_in_body", s, accessToken, request
                    ).toSingle()
                )
            }
        }
    }
}
