/*
 * Puts many listener and callback interfaces on one class, each method acting on the object held
 * in `target`. Every method casts `target` to the type its caller expects, so an instance works
 * only for the callback that matches the object it was built with; other methods throw
 * ClassCastException. Methods shared by several uses (`onError`, `call`, `invoke(listener)`) use
 * `kind` to choose a branch. The callbacks cover playback, location checks, emergency-alert
 * polling, voice search, DMA alerts, IME content commits, player listener events and accessibility
 * changes.
 */
package inputmethod

import alert.AlertBase
import alert.ErrorAlert
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
import android.view.inputmethod.InputContentInfo
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Action
import androidx.leanback.widget.SpeechRecognitionCallback
import androidx.media3.common.DeviceInfo
import androidx.media3.common.FlagSet
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.models.ChannelItem
import com.symerex.client.connect.core.models.LastPlayedChannelModel
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.sequencer.tasks.InitMediaUrlTemplatesTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.tv.StartOverController
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.search.VoiceSearchFragment
import com.symerex.client.util.StringUtils
import com.symerex.talsara.SeekPreloader
import app.tv.details.ContentInfoFragment
import app.tv.details.DetailsFragment
import app.di.DependencyComponent
import eas.EasPollState
import app.eas.alert.EasAlertFragment
import app.tv.episodes.ContentClickListener
import app.focus.SearchBarHolder
import androidx.media3.common.util.ListenerSet.Event
import androidx.media3.common.util.ListenerSet.IterationFinishedEvent
import app.tv.playback.PlaybackLauncher
import playback.PlaybackSession
import playback.PlaybackSessionFetcher

/**
 * `kind` is read only by `onError` (11), `call` (12) and the single-argument `invoke` (1, 2, 4,
 * 5); any other value takes each method's default branch.
 */
