/*
 * Implements RxJava 1 and RxJava 3 callbacks, an RxJava 3 mapping function and an alert button
 * listener, all in one class. Every method picks its branch by testing the runtime type of target
 * in order, so the first matching type wins. It then casts the value it received to what that
 * branch expects. A call site can therefore use an instance only through the methods whose
 * branches list its target's type.
 */
package com.symerex.client.connect.core

import alert.AlertBase
import android.content.Context
import android.content.DialogInterface
import app.content.GuidePreviewController
import app.eas.alert.AlertListenerSubscriber
import app.eas.alert.AlertSound
import app.eas.alert.EasAlertFragment
import app.movies.MovieRecordingDetailsFragment2
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgContentView
import com.symerex.client.connect.core.epg.EpgDataLoader2
import com.symerex.client.connect.core.epg.EpgFragment
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.ContentDetailModel
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.RecentsHelper
import com.symerex.client.connect.mobile.SessionHandler
import com.symerex.client.connect.mobile.epg.LiveFragment
import com.symerex.client.connect.mobile.vidselection.VidSelectionActivity
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.rest.data.RecentsListItem
import app.tv.playback.TvPlaybackResolutionPresenter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import rx.functions.Action1
import sections.AggregatorSection

/**
 * One class serves the result and button callbacks of many call sites. The pair of [kind] and the
 * type of [target] picks the call site; a mismatched pair fails with ClassCastException.
 */
class ResultHandler @JvmOverloads constructor(
    private val target: Any?,
    private val kind: Int = 0,
) : Action1<Any?>, io.reactivex.rxjava3.functions.Consumer<Any>, io.reactivex.rxjava3.functions.Function<Any, Any>,
    AlertBase.ButtonListener {

    /** Mapping function: the client config response as JSON, or the action an alert sound plays. */
    override fun apply(t: Any): Any {
        // With a Context target, the string form of t must be a JSON object, since JSONObject
        // throws JSONException otherwise. Any other target takes the alert branch.
        return when (target) {
            // The client config arrives as a Gson tree; the config code reads org.json objects.
            is Context -> JSONObject(t.toString())
            // Shows the emergency alert with its sound and completes once the alert is done.
            else -> {
                val owner = target as app.eas.alert.Disposable
                // fromObservable drops whatever items the alert subscriber emits and passes on
                // only completion or an error.
                Completable.fromObservable(Observable.create(AlertListenerSubscriber(owner, EasAlertFragment(), t as AlertSound)))
            }
        }
    }

    /** RxJava 1 result and error callbacks. */
    override fun call(t: Any?) {
        // call has no else branch, so a null target or an unlisted type does nothing here, whereas
        // accept below logs such targets.
        when (target) {
            is CoreActivity -> CoreActivity.handleStartupError(target, t as Throwable)
            is AggregatorSection -> target.items = t as MutableList<ContentData>
            is ContentDetailModel -> EventLogger.getInstance().logDebug("ContentDetailModel", "Loaded details: {}", (t as ContentData?)?.id)
            is LiveFragment -> target.adapter.notifyDataSetChanged()
            // The preview of the selected program is loaded: its overlay shows the program's info card.
            is GuidePreviewController -> target.overlay?.let {
                // The overlay is shown before the card is injected and before the listener is
                // told. A null overlay skips all three steps.
                it.show()
                (((target.host as EpgContentView).presenter as EpgFragment).actionHandler as guide.GuideActionHandler).injectInlineView(it, t as app.content.PlaybackContent)
                target.listener.onOverlayShown(it)
            }
            is EpgDataLoader2 -> EventLogger.getInstance().logError("EpgDataLoader2", "Guide update failed: {}", t)
            // The episodes of a series whose series has no media of its own go to the recents.
            is ContentData -> {
                // t may be null. A null or empty list saves nothing; otherwise only the first
                // episode is saved, so three episodes give a one-item recents list.
                val episodes = t as List<ContentData>?
                if (!episodes.isNullOrEmpty()) {
                    // The recents item takes the target's refType, not a ref type of the episode
                    // itself.
                    RecentsHelper.saveRecents(arrayListOf<RecentsListItem>(RecentsHelper.createRecentsItem(episodes[0], target.refType)))
                }
            }
            is ContentHost -> EventLogger.getInstance().logError("ResultHandler", "Channel info failed to load: {}", t)
            // The fetched offers, merged with the purchased offers' thumbnails, fill the catalog.
            is offer.OfferCatalog -> target.setOffers(t as List<com.symerex.client.rest.data.OfferData>)
        }
    }

    /** RxJava 3 result and error callbacks. */
    override fun accept(t: Any) {
        // A null target also falls to else, so an unmatched error is still logged.
        when (target) {
            // A new dictionary language relaunches the screens in it.
            is SessionHandler -> CoreActivity.handleLanguageChanged(target.activity, t as String)
            is DalnoVikItem -> target.flagged = (t as String).isNotEmpty()
            is VidSelectionActivity -> {
                EventLogger.getInstance().logError("VidSelectionActivity", "Could not load the providers: {}", t)
                // After logging, the screen switches to its empty state.
                target.showEmptyState()
            }
            is EasAlertFragment -> {
                EventLogger.getInstance().logError("EasAlertFragment", "Alert sound failed: {}", t)
                target.scheduleDismiss(false)
            }
            else -> EventLogger.getInstance().logError("ResultHandler", "Load failed: {}", t)
        }
    }

    /** Alert buttons. */
    override fun onClick(which: Int) {
        // which is the dialog button code. Any code other than BUTTON_NEGATIVE leaves the retry
        // uncalled, while the two navigator branches pop on every button.
        when (target) {
            // The retry callback of a network error alert runs on its "try again" button.
            is rx.functions.Action0 -> if (which == DialogInterface.BUTTON_NEGATIVE) target.call()
            is MovieRecordingDetailsFragment2 -> (target.menuHost as TvUiNavigator).doPop(true)
            is TvPlaybackResolutionPresenter -> (target.menu as TvUiNavigator).doPop(true)
        }
    }
}
