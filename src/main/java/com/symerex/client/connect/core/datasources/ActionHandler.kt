/*
 * Bundles many small callbacks into one class. Each instance holds a target object and an integer
 * kind. Whichever interface method runs (RxJava 3 apply, RxJava 1 call, or the dialog onClick)
 * switches on kind, casts target and the incoming value to the types that branch needs, and acts
 * on them. Each method reads the kind numbers separately, so kind 1 builds a Completable in apply
 * but stores content into a map in call. A kind paired with the wrong target or argument type
 * fails with a ClassCastException at the cast, not at construction.
 */
package com.symerex.client.connect.core.datasources

import app.error.NetworkErrorAlert as ErrorAlert
import android.content.DialogInterface
import android.util.TimingLogger
import android.view.View
import bratera.PlaybackCheck as PlaybackAuthorizer
import app.details.modules.ModuleListActivity as ContentListFragment
import sections.DataSourceLoadable as ListCache
import changes.ChangeNotifier
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.location.DmaProvider
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.models.SeriesEpisodes
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.postroll.PostrollAd
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.QuotaChangeModel
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ErrorMessages
import com.symerex.client.connect.core.util.rx.Debouncer
import com.symerex.client.connect.mobile.BaseContentFragment
import com.symerex.client.connect.mobile.RecordingQuotaObserver
import com.symerex.client.connect.mobile.epg.LiveFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.settings.DnsFragment
import com.symerex.client.connect.tv.TvMainFragment as TvActivity
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.pcdScreen.PCDNetworkTitleViewFragment
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.StringUtils
import app.movies.MovieRecordingDetailsFragment2 as DetailsFragment
import app.error2.ErrorLabel as DiagnosticCode
import alert.AlertBase as DialogHelper
import alert.ErrorAlert as ErrorDialog
import alert.SimpleAlert as MessageDialog
import app.eas.alert.AlertSound as AlertContent
import app.eas.alert.Disposable as EasAlertListener
import alert.AlertManager
import player.PlayerFragment
import presenters.RowPresenter
import symerex.dalnovik.SeriesRecordedDetailsFragment as RecordingsFragment
import symerex.dalnovik.SeriesScheduledDetailsFragment as ScheduledRecordingsFragment
import rows.RowController
import rows.RowData
import playback.PlaybackSession
import app.details.episodes.ShowRelatedAction as ListTask
import app.details.episodes.SeriesPresenter as ListTaskFactory
import java.io.File

/**
 * Callback whose work is selected by [kind], applied to [target].
 */
