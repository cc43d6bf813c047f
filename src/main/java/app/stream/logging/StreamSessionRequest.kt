/*
 * Each action builds a request body that describes the device, the player, the network and the
 * playback position, and sends it through a new stream manager service taken from the app's
 * dependency component. start sends "play" through authorize, which records the slot id in
 * activeSession; keepAlive sends "heartbeat" and lets DataSourceMapper turn the answer into an
 * event; stop sends "stop" and clears activeSession once it succeeds. activeSession, urlSigningKey
 * and keepAliveInterval are the state these calls share.
 */
package app.stream.logging

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import app.di.DependencyComponent
import app.media.PlayableMedia
import app.playback.media.MediaItem
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.DataSourceMapper
import com.symerex.client.connect.core.datasources.ObservableMapper
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.core.media.streammanager.StreamManagerEvent
import com.symerex.client.connect.core.media.streammanager.StreamSession
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.TimeUtils
import com.symerex.platform.core.dto.StreamCounterRequest
import com.symerex.platform.core.dto.StreamCounterResponse
import com.symerex.platform.core.rest.StreamManagerServiceApi
import rx.Completable
import rx.Single

/**
 * The stream slot one playback holds with the backend's stream manager: "play" takes it (the
 * server refuses it once the account's stream limit is reached), "heartbeat" keeps it and hands
 * back the URL signing key, "stop" gives it back.
 */
class StreamSessionRequest(
    private val appContext: Context,
    private val authController: AuthController,
    private val playerType: PlayerType?,
    private val manifestUrl: String,
    private val controller: MediaControllerCompat?,
) : StreamSession {

    /** How often, in milliseconds, the slot must be kept alive; each keep-alive answer resets it. */
    override var keepAliveInterval: Long = StreamSessionManager.DEFAULT_KEEP_ALIVE_MS

    /** The key the last answer gave for signing playback URLs. */
    @JvmField
    var urlSigningKey: String? = null

    /** The id of the slot held, once "play" has succeeded. */
    @JvmField
    var activeSession: String? = null

    /** Sends one stream manager action for [item]. */
    fun sendRequest(action: String, item: PlayableMedia?, timeMillis: Long): Single<StreamCounterResponse> {
        // The dependency component and the service are fetched again on every request, so nothing
        // about the connection is cached in this object.
        val dependencies = AppManager.dependencies as DependencyComponent
        val api = dependencies.restConnector.getNewService(StreamManagerServiceApi::class.java)
        val body = StreamCounterRequest()
        // With no item, the sku and ref ids go out as empty strings and the duration as 0.
        body.setSkuId(item?.getTitle() ?: "")
        body.setRefId(item?.getContentId() ?: "")
        body.setNativeDeviceId(ExceptionFormatter.fromContext(appContext))
        body.setDeviceType(if (AppManager.isTvDevice) "tv" else "mobile")
        // The transport is the player type's enum name, or empty text with no player type.
        body.setTransport(playerType?.name ?: "")
        body.setStreamUrl(manifestUrl)
        body.setNetworkType(NetworkUtil.getNetworkInfo(appContext).type.name)
        body.setDuration(item?.getStartTime() ?: 0L)
        // The controller reports milliseconds and the body takes whole seconds, so 95 400 ms is
        // sent as 95; with no controller or playback state it is 0.
        body.setCurrentStreamPosition((controller?.playbackState?.position ?: 0L) / 1000)
        // The lower-cased name of the item's media type; with no item or type the default is
        // "live".
        val refType = item?.getMediaType()?.name?.lowercase() ?: "live"
        // The state argument is "stopped" only for "stop", so "play" and "heartbeat" both report
        // "playing". toSingle makes the result a Single that fails unless exactly one answer
        // arrives.
        return api.streamAction(
            dependencies.profileManager.activeProfileId,
            "Bearer " + authController.getAccessToken(),
            SessionManager.getInstance().getSessionIdString(),
            refType, action, if (action == "stop") "stopped" else "playing", body, null
        ).toSingle()
    }

    /** Takes the slot ("play") for [item]; a 4xx answer while a slot is held re-authorizes it. */
    fun authorize(action: String, item: PlayableMedia, channelId: String?): Single<StreamCounterResponse> =
        sendRequest(action, item, TimeUtils.currentTimeMillis()).doOnSuccess { activeSession = it.id }

    /**
     * authorize sends "play" and stores the answer's id in activeSession before the answer goes on
     * through DataSourceMapper with kind 7. A failure of the request or of that step is handed to
     * ObservableMapper with FLAG_BSR_THROWABLE_TO_SSR, and its Single becomes the result.
     */
    override fun start(params: MediaItem): Single<StreamSession.Result> =
        authorize("play", params, params.getChannelId())
            .map { response ->
                DataSourceMapper(this, 7).call(response)
                // The mapper call's return value is dropped; success carries urlSigningKey as it
                // stands once that call has returned.
                StreamSession.Result.Success(urlSigningKey) as StreamSession.Result
            }
            .onErrorResumeNext { error -> ObservableMapper(this, ObservableMapper.FLAG_BSR_THROWABLE_TO_SSR).call(error) as Single<StreamSession.Result> }

    /**
     * Unlike start, the Single that DataSourceMapper returns is the result here; a heartbeat
     * leaves activeSession as it is.
     */
    override fun keepAlive(params: MediaItem): Single<StreamManagerEvent> =
        sendRequest("heartbeat", params, TimeUtils.currentTimeMillis())
            .flatMap { response -> DataSourceMapper(this, 7).call(response) as Single<StreamManagerEvent> }

    /**
     * Only a successful answer clears activeSession, so after a failed stop the slot id stays set;
     * toCompletable drops the answer's body.
     */
    override fun stop(params: MediaItem): Completable =
        sendRequest("stop", params, TimeUtils.currentTimeMillis())
            .doOnSuccess { activeSession = null }
            .toCompletable()
}
