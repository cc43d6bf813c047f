/*
 * Routes many unrelated callback interfaces through one class: every call casts the stored target
 * to the type that callback works on and, where one interface serves several screens or tasks,
 * switches on kind to pick the behaviour. The two constructor fields are its only state, and they
 * are fixed per instance, so a caller must pair each target with the kind whose branch expects
 * that type; a mismatched pair fails at the cast with a ClassCastException. The private extension
 * members above give the branches uniform names for members of the target classes. Results go
 * straight back to the target, its host navigator, a store or an emitter.
 */
package app.callbacks

import com.google.android.material.internal.ViewUtils

import app.di.DependencyComponent

import listeners.ContentActionHandler as ContentActionsFragment
import alert.AlertBase
import alert.ErrorAlert.ErrorTypeCallback as ErrorDialogs
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TimingLogger
import android.view.Display
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.Metadata
import androidx.media3.exoplayer.KindRunnable
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreActivity
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.epg.EpgDataLoader2
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.context.DeviceInfo
import com.symerex.client.connect.core.log.event.context.EventContext
import com.symerex.client.connect.core.login.IPChecker
import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask
import com.symerex.client.connect.core.login.tasks.LiteUXModeCheckTask
import com.symerex.client.connect.core.models.DalnoVikItem
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.symerex.client.connect.core.ott.OttHelper as OttContentHelper
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.recording.RecordingResultListener
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.DalnoVikModel
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptions
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.ContentUtils as UiUtils
import com.symerex.client.connect.mobile.login.LoginFragment
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.connect.mobile.menu.MenuAdapter
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.vidselection.VidListAdapter
import com.symerex.client.connect.tv.LoginStatusChangeController as LaunchController
import com.symerex.client.connect.tv.TvMainFragment as PinEntryHost
import com.symerex.client.connect.tv.TvUiNavigator as TvMenuNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment as MenuFragment
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.connect.tv.playback.PlaybackOptionPresenter
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView
import com.symerex.client.personalization.objectbox.RecentsData
import com.symerex.client.personalization.objectbox.RecentsDataCursor
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils as ListUtils
import app.di.AppComponent
import dialogs.DialogController
import flow.FlowStep
import app.browse.BrowseBaseFragment as GridBrowseFragment
import app.browse.PagingLoader as GridRowsLoader
import app.parentalcontrol.CreatePinFragment as AddPinFragment
import app.parentalcontrol.PinBaseFragment as BasePinFragment
import app.parentalcontrol.ChangePinFragment
import app.parentalcontrol.CreatePinFragment
import app.parentalcontrol.ConfirmPinFragment as PinAddedFragment
import app.parentalcontrol.ConfirmPinFragment as VerifyPinFragment
import app.details2.DetailsPlaybackActivity as PlayerControlsFragment
import app.personalization.RecentItem
import app.personalization.RecentsRepositoryImpl as RecentsSyncer
import symerex.dalnovik.SeriesScheduledDetailsFragment as EpisodeRecordingFragment
import symerex.dalnovik.RecordingDetail as RecordingDetailsFragment
import com.symerex.client.connect.tv.settings.recording.RecordingSettingsFragment as RecordOptionsFragment
import bratera.PlaybackCheck as BaseRequest
import playback.PlaybackSession as SessionModel
import app.details.episodes.TaskRunnable as RunnableAction
import app.tv.episodes.ContentClickListener as ActionClickListener

// The members this file's branches name, on the classes that hold them.
private fun ContentActionsFragment.onPrimaryAction(data: ContentData) =
    app.tv.playback.PlaybackLauncher.startPlayback(data, menuHost, contentHost, false)
/**
 * Used for action id 2; it forwards the same content to the fragment's content selection.
 */
private fun ContentActionsFragment.onSecondaryAction(data: ContentData) = onContentSelected(data)
/**
 * Used for action id 3; the clicked content is not passed on, only the row selection is reported.
 */
private fun ContentActionsFragment.onTertiaryAction() = onRowSelected()
/**
 * Holds the ListRows built from loaded pages; its size is the number of rows already built, which
 * is where the next page's row building starts.
 */
private val GridRowsLoader.rowsAdapter get() = rowAdapter
/** The source the pages come from; paging is complete once it has no more. */
private val GridRowsLoader.pagingState: ContentDataSource<*> get() = dataSource
/**
 * A source is complete once it reports no more pages; accept(o, o1) then rounds the row count up
 * so the last partial row is built.
 */