internal class ActionHandler(val target: Any?, val kind: Int) :
        rx.functions.Action1<Any?>, DialogHelper.ButtonListener, io.reactivex.rxjava3.functions.Function<Any, Any> {

    /**
     * Maps a reactive value to a new object or Completable. Kinds 0 to 2 are matched by number,
     * and every other kind is treated as an alert paired with a file.
     */
    override fun apply(o1: Any): Any {
        return when (kind) {
            0 -> {
                val factory = target as ListTaskFactory
                val list = o1 as List<*>?
                ListTask(0, factory, list)
            }
            1 -> {
                val authorizer = target as PlaybackAuthorizer
                val authorized = o1 as Boolean
                // A true flag completes at once. False fails the stream with a PlaybackException
                // carrying the authorizer's priority, so downstream error handling receives the
                // denial.
                if (authorized) {
                    io.reactivex.rxjava3.core.Completable.complete()
                } else {
                    io.reactivex.rxjava3.core.Completable.error(PlaybackException(authorizer.priority))
                }
            }
            2 -> {
                val listener = target as EasAlertListener
                val e = o1 as Throwable?
                EventLogger.getInstance().logError("TVEASAlertListener", "could not render alert: {}", e)
                // After a render failure the stored last alert id is overwritten with an empty
                // string, and the stream still completes normally, so the render error does not
                // propagate further.
                val editor = listener.preferences.editor
                editor.putString("last_eas_alert_id", "")
                editor.apply()
                io.reactivex.rxjava3.core.Completable.complete()
            }
            else -> {
                // Any kind other than 0, 1 or 2 lands here and pairs the alert's message with the
                // file, which may be null.
                val alert = target as Alert
                val file = o1 as File?
                AlertContent(alert.alert_message, file)
            }
        }
    }

    /**
     * Consumer side, where each kind performs a side effect on target using the emitted value.
     * Kinds not listed here, such as 0, 12 and any number above 20, fall through to the
     * change-notifier branch.
     */
    override fun call(o1: Any?) {
        when (kind) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val map = target as MutableMap<Any?, Any?>
                val data = o1 as ContentData
                // Entries are keyed by content id, so a later item with the same id replaces the
                // earlier one.
                map[data.id] = data
            }
            2 -> {
                val task = target as RowController.LoadTask
                val rowData = o1 as RowData?
                val controller = task.controller
                // The up-focus view is set first, and the row is handed to the host and marked
                // loaded only after it has been bound and refreshed.
                controller.rowView.setFocusUpView(controller.focusUpView)
                val rowView = controller.rowView
                (controller.presenter as RowPresenter).bind(rowView, rowData)
                controller.rowView.refresh()
                controller.host.show(controller.rowView)
                controller.setLoaded(true)
            }
            3 -> {
                val provider = target as DmaProvider
                val e = o1 as Throwable?
                provider.zipCode = null
                provider.dmaName = null
                // The non-null assertion throws if no service error can be extracted from the
                // throwable.
                val error = MobiRestUtility.extractMobiError(e)!!
                // Starts at 8, which only the GA4004 case leaves unchanged. For example, DMA5001
                // gives 9, an unrecognised code gives -1, and a missing code also gives -1.
                var code = 8
                val errorCode = error.errorCode
                if (errorCode != null) {
                    when (errorCode) {
                        "DMA4001" -> code = 6
                        "DMA5001" -> code = 9
                        "DMA5002" -> code = 10
                        "GA4002" -> code = 7
                        "GA4004" -> {
                        }
                        else -> code = -1
                    }
                } else {
                    code = -1
                }
                // The index chosen above and the error's details are combined into a LOC-prefixed
                // label, which goes into the log line below.
                val diagnostic = DiagnosticCode("LOC").apply { index = code }.applyError(error).label()
                val logger = EventLogger.getInstance()
                val errorMessage = error.errorMessage
                logger.logError("DmaProvider",
                        "DMA Service API request failed with $diagnostic, message $errorMessage Stack trace - ${error.stackTraceToString()} ")
                // The event context's zip code is reset to empty, matching the cleared provider
                // fields.
                EventLogger.getInstance().eventContext.updateZipCode("")
            }
            4 -> {
                val logger = target as TimingLogger
                val session = o1 as PlaybackSession?
                logger.addSplit("get session model via program id")
            }
            5 -> {
                val fragment = target as PlayerFragment
                val e = o1 as Throwable?
                fragment.setProgram(null)
                fragment.setChannel(null)
            }
            6 -> {
                val model = target as com.symerex.client.connect.core.models.SeasonModel
                val episodes = o1 as SeriesEpisodes?
                model.seenEpisodes.clear()
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                (target as ListCache).items = o1 as List<Nothing>?
            }
            8 -> {
                val debouncer = target as Debouncer
                val e = o1 as Throwable?
                val handler = debouncer.errorHandler
                if (handler != null) {
                    // The error is forwarded only when the debouncer has a handler set; otherwise
                    // nothing more happens with it.
                    handler.call(e)
                }
            }
            9 -> {
                val fragment = target as BaseContentFragment
                val e = o1 as Throwable?
                if (fragment.userVisibleHint) {
                    ErrorDialog.ErrorAlertBuilder(e!!).show()
                }
                // Loading stops in every case, while the error dialog above appears only when the
                // fragment's user-visible hint is set.
                fragment.stopLoading()
            }
            10 -> {
                val observer = target as RecordingQuotaObserver
                val meter = o1 as QuotaChangeModel
                // The dialog appears only on a change of quota type into ZERO. A repeated ZERO
                // reading, or a change to any other type, shows nothing.
                if (meter.newQuotaType != meter.previousQuotaType) {
                    val type = QuotaType.ZERO
                    if (meter.newQuotaType == type) {
                        val builder = MessageDialog.Builder()
                        builder.messageRes = R.string.no_ndvr_subscription_downgrade_detected
                        builder.positiveButtonRes = R.string.ok
                        builder.singleButton()
                        builder.show()
                    }
                }
            }
            11 -> {
                val fragment = target as LiveFragment
                val tick = o1 as Long?
                fragment.lastVisiblePosition = fragment.getFirstVisiblePosition()
                fragment.onVisible()
            }
            13 -> {
                val fragment = target as ContentListFragment
                val list = o1 as List<*>?
                if (StringUtils.hasItems(list)) {
                    // A non-empty list is appended to the existing items, not swapped in, and the
                    // adapter is refreshed. The empty view and progress bar are updated whether or
                    // not the list had items.
                    fragment.recyclerView.visibility = View.VISIBLE
                    fragment.emptyView.visibility = View.GONE
                    fragment.items.addAll(list!!)
                    fragment.adapter.notifyDataSetChanged()
                }
                fragment.updateEmptyView()
                fragment.progressBar.visibility = View.GONE
            }
            14 -> {
                val fragment = target as MobilePlaybackFragment
                val e = o1 as Throwable?
                fragment.onPlaybackFailed()
            }
            15 -> {
                val fragment = target as DnsFragment
                val e = o1 as Throwable
                val localDnsSwitch = fragment.localDnsSwitch
                val dnsSettings = fragment.dnsRepository
                // Both local and global DNS settings are reset and their switches unchecked before
                // the error message is shown, so the switches reflect the reset values.
                dnsSettings.resetLocalDns()
                localDnsSwitch.isChecked = false
                val globalDnsSwitch = fragment.globalDnsSwitch
                dnsSettings.resetGlobalDns()
                globalDnsSwitch.isChecked = false
                ErrorMessages.show(R.string.get_dns_error_message, e, dnsSettings)
            }
            16 -> {
                // Once content data arrives, the details fragment is marked so that it no longer
                // fetches from the server.
                val fragment = target as DetailsFragment
                val data = o1 as ContentData?
                fragment.fetchFromServer = false
            }
            17 -> {
                val fragment = target as PCDNetworkTitleViewFragment
                val e = o1 as Throwable?
                EventLogger.getInstance()
                        .logError("PCDNetworkTitleViewFragment", "Networks api Error " + RestUtil.diagnosticCode(e))
                val titleListener = fragment.titleListener
                // Even after a networks API failure, the screen title is still pushed to the
                // listener when one is set.
                if (titleListener != null) {
                    titleListener.setTitle(fragment.screenTitle)
                }
            }
            18 -> {
                val session = target as PlaybackSession
                val data = o1 as ContentData?
                val currentEpisode = session.currentEpisode
                val previousEpisode = session.previousEpisode
                // The postroll is replaced only when a postroll manager exists. It is built even
                // when no next content was resolved, so its data may be null.
                val nextUp = TvActivity.postrollManager
                if (nextUp != null) {
                    nextUp.postroll = PostrollAd(currentEpisode, data, previousEpisode)
                }
                // nextContent follows the resolved data exactly: it is cleared to null when
                // nothing resolved, and a warning is logged instead of a debug line.
                if (data != null) {
                    EventLogger.getInstance()
                            .logDebug("BackgroundPlaybackFragment", "Resolved Next Episode is of type - " + data.type)
                    session.nextContent = data
                } else {
                    EventLogger.getInstance()
                            .logWarn("BackgroundPlaybackFragment", "Didn't get Resolved Next Episode")
                    session.nextContent = null
                }
            }
            19 -> {
                val fragment = target as RecordingsFragment
                val e = o1 as Throwable?
                (fragment.mainFragment as TvMainFragment).hideLoading()
                EventLogger.getInstance().logDebug("c", "Error loading content data: $e")
                // Any alert already on screen is dismissed before the error alert with its retry
                // action is built.
                AlertManager.dismissCurrent()
                // The non-null assertion makes a null error throw here.
                val message = "Refresh recordings failed with error: " + e!!.message
                // Without a diagnostic code the alert gets an empty code string. Otherwise a
                // NET-prefixed label is built from that code and the error.
                val diagnosticCode = RestUtil.diagnosticCode(e)
                val details: String
                if (diagnosticCode == null) {
                    details = ""
                } else {
                    val code = DiagnosticCode("NET")
                    code.index = diagnosticCode
                    code.applyError(e)
                    details = code.label()
                }
                val alert = ErrorAlert.ErrorAlertBuilder(message)
                alert.setCode(details)
                // Retry reruns the fragment's refresh.
                alert.setRetryCallback { fragment.onRefresh() }
                alert.show()
            }
            20 -> {
                val fragment = target as ScheduledRecordingsFragment
                val e = o1 as Throwable?
                (fragment.mainFragment as TvMainFragment).hideLoading()
                // The toast shows only while the fragment is visible, but loading is hidden and
                // the error is logged either way.
                if (fragment.isVisible) {
                    ToastHelper.show(fragment.context,
                            fragment.strings.getString(R.string.scheduled_recordings_data_fetch_error),
                            ToastHelper.Duration.LONG)
                }
                EventLogger.getInstance().logDebug("e", "Error loading content data: " + e!!.message)
            }
            else -> {
                val notifier = target as ChangeNotifier
                val value = o1 as Int
                // Listeners are notified before currentValue is updated, and only when the value
                // differs. For example, 3 arriving after 3 notifies nothing.
                if (value != notifier.currentValue) {
                    notifier.notifyChanged(value)
                    notifier.currentValue = value
                }
            }
        }
    }

    /**
     * Handles dialog button presses. All three branches act only on the positive button, and kind
     * 1 also accepts a null target.
     */
    override fun onClick(which: Int) {
        // -1 is the positive dialog button.
        when (kind) {
            0 -> {
                val onConfirm = target as rx.functions.Action0
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onConfirm.call()
                }
            }
            1 -> {
                val onConfirm = target as rx.functions.Action0?
                if (which == DialogInterface.BUTTON_POSITIVE && onConfirm != null) {
                    onConfirm.call()
                }
            }
            else -> {
                // Kinds other than 0 and 1 expect a Kotlin function instead of an RxJava action.
                val onConfirm = target as Function0<*>
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onConfirm.invoke()
                }
            }
        }
    }
}
