/*
 * Runs one of six behaviours chosen by kind, with first, second and third as bound arguments and
 * the call argument t as the runtime value. Kind 0 loads aggregator tile pages in a blocking loop
 * and emits each one. Kind 1 opens a program's details screen or shows a data error, and kind 2
 * hands a completable emitter to the profile manager. Kind 3 handles a record request, kind 4
 * shows a parental PIN dialog tied to a single emitter, and any other kind fills a recently
 * watched card. Each cast throws ClassCastException when the bound values do not match the kind.
 */
package app.tiles3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import alert.ErrorAlert
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.ProgramWrapper
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingActionsBase
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.ConfigParamBuilder
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.playback.ActivitySingleFactory
import com.symerex.client.connect.mobile.playback.PlaybackAlertCallback
import com.symerex.client.connect.mobile.util.OverlayDialogManager
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.StringUtils
import app.config.AppConfig
import app.di.DependencyComponent
import parental.pin.ParentalPinDialog
import app.helpers.CommonUtils
import rx.CompletableEmitter
import app.tv.ui.RecentlyWatchedPresenter
import rx.Emitter
import rx.Observable

/**
 * An action whose behaviour is selected by [kind] and its bound arguments
 */
class DeferredAction(val kind:Int, val first:Any?,
                     val second:Any?, val third:Any?):rx.functions.Action1<Any?> {
    /**
     * Binds kind 2 with the runnable as second and the tag as third, the order in which call reads
     * them.
     */
    constructor(client:ProfileManager, tag:String, action: Runnable):this(2, client, action  , tag)


    override fun call(t: Any?) {
        when (kind) {
            0 -> {
                val params = first as ConfigParamBuilder
                val repository = second as AggregatorTileRepository
                val tileListId = third as String
                val emitter = t as Emitter<AggregatorTileListResponse>
                // The first page uses the first-page length from client config; later pages use
                // the next-page length set at the end of each pass.
                var length = CoreServices.getClientConfig().getInt("featured_screen_first_page_length")
                // Starts empty so the first request sends no next_tile_id.
                var nextTileId: String? = ""
                // keep loading pages until the response has no next tile id
                do {
                    params.setParam("length", length.toString())
                    // After a response whose next_tile_id is "t2", the next request sends
                    // next_tile_id=t2 with the next-page length; an empty or null id ends the loop
                    // once that response has been emitted.
                    if (StringUtils.hasText(nextTileId)) {
                        params.setParam("next_tile_id", nextTileId!!)
                    }
                    try {
                        EventLogger.getInstance().logDebug("c", "Load next aggregator batch")
                        // Default query parameters are added to the same builder on every pass,
                        // before the map is built.
                        AggregatorTileRepository.DefaultQueryParams.addDefaultParams(params)
                        val map = params.buildParams()
                        val tileListV2: Observable<AggregatorTileListResponse> = repository.mAggregatorAPI.getTileListV2(tileListId, map)
                        // Blocks the calling thread until the first item arrives; single throws if
                        // the stream completes empty, and the catch turns that into onError.
                        val response = tileListV2.take(1).toBlocking().single()
                        EventLogger.getInstance().logDebug("c", "Loaded batch")
                        nextTileId = response.next_tile_id
                        emitter.onNext(response)
                    } catch (e: Exception) {
                        // Any failure ends the stream with onError and skips onCompleted; pages
                        // already emitted stay delivered.
                        emitter.onError(e)
                        return
                    }
                    length = CoreServices.getClientConfig().getInt("featured_screen_next_page_length")
                } while (StringUtils.hasText(nextTileId))
                emitter.onCompleted()
                return
            }
            1 -> {
                val args = first as Activity
                val activityOptionsCompat = second as Intent
                val bundle = third as Bundle?
                val activeProgram = t as ProgramWrapper?
                val appContext = AppConfig.context
                when {
                    // Only a wrapper with a non-null program opens details, launched from the
                    // bound activity with the bound intent and bundle.
                    activeProgram != null
                            && activeProgram.getProgram() != null -> {
                        CommonUtils.launchActivityWithOptions(args,
                                AppConfig.createDetailsIntent(
                                        ContentDataFactory.fromProgram(
                                                activeProgram.getProgram()), null, false), null, 0,activityOptionsCompat,
                                        bundle)
                    }
                    else -> {
                        // A null wrapper or a null program shows a data error alert instead.
                        val simpleException = SimpleException(
                                ErrorType.DATA_ERROR, "program data is null")

                        ErrorAlert.ErrorAlertBuilder(
                                simpleException
                        ).show()

                    }
                }
            }
            2 -> {
                val args = first as ProfileManager
                val action = second as Runnable
                val tag = third as String
                val emitter = t as CompletableEmitter
                // The tag, runnable and emitter go to the profile manager, which decides when the
                // Completable finishes.
                args.loadProfilesLambda(tag, action, emitter)
            }
            3 -> {
                val args = first as RecordingActionHandler
                val callback = second as RecordingCallback
                val data = third as ContentData
                val isBlacked = t as Boolean

                var SUB_MENU_OPEN = RecordingActionHandler.DEFAULT_STATE

                //show blackout msg and finish
                if (isBlacked) {
                    // A blacked-out item shows a long toast with the blackout message and finishes
                    // the action through the callback; presenter must be non-null here or the !!
                    // throws.
                    var presenter = args.presenter!!
                    val blackoutMsg = presenter.stringProvider.getString(R.string.alert_record_blackout_message)
                    val hideAfter = ToastHelper.Duration.LONG
                    ToastHelper.show(presenter.context, blackoutMsg, hideAfter, 24)
                    RecordingActionsBase.finishAction(callback)
                } else if (args.canRecord(data, callback)) {
                    // Otherwise the alert is shown only when canRecord accepts the content and
                    // callback.
                    args
                            .showDalnoVikAlert(data, callback)
                }
                return
            }
            4 -> {
                val args = first as ActivitySingleFactory
                val sup = second as Activity
                val zUp = third as String
                val emitter = t as rx.SingleEmitter<*>
                val overlayHelper = OverlayDialogManager.instance
                // The callback wraps the emitter so the dialog's outcome reaches the single.
                val listener = PlaybackAlertCallback(emitter)
                // While another overlay dialog is showing, no PIN dialog opens and this call
                // signals nothing to the emitter.
                if (!overlayHelper.isShowing()) {
                    overlayHelper.show(ParentalPinDialog(sup,listener, zUp) )
                }
                return
            }
            else -> {
                val args = first as RecentlyWatchedPresenter
                val holder = second as DraweeCardView
                val c = third as ContentData
                val unwrapped = t as ProgramData
                val progressOfProgram = RecentlyWatchedPresenter.NONE
                val content: ContentData = ContentDataFactory.fromProgram(unwrapped)
                // The card's tag holds content built from the program in t, while the title uses
                // the bound content's channel name plus its language suffix.
                holder.setTag(content)
                holder
                        .setTitleText(c.epgChannel.channelName
                                + ContentUtils.getLanguageCodeSuffix(c))
                // The content text is the live string in upper case, a space, then the display
                // title of the content built from t.
                holder.setContentText((AppManager.dependencies as DependencyComponent)
                        .stringProvider
                        .getString(R.string.live).uppercase()
                        + " "+
                        RecentlyWatchedPresenter.getDisplayTitle(content))

                // The content description joins the title and content text just set on the card.
                holder.setContentDescription(StringUtils.join(holder.getTitleText().toString(),holder.getContentText()))

            }
        }
    }
}