private fun ContentDataSource<*>.isComplete() = !isHasMore
private fun GridBrowseFragment.showProgress(show: Boolean) = showLoading(show)
private val GridBrowseFragment.placeholderView get() = noResultsView
private fun GridBrowseFragment.displayItems(items: List<ContentData>) = showContent(items)
private val GridBrowseFragment.dataSourcePair get() = contentLoader
/**
 * Settable so that a freshly loaded first list can install a new loader, replacing any loader the
 * fragment held before.
 */
private var GridBrowseFragment.rowsLoader: GridRowsLoader?
    get() = pagingLoader
    set(loader) { pagingLoader = loader }
/** The player's controller in the activity's playback overlay, while one plays. */
private val PlayerControlsFragment.playbackController get() = playbackHolder?.fragment?.playbackGestureController
/** The scheduled series screen's program is the series it lists. */
private val EpisodeRecordingFragment.program: ContentData get() = model.seriesContent!!
/** The loaded episode must be there; no OTT step prepares it further. */
private fun OttContentHelper.prepare(episode: ContentData?) {
    // Throws IllegalStateException for a null episode, so the loaded-episode branch fails before
    // it logs.
    checkNotNull(episode)
}
private val RecentItem.data get() = listItem
/**
 * May be null; it is passed unchanged to the store query and to the task that writes recents.
 */
private val RecentsSyncer.profileId: String? get() = userId
private val RecentsSyncer.recentsStore get() = store
/** The PIN screen's host is the TV main fragment; a PIN sent for creation shows its spinner. */
private val CreatePinFragment.pinEntryHost get() = contentHost
private fun PinEntryHost.onPinSubmitted() = showLoading()
/**
 * The PIN branches call verifyPin, createPin or changePin on what this returns.
 */
private fun BasePinFragment.getViewModel() = parentalControlsUseCase

/**
 * Shared implementation of many small callbacks. [kind] selects which behaviour a call runs
 * and [target] is the object that behaviour works on.
 */