class CallbackDispatcher(val target: Any, val kind: Int) :
    OnCommitContentListener, rx.functions.Func2<Any?, Any?, Any?>, io.reactivex.rxjava3.functions.BiConsumer<Any, Any>, Event<Any>, IterationFinishedEvent<Any>,
    AlertBase.ActionCallback, ErrorAlert.ErrorTypeCallback, TouchExplorationStateChangeListener,
    AlertBase.DialogCallback, StartOverController.Host,
    ContentClickListener, EasAlertFragment.Listener2, SpeechRecognitionCallback,
    SeekPreloader.PreloadCallback {

    override fun onContentClicked(action: Action, contentData: ContentData) {
        val detailsFragment = target as DetailsFragment
        val actionId = action.id
        // Action id 1 starts playback, 2 opens the info screen and 3 refreshes the action rows;
        // other ids do nothing.
        if (actionId == 1L) {
            // A recording is looked up again by id, and the passed data is used as it is when the
            // lookup returns null.
            val playableData = if ("recording".equals(contentData.refType, ignoreCase = true)) {
                val recording = RecordingUtils.getRecordingById(contentData.id)
                if (recording != null) ContentDataFactory.fromRecording(recording) else contentData
            } else {
                contentData
            }
            // The last launch argument is true when the content has a `sharedRef` or its `refType`
            // is "shared_ref" in any letter case.
            if (contentData.sharedRef == null && !"shared_ref".equals(contentData.refType, ignoreCase = true)) {
                PlaybackLauncher.launch(playableData, detailsFragment.navigator, detailsFragment.launchSource, false)
            } else {
                PlaybackLauncher.launch(playableData, detailsFragment.navigator, detailsFragment.launchSource, true)
            }
        } else if (actionId == 2L) {
            val contentInfoFragment = ContentInfoFragment()
            contentInfoFragment.contentInfo = detailsFragment.createContentInfo(contentData)
            (detailsFragment.navigator as TvUiNavigator).navigateTo(contentInfoFragment, true)
        } else if (actionId == 3L) {
            val adapter = detailsFragment.actionAdapter
            // Marks every row from 0 to the adapter's size as changed so they rebind.
            adapter.notifyItemRangeChanged(0, adapter.size())
        }
    }

    override fun onAction() {
        // Logs that the blocking alert could not be shown. It then reports success to the
        // checker's callback if one is set, and otherwise starts a silent location detection.
        val locationChecker = target as LocationChecker
        EventLogger.getInstance().logDebug("LocationChecker", "Failed to show blocking alert!")
        val listener = locationChecker.callback
        if (listener != null) {
            listener.onSuccess()
        } else {
            val detectionManager = (AppManager.dependencies as DependencyComponent).appComponent.locationDetectionManagerProvider.get()
            detectionManager.triggerSilentDetection()
        }
    }

    override fun accept(l: Any, t: Any) {
        // Both arguments are ignored; each call resets the poll delay to the configured default
        // period.
        val pollState = target as EasPollState
        pollState.pollDelaySeconds = pollState.configStore.getLong("eas_default_poll_period_secs")
    }

    override fun recognizeSpeech() {
        val searchFragment = target as VoiceSearchFragment
        EventLogger.getInstance().logDebug("SearchFragment", "recognizeSpeech()")
        try {
            val fragment: Fragment? = searchFragment.leanbackSearchFragment
            // Starts the recognizer only while the child search fragment is attached, with request
            // code 16. A detached fragment or a missing speech activity is logged instead of
            // thrown.
            if (fragment != null && fragment.isAdded) {
                searchFragment.startActivityForResult(searchFragment.leanbackSearchFragment!!.recognizerIntent, 16)
            }
        } catch (e: ActivityNotFoundException) {
            Log.w("SearchFragment", "Cannot find activity for speech recognizer : {}", e)
        } catch (e: IllegalStateException) {
            Log.w("SearchFragment", "SearchFragment might be detached before start recognizerIntent : {}", e)
        }
    }

    override fun onCreated(alertDialog: AlertDialog) {
        val dmaSwitch = target as EpgDmaManager.EpgDmaSwitch
        val editor = PreferencesManager.getInstance().editor
        // IM_TO_OOM clears only the toast flag. OOM_TO_IM marks both alert and toast as shown and
        // records the active account id when it is not empty. Any other switch value writes
        // nothing.
        if (EpgDmaManager.EpgDmaSwitch.IM_TO_OOM == dmaSwitch) {
            editor.putBoolean("IS_IN_HOME_DMA_TOAST_SHOWN", false).apply()
        } else if (EpgDmaManager.EpgDmaSwitch.OOM_TO_IM == dmaSwitch) {
            editor.putBoolean("IS_IN_HOME_DMA_ALERT_SHOWN", true).apply()
            editor.putBoolean("IS_IN_HOME_DMA_TOAST_SHOWN", true).apply()
            val accountId = (AppManager.dependencies as DependencyComponent).profileManager.getActiveProfileAccountId()
            if (StringUtils.isNotEmpty(accountId)) {
                editor.putString("LAST_ALERT_SHOWN_DMA", accountId).apply()
            }
        }
    }

    override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        val view = target as View
        var extras = opts
        // flag 1: the IME grants read permission for the content URI
        if (SDK_INT >= VERSION_CODES.N_MR1 && (flags and 1) != 0) {
            try {
                // Permission is requested only on API 25 and above. If it fails, returning false
                // tells the IME the content was not taken.
                inputContentInfoCompat.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val inputContentInfo = inputContentInfoCompat.unwrap() as InputContentInfo
            // The bundle is copied or created before the content info is added, so the caller's
            // bundle is not modified.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }
        val compat = inputContentInfoCompat
        val clip = ClipData(compat.description, ClipData.Item(compat.contentUri))
        // 2 is `ContentInfoCompat.SOURCE_INPUT_METHOD`, marking the content as coming from the
        // IME.
        val mBuilder = ContentInfoCompat.Builder(clip, 2)
        mBuilder.setLinkUri(compat.linkUri)
        mBuilder.setExtras(extras)
        // `performReceiveContent` returns the part of the content that was not consumed, so null
        // means the view took all of it and the commit succeeded.
        return ViewCompat.performReceiveContent(view, mBuilder.build()) == null
    }

    override fun invoke(listener: Any, flags: FlagSet) {
        (listener as Player.Listener).onEvents(target as Player, Player.Events(flags))
    }

    override fun onError(type: ErrorType?) {
        // Kind 11 passes the error type to the login controller. Any other kind fails the
        // URL-template task with a fixed exception and drops the error type.
        when (kind) {
            11 -> LoginController.onTokenError(target as LoginController, type)
            else -> (target as InitMediaUrlTemplatesTask).taskError(Exception("Exception while fetching url template"))
        }
    }

    override fun call(first: Any?, second: Any?): Any? {
        // Kind 12 combines the previous and the new content into a new playback session that
        // carries the fetcher's playback id. Any other kind merges two channel items into the
        // last-played channel model.
        when (kind) {
            12 -> {
                val fetcher = target as PlaybackSessionFetcher
                val previousContent = first as ContentData
                val content = second as ContentData
                val session = PlaybackSession()
                session.playbackId = fetcher.request.playbackId
                session.content = content
                session.previousContent = previousContent
                // Analytics are updated only when the new content has a channel and the previous
                // content has a program.
                if (content.analyticsKey != null && previousContent.analyticsValue != null) {
                    EventLogger.getInstance().contentInfo.update(content.analyticsKey, previousContent.analyticsValue)
                }
                return session
            }
            else -> return LastPlayedChannelModel.merge(
                target as LastPlayedChannelModel,
                first as ChannelItem,
                second as ChannelItem
            )
        }
    }

    override fun invoke(listener: Any) {
        // Kinds 1, 2, 4 and 5 forward state changes to the player listener; any other kind tells it of
        // the first rendered frame.
        when (kind) {
            1 -> (listener as Player.Listener).onPlaybackSuppressionReasonChanged((target as Player).playbackSuppressionReason)
            // Kind 2 sends metadata held in `target`, while kind 4 reads the player's metadata at
            // the moment the listener is called.
            2 -> (listener as Player.Listener).onMediaMetadataChanged(target as MediaMetadata)
            4 -> (listener as Player.Listener).onMediaMetadataChanged((target as Player).mediaMetadata)
            5 -> (listener as Player.Listener).onDeviceInfoChanged(target as DeviceInfo)
            else -> (listener as Player.Listener).onRenderedFirstFrame()
        }
    }

    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val viewHolder = target as SearchBarHolder
        viewHolder.textView?.let {
            // An input type of 0 marks the text view as not editable. Only then is the icon's
            // importance changed: hidden from accessibility while touch exploration is on, and
            // shown again when it is off.
            val isEditable = it.inputType != 0
            if (!isEditable) {
                val importance = if (enabled) View.IMPORTANT_FOR_ACCESSIBILITY_NO else View.IMPORTANT_FOR_ACCESSIBILITY_YES
                ViewCompat.setImportantForAccessibility(viewHolder.iconView, importance)
            }
        }
    }
}

// The info screen's content, under the name this dispatcher sets it by.
private var ContentInfoFragment.contentInfo: ContentData?
    get() = contentData
    set(value) { contentData = value }

/** The leanback search fragment the voice search screen holds in its search container. */
private val VoiceSearchFragment.leanbackSearchFragment: androidx.leanback.app.SearchSupportFragment?
    get() = childFragmentManager.findFragmentById(com.arvigwifi.tv.platform.R.id.leanback_search_fragment_container)
        as androidx.leanback.app.SearchSupportFragment?

// A live session's analytics are its channel (key) and the program it came from (value).
private val ContentData.analyticsKey: com.symerex.client.connect.core.epg.EpgChannel?
    get() = epgChannel

private val ContentData.analyticsValue: com.symerex.client.rest.data.ProgramData?
    get() = program