@Suppress("UNCHECKED_CAST")
class ListenerAdapter(@JvmField val target: Any?, @JvmField val kind: Int) :
    androidx.media3.common.util.ListenerSet.Event<Any?>,
    androidx.media3.exoplayer.video.VideoFrameReleaseHelper.DisplayHelper.Listener,
    androidx.core.view.accessibility.AccessibilityViewCommand,
    androidx.core.view.accessibility.AccessibilityManagerCompat.TouchExplorationStateChangeListener,
    android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener,
    ViewUtils.OnApplyWindowInsetsListener,
    EpgDataLoader2.ProgramsListener,
    io.objectbox.query.QueryFilter<Any?>,
    io.reactivex.rxjava3.core.CompletableOnSubscribe,
    ErrorDialogs,
    rx.functions.Func2<Any?, Any?, Any?>,
    MenuAdapter.Listener,
    VidListAdapter.SelectionListener,
    DialogController.OnDismissListener,
    io.reactivex.rxjava3.functions.BiConsumer<Any, Any>,
    ActionClickListener,
    CustomPinEditTextView.PinListener,
    com.google.android.gms.tasks.OnSuccessListener<Any?>,
    io.reactivex.rxjava3.functions.Consumer<Any>,
    rx.functions.Action1<Any?>,
    AlertBase.ButtonListener,
    RecordingResultListener {

    /**
     * Chooses by the action's id alone: 1 starts playback with the flag false, 2 selects the
     * content, 3 selects the row, and any other id does nothing.
     */
    override fun onContentClicked(action: androidx.leanback.widget.Action, data: ContentData) {
        val fragment = target as ContentActionsFragment
        val actionId = action.id
        if (actionId == 1L) {
            fragment.onPrimaryAction(data)
        } else if (actionId == 2L) {
            fragment.onSecondaryAction(data)
        } else if (actionId == 3L) {
            fragment.onTertiaryAction()
        }
    }

    /**
     * Ignores the view and the arguments and reports whether the drag handle's click handling ran,
     * as performClick returns.
     */
    override fun perform(view: View, arguments: androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments?): Boolean {
        val handleView = target as BottomSheetDragHandleView
        return handleView.performClick()
    }

    /** Appends a loaded page and adds a row for every row that is now complete. */
    override fun accept(o: Any, o1: Any) {
        // Here o is the newly loaded page, appended to the loader's shared item list; o1 is not
        // read.
        val loader = target as GridRowsLoader
        val list = o as List<ContentData>
        val items = loader.items
        items.addAll(list)
        val columns = GridBrowseFragment.columns
        val rowsAdapter = loader.rowsAdapter
        // Starting from the built row count means rows from earlier pages are never rebuilt; only
        // rows from here up to rowCount are added.
        var row = rowsAdapter.size()
        // Rows are counted by whole columns: while paging is still going on, only full rows are
        // built, and a partial last row waits for the next page. Once paging is complete, the
        // count rounds up, so the partial last row is built too. For example, 10 items with 4
        // columns gives 10/4 = 2 rows while incomplete
        // and (10+3)/4 = 3 rows otherwise.
        val rowCount = (if (loader.pagingState.isComplete()) items.size + columns - 1 else items.size) / columns
        var nextRow: Int
        while (row < rowCount) {
            val rowAdapter = androidx.leanback.widget.ArrayObjectAdapter(loader.cardPresenter)
            val size = items.size
            nextRow = row + 1
            // Row r takes the items from r*columns up to the end of the list or (r+1)*columns.
            // With 10 items, 4 columns and row 2, that is items 8 and 9, so the last row holds two
            // cards.
            rowAdapter.addAll(0, items.subList(row * columns, Math.min(size, columns * nextRow)))
            // Rows are added in order, so the index equals the adapter's current size and each row
            // goes at the end.
            rowsAdapter.add(row, androidx.leanback.widget.ListRow(rowAdapter))
            row = nextRow
        }
        val action = RunnableAction(loader, 10)
        // The follow-up action is run as a completable on the main thread, after the
        // rows have been added.
        io.reactivex.rxjava3.core.Completable.fromAction(action).subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Dismissal of the launch flow's dialog step.
     */
    override fun onDismiss() {
        val step: FlowStep = target as LaunchController.DialogStep
        // The shared active-dialog slot is cleared first, so by the time the step finishes it no
        // longer refers to the dismissed dialog.
        DialogController.activeDialog = null
        step.finish()
    }

    /**
     * Kinds 0 to 2 each serve one recording screen; any other kind forwards the result to the
     * target as a listener, and a null target drops it.
     */
    override fun onRecordingResult(status: Int, success: Boolean) {
        when (kind) {
            0 -> {
                val fragment = target as RecordOptionsFragment
                // Both paths return to the previous menu; only a success with status 4 or 2 also
                // runs the screen's onScheduled action, when one is set.
                if (success && (status == 4 || status == 2)) {
                    fragment.onScheduled?.call()
                    (fragment.menuHost as TvMenuNavigator).goBack(true)
                } else {
                    (fragment.menuHost as TvMenuNavigator).goBack(true)
                }
            }
            // The details screen refreshes only on success; failures leave it unchanged.
            1 -> {
                val fragment = target as RecordingDetailsFragment
                if (success) {
                    fragment.refreshRecordingState()
                }
            }
            2 -> {
                val fragment = target as EpisodeRecordingFragment
                if (success) {
                    // For status 6 the screen stays open while any recording of the series is
                    // still active, and only refreshes.
                    if (status == 6) {
                        val recordings = RecordingUtils.getRecordings(fragment.program.id)
                        // A null or empty list of recordings skips the loop and leads straight to
                        // navigation.
                        if (ListUtils.isNotEmpty(recordings)) {
                            for (recording in recordings) {
                                if (RecordingUtils.isRecordingActive(recording)) {
                                    fragment.refreshRecordingState()
                                    return
                                }
                            }
                        }
                        // With no active recording left, the screen goes back, and menus are
                        // closed only if that back step reports true.
                        val navigator = fragment.menuHost as TvMenuNavigator
                        if (navigator.goBack(true)) {
                            navigator.closeMenus()
                        }
                    } else if (status == 2) {
                        fragment.refreshRecordingState()
                    }
                }
            }
            else -> {
                val listener = target as RecordingResultListener?
                listener?.onRecordingResult(status, success)
            }
        }
    }

    /**
     * Kinds 0 to 11 treat the target as a one-argument function and pass the value through; any
     * other kind ignores the value.
     */
    override fun call(o: Any?) {
        when (kind) {
            // These kinds forward the value to a wrapped function.
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 -> {
                val function = target as (Any?) -> Unit
                function.invoke(o)
            }
            else -> {
                val model = target as DalnoVikModel
                // Resets the model's recording options for its series, with an empty list and no
                // further option.
                model.recordingOptions = DalnoVikOptions(model.seriesId, emptyList(), null)
            }
        }
    }

    /**
     * An ObjectBox filter: a recents row is kept only if its content id is in the target list of
     * ids.
     */
    override fun keep(o: Any?): Boolean {
        return (target as List<*>).contains((o as RecentsData).getContentId())
    }

    /**
     * Kind 0 serves a network dialog, kind 1 a playback options menu, and any other kind a PIN
     * confirmation screen.
     */
    override fun onClick(which: Int) {
        when (kind) {
            0 -> {
                val context = target as Context
                // Only button -2 opens the airplane-mode settings; the network dialog is dismissed
                // for every button.
                if (which == -2) {
                    val intent = Intent("android.settings.AIRPLANE_MODE_SETTINGS")
                    // The new-task flag lets a context that is not an activity start the settings
                    // screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                UiUtils.dismissNetworkDialog()
            }
            1 -> {
                // With no menu host attached, the click does nothing.
                val host = (target as PlaybackOptionPresenter).menuHost
                if (host != null) {
                    (host as TvMenuNavigator).goBack(true)
                }
            }
            else -> {
                // Any kind other than 0 or 1 expects the PIN confirmation screen and goes back one
                // menu level.
                val fragment: MenuFragment = target as PinAddedFragment
                (fragment.menuHost as TvMenuNavigator).goBack(true)
            }
        }
    }

    /**
     * Relative start and end padding are mapped to left and right, so they swap in right-to-left
     * layouts. With start 16, end 8, a left inset of 0 and a right inset of 24, an RTL toolbar
     * gets left 0+8=8 and right 24+16=40.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat, padding: ViewUtils.RelativePadding): WindowInsetsCompat {
        val toolbar = (target as SearchView).toolbar
        val isRtl = ViewUtils.isLayoutRtl(toolbar)
        val startPadding = if (isRtl) padding.end else padding.start
        val endPadding = if (isRtl) padding.start else padding.end
        toolbar.setPadding(insets.getSystemWindowInsetLeft() + startPadding, padding.top, insets.getSystemWindowInsetRight() + endPadding, padding.bottom)
        // Top and bottom keep the relative padding without insets, and the insets are returned as
        // they came.
        return insets
    }

    /**
     * Kinds 11, 12, 15 and 16 each have a handler; any other kind treats the target as the login
     * view.
     */
    override fun onError(type: ErrorType?) {
        when (kind) {
            11 -> ForegroundRestoreLoggedInStateTask.handleError(target as ForegroundRestoreLoggedInStateTask, type)
            12 -> LiteUXModeCheckTask.handleError(target as LiteUXModeCheckTask, type)
            15 -> {
                // Kind 15 ignores the error type and stops playback only if a controller is
                // present.
                val controller = (target as PlayerControlsFragment).playbackController
                controller?.stop()
            }
            16 -> LoginFragment.handleError(target as LoginFragment, type)
            else -> LoginView.handleError(target as LoginView, type)
        }
    }

    /**
     * Kind 25 verifies, 26 moves to confirmation, 27 creates, and any other kind changes the PIN.
     */
    override fun onPinEntered(pin: String?) {
        when (kind) {
            25 -> {
                val fragment: BasePinFragment = target as VerifyPinFragment
                // A null PIN is ignored and nothing is verified.
                if (pin != null) {
                    fragment.getViewModel().verifyPin(pin)
                }
            }
            26 -> {
                // The entered PIN is not stored here; it travels under the key "pinAdded" to the
                // confirmation screen pushed onto the navigator.
                val fragment = target as AddPinFragment
                val binding = fragment.binding
                val pinView = binding.pin as TVCustomPinEditTextView
                // The keyboard is hidden before the next screen is pushed.
                UiUtils.hideKeyboard(pinView)
                val nextFragment = PinAddedFragment()
                val bundle = Bundle()
                bundle.putCharSequence("pinAdded", pin)
                nextFragment.arguments = bundle
                (fragment.menuHost as TvMenuNavigator).pushFragment(nextFragment)
            }
            27 -> {
                // The host's spinner shows before the PIN is created; a null PIN or result
                // callback then throws NullPointerException with the spinner already up.
                val fragment = target as CreatePinFragment
                (fragment.pinEntryHost as PinEntryHost).onPinSubmitted()
                val viewModel = fragment.getViewModel()
                val enteredPin = pin!!
                val callback = fragment.resultCallback!!
                viewModel.createPin(enteredPin, callback)
            }
            else -> {
                // Without a result callback nothing is changed; with one, the PIN must not be
                // null.
                val fragment = target as ChangePinFragment
                val callback = fragment.resultCallback
                if (callback != null) {
                    val viewModel = fragment.getViewModel()
                    viewModel.changePin(pin!!, callback)
                }
            }
        }
    }

    /**
     * Combines a playback session with an optional recording and returns the same session object;
     * a null recording leaves it untouched and adds no timing split.
     */
    override fun call(o: Any?, o1: Any?): Any? {
        val timingLogger = target as TimingLogger
        val session = o as SessionModel
        val recording = o1 as Recording?
        if (recording != null) {
            session.recordingContent = ContentDataFactory.fromRecording(recording, session.getProgramData(), true)
            timingLogger.addSplit("set recording on session model")
        }
        return session
    }

    /**
     * Delivers one event to one listener: the target holds the event's payload and o is the
     * listener. Kind 1 delivers track changes; any other kind delivers metadata.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            1 -> {
                val update = target as androidx.media3.common.Tracks
                val listener = o as androidx.media3.common.Player.Listener
                listener.onTracksChanged(update)
            }
            else -> {
                val metadata = target as Metadata
                (o as androidx.media3.common.Player.Listener).onMetadata(metadata)
            }
        }
    }

    /**
     * Completion or failure is left to the IP check, which receives the emitter.
     */
    override fun subscribe(emitter: io.reactivex.rxjava3.core.CompletableEmitter) {
        IPChecker.runCheck(target as IPChecker, emitter)
    }

    /**
     * Vsync duration is one second in nanoseconds divided by the refresh rate, and the offset is
     * 80% of it. At 60 Hz: 1E9/60 truncates to 16,666,666 ns, and 16,666,666*80/100 gives
     * 13,333,332 ns.
     */
    override fun onDefaultDisplayChanged(display: Display?) {
        val helper = target as androidx.media3.exoplayer.video.VideoFrameReleaseHelper
        if (display != null) {
            helper.vsyncDurationNs = (1E9 / display.refreshRate).toLong()
            helper.vsyncOffsetNs = helper.vsyncDurationNs * 80L / 100L
        } else {
            androidx.media3.common.util.Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate")
            // Without a display both fields get the same fixed value instead of a computed one.
            helper.vsyncDurationNs = -9223372036854775807L
            helper.vsyncOffsetNs = -9223372036854775807L
        }
    }

    /**
     * The task's result is not read; any success logs and emits true to the waiting single
     * subscriber.
     */
    override fun onSuccess(o: Any?) {
        val emitter = target as rx.SingleSubscriber<Boolean>
        val log = EventLogger.getInstance()
        log.logDebug("LocationChecker", "All location settings are satisfied")
        emitter.onSuccess(true)
    }

    /**
     * The search bar can take focus in touch mode only while touch exploration is enabled.
     */
    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val searchBar: View = target as SearchBar
        searchBar.setFocusableInTouchMode(enabled)
    }

    /**
     * Kind picks the consumer; each branch casts o to the value that kind receives.
     */
    override fun accept(o: Any) {
        when (kind) {
            0 -> CoreActivity.handleLanguageChanged(target as CoreActivity, o as String)
            1 -> {
                val info = o as AdvertisingIdClient.Info
                // With ad tracking limited, "0" is stored instead of the id.
                (target as DeviceInfo).DeviceAdId = if (info.isLimitAdTrackingEnabled) "0" else info.id
            }
            // Kind 2 logs a failed request under the request's simple class name; a null message
            // appears in the text as "null".
            2 -> {
                val request = target as BaseRequest
                val e = o as Throwable
                EventLogger.getInstance()
                    .logError("a", request.javaClass.simpleName + " Error occurred. Message: " + e.message)
            }
            // Kind 3 stores the episode before the prepare check, so a null value is stored and
            // then throws.
            3 -> {
                val model = target as DalnoVikItem
                model.previousEpisode = o as ContentData
                OttContentHelper.prepare(model.previousEpisode)
                EventLogger.getInstance()
                    .logDebug("p", "Finished Loading latest available episode: " + model.previousEpisode)
            }
            4 -> {
                val fragment = target as MobilePlaybackFragment
                fragment.onLoadFailed()
            }
            // Kind 5 ignores the value and continues the launch with false.
            5 -> {
                val controller = target as LaunchController
                controller.continueLaunch(false)
            }
            // Kind 6 hides progress and the placeholder, shows the list, then builds a new rows
            // loader from the content loader's value and extra; that value must be a
            // ContentDataSource.
            6 -> {
                val fragment = target as GridBrowseFragment
                val list = o as List<ContentData>
                fragment.showProgress(false)
                fragment.placeholderView.visibility = View.GONE
                fragment.displayItems(list)
                val sourceHolder = fragment.dataSourcePair
                val dataSource = sourceHolder.value as ContentDataSource<*>
                val sourceExtra = sourceHolder.extra
                fragment.rowsLoader = GridRowsLoader(
                    dataSource, sourceExtra, fragment.rowsAdapter, fragment, fragment.contentItems, fragment.cardPresenter
                )
            }
            // Kind 7 logs the failure and makes the module clickable again; a toast appears only
            // for a SimpleException of type RECORDING_NOT_FOUND_ERROR.
            7 -> {
                val task = target as InlineInfoModule.InjectRunnable
                val e = o as Throwable
                val log = EventLogger.getInstance()
                log.logError("h", "Error while injecting inline: $e")
                val module = task.module
                module.rootView.isClickable = true
                if (e is SimpleException && e.getErrorType() == ErrorType.RECORDING_NOT_FOUND_ERROR) {
                    ToastHelper.show(
                        module.rootView.context,
                        (AppManager.dependencies as DependencyComponent).stringProvider
                            .getString(com.arvigwifi.tv.platform.R.string.recording_deleted_text)
                    )
                }
            }
            else -> {
                // Any other kind syncs server recents with the local store for the current
                // profile.
                val syncer = target as RecentsSyncer
                val list = o as MutableList<RecentItem>?
                val latestServerTime = if (ListUtils.hasItems(list)) list!![0].data.creation_time.toLong() else -1L
                val profileId = syncer.profileId
                val store = syncer.recentsStore
                val localRecents: List<RecentsData> = store.getRecents(profileId)
                val outdated = ArrayList<RecentsData>()
                val newerRefIds = ArrayList<Any?>()
                for (data in localRecents) {
                    if (data.getUpdatedTime() > latestServerTime) {
                        newerRefIds.add(data.getRefId())
                        continue
                    }
                    outdated.add(data)
                }
                val box = store.box
                if (!outdated.isEmpty()) {
                    // Outdated rows are deleted through one cursor in one write transaction; if a
                    // delete throws, commit is skipped and the finally block still closes the
                    // cursor and the transaction.
                    val cursor = box.store.beginTx().createCursor(box.entityClass) as RecentsDataCursor
                    try {
                        for (item in outdated) {
                            cursor.deleteEntity(cursor.getId(item))
                        }
                        cursor.tx.commit()
                    } finally {
                        cursor.tx.use { cursor.close() }
                    }
                }
                // Server entries that are older than a local one are dropped.
                if (!ListUtils.isNullOrEmpty(newerRefIds)) {
                    val iterator = list!!.iterator()
                    while (iterator.hasNext()) {
                        if (newerRefIds.contains(iterator.next().data.ref_id)) {
                            iterator.remove()
                        }
                    }
                }
                // The remaining server items are written in a store transaction by a task given
                // the list, the store and the profile id read again; a null list writes nothing.
                if (list != null) {
                    val currentProfileId = syncer.profileId
                    val storeTask = KindRunnable(7, list, store, currentProfileId)
                    store.boxStore.runInTx(storeTask)
                }
                // Logged on every path through this branch, including when nothing was deleted or
                // written.
                RecentsSyncer.logger.info("Synchronized Recents.")
            }
        }
    }
}
