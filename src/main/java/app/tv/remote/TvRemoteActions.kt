package app.tv.remote

import android.widget.Toast
import androidx.annotation.StringRes
import app.di.DependencyComponent
import app.player.PlaybackTiming
import app.playback.MediaSessionManager
import app.playback.MediaUtils
import app.tiles2.NamedTileList
import app.tv.details.DetailsFragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.live.LiveTvGuideFragment
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.modules.SeeAllFragment
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.util.StringUtils
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Forwards remote actions for the live-tv/tv-client UI.
 */
open class TvRemoteActions(
    private val activityHost: ContentHost,
    private val uiInterface: MenuHost?
) : RemoteActions {

    /**
     * The subscription used to implement the scheduled channel number timeout.
     */
    private var pendingTimeout: Subscription? = null

    /**
     * The toast showing the pending channel digits.
     */
    private var digitToast: Toast? = null

    /**
     * Used to buffer the digits into channel numbers
     */
    private var digitBuffer = ""

    /**
     * Used to signal the change of digits.
     */
    private var digitSubject = PublishSubject.create<String>()

    override fun openHome(): Boolean {
        EventLogger.getInstance().logDebug(TAG, "Opening home screen")

        // Pop back to the main menu and go to the home page.
        val arrayList = listOf("home")
        val action = FlowAction(arrayList)
        var handled = false

        // The cast throws if uiInterface is null or not a TvUiNavigator.
        val navigator = uiInterface as TvUiNavigator
        navigator.popAndShowUI()

        val fragment = navigator.uiFragment
        // Handled only when popping leaves the main menu on top; otherwise the flow action is
        // dropped.
        if (fragment is MainMenuFragment) {
            fragment.setFlowAction(action)
            handled = true
        }

        return handled
    }

    override fun openShows() {
        EventLogger.getInstance().logDebug(TAG, "Opening shows screen")
        val navigator = uiInterface as TvUiNavigator
        // Go back to the first fragment, then show the ui
        navigator.popToFirstFragment(true)
        val fragment = BaseMenuFragment.createFragment("tv_all")
        navigator.pushUIFragmentNow(fragment)
        navigator.showUI()
    }

    override fun openCatchUp(): Boolean {
        // Returns false instead of throwing when there is no UI host.
        val uiInterface = uiInterface ?: return false

        val navigator = uiInterface as TvUiNavigator

        // Go back to the first fragment, then hide the ui
        navigator.popAndHideUI()

        val baseMenuFragment = BaseMenuFragment.createFragment("catch_up")
        // The fragment is pushed after the UI is hidden, so catch up shows without the menu.
        navigator.pushUIFragment(baseMenuFragment, true)
        return true
    }

    override fun openNetworks() {
        val navigator = uiInterface as TvUiNavigator
        // Go back to the first fragment, hide the ui, and push the networks grid fragment.
        navigator.popToFirstFragment(true)
        navigator.hideUI()

        val dependencies = AppManager.dependencies as DependencyComponent
        val resources = dependencies.stringProvider

        val networksFragment = SeeAllFragment()
        // The tile list starts empty and uses the "networks_series" source with a horizontal logo
        // layout.
        networksFragment.moduleData = NamedTileList(
            resources.getString(R.string.network), "networks_series", "app:", emptyList(),
            "logo_horizontal"
        )

        navigator.pushUIFragment(networksFragment, true)
    }

    override fun playCurrent(): Boolean {
        if (uiInterface == null) {
            return false
        }

        // Show the details of the currently playing content.
        val currentPlayer = MediaSessionManager.getInstance().currentPlayer
        val currentContentData = currentPlayer?.programContent

        if (currentContentData != null) {
            // Get the content's page fragment
            val navigator = uiInterface as TvUiNavigator
            // The fragment is built before any pop, while the current player's content is still at
            // hand.
            val intent = navigator.createUIFragment(currentContentData, null)
            // Pop the current page.
            navigator.doPop(true)

            // Also pop any details page that are instances of the current details page.
            val uiFragment = (uiInterface as TvUiNavigator).uiFragment
            // A second pop runs only when a details page is still on top after the first, so
            // details pages never stack.
            if (uiFragment is DetailsFragment) {
                (uiInterface as TvUiNavigator).doPop(true)
            }

            // Push the new details page.
            navigator.pushUIFragment(intent, true)
            return true
        }

        return false
    }

    override fun openMovies() {
        EventLogger.getInstance().logDebug(TAG, "Opening movies screen")
        val navigator = uiInterface as TvUiNavigator
        // Go back to the first fragment, then show the ui
        navigator.popToFirstFragment(true)
        val fragment = BaseMenuFragment.createFragment("movies_all")
        navigator.pushUIFragmentNow(fragment)
        navigator.showUI()
    }

    override fun openRecordings(): Boolean {
        // If the recording quota is zero, the DVR button click is ignored.
        if (RecordingManager.quotaType === QuotaType.ZERO) {
            EventLogger.getInstance().logDebug(TAG, "DVR is disabled. Button click ignored.")
            return false
        }
        EventLogger.getInstance().logDebug(TAG, "Opening recordings screen")
        val navigator = uiInterface as TvUiNavigator
        // Go back to the first fragment, then show the ui
        navigator.popToFirstFragment(true)
        val fragment = BaseMenuFragment.createFragment("profile")
        navigator.pushUIFragmentNow(fragment)
        navigator.showUI()
        return true
    }

    override fun submitChannelNumber(): Boolean {
        if (!FeatureFlags.showChannelNumbers) {
            return false
        }

        val inputLength = digitBuffer.length
        val maxDigitCount = AppManager.sessionHelper.epgService.timeDigits

        // An empty buffer, or one longer than the EPG's digit limit, cannot name a channel.
        if (inputLength <= 0 || inputLength > maxDigitCount) {
            return false
        }

        // Attempt to tune to the channel.
        pendingTimeout?.unsubscribe()
        tuneToChannelNumber(digitBuffer)

        return true
    }

    override fun appendDigit(digit: Int) {
        if (!FeatureFlags.showChannelNumbers) {
            return
        }

        // The length is checked on the buffer as it would be, before the digit is added. With a
        // limit of 3 and "123" buffered, a fourth digit is dropped.
        val nextInput = digitBuffer + digit.toString()
        val inputSize = nextInput.length
        val maxDigitCount = AppManager.sessionHelper.epgService.timeDigits

        // Make sure the buffer will not exceed the max length buffer required to search for channel numbers.
        // When the max length exceeds, we will not process this digit and just dismiss previous toast.
        if (inputSize <= 0 || inputSize > maxDigitCount) {
            // Just cancel the previous toast.
            if (digitToast != null) {
                // An ignored digit also hides the pending-digits toast. The buffer is kept, so
                // Center can still submit it.
                digitToast!!.cancel()
            }
            return
        }

        // Add digit to buffer.
        digitBuffer += digit

        // Create a timeout subscription.
        pendingTimeout?.unsubscribe()
        // Each new digit restarts the subscription. The buffer is tuned only after 2500 ms pass
        // with no further digit, and the tune runs on the main thread.
        pendingTimeout = digitSubject
            .debounce(
                CHANNEL_DIGIT_TIMEOUT,
                TimeUnit.MILLISECONDS
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { digits: String -> tuneToChannelNumber(digits) }

        // Only one digit toast is shown at a time.
        if (digitToast != null) {
            digitToast!!.cancel()
        }

        digitToast = ToastHelper.show(
            (uiInterface as TvUiNavigator).activity,
            digitBuffer,
            ToastHelper.Duration.LONG
        )

        // Notify the debouncer that the number changed.
        digitSubject.onNext(digitBuffer)
    }

    override fun openSearch() {
        EventLogger.getInstance().logDebug(TAG, "Opening search screen")
        val navigator = uiInterface as TvUiNavigator
        // Go back to the first fragment and push the search fragment
        navigator.popToFirstFragment(true)
        navigator.pushSearch(null)
    }

    override fun openProgramGuide() {
        val profileManager = (AppManager.dependencies as DependencyComponent).profileManager

        // In Lite UX mode this key toggles the guide: pressing it while the guide is shown closes
        // it.
        if (profileManager.isLiteUXMode()
            && (uiInterface as TvUiNavigator).uiFragment is LiveTvGuideFragment
        ) {
            EventLogger.getInstance().logDebug(TAG, "Hospitality Mode! Program guide is already open, dismiss it.")
            (uiInterface as TvUiNavigator).doPop(true)
            return
        }

        EventLogger.getInstance().logDebug(TAG, "Opening program guide")
        val navigator = uiInterface as TvUiNavigator
        // Go back to the first fragment, hide the ui, and push the program guide fragment.
        navigator.popAndHideUI()
        val fragment = BaseMenuFragment.createFragment("live")
        navigator.pushUIFragment(fragment, true)
    }

    override fun openLive() {
        EventLogger.getInstance().logDebug(TAG, "Opening home screen")
        val mediaSession = MediaSessionManager.getInstance().currentSession
        val session = mediaSession?.session
        // Reference equality on the media type constant.
        if (session != null && MediaConstants.MEDIA_TYPE.LIVE === session.mediaType) {
            // Live content is already playing: reposition it through the transport controls.
            val transportControls = mediaSession.mediaController.transportControls
            // Live playback is moved to the live start position and then resumed.
            transportControls.seekTo(MediaUtils.getLiveStartPosition(mediaSession))
            transportControls.play()
        } else {
            // Otherwise load live tv through the playback helper.
            val playbackHelper = PlaybackHelper(activityHost, uiInterface!!)
            playbackHelper.loadContent(true)
        }
    }

    override fun openRecents(): Boolean {
        // Pop back to the main menu and go to the recents page.
        val arrayList = listOf("recents")
        val action = FlowAction(arrayList)
        var handled = false

        val navigator = uiInterface as TvUiNavigator
        navigator.popAndShowUI()

        val fragment = navigator.uiFragment
        if (fragment is MainMenuFragment) {
            fragment.setFlowAction(action)
            handled = true
        }

        return handled
    }

    /**
     * Gets the error for tuning to a channel.
     *
     * @param channel the channel to tune to.
     * @return the resource id of a string value ('R.string.xyz'), or -1 if the channel exists.
     */
    @StringRes
    open fun getChannelError(channel: EpgChannel?): Int {
        // -1 is the "no error" marker that tuneToChannelNumber looks for.
        return if (channel != null) {
            /* Channel exists */ -1
        } else {
            R.string.channel_does_not_exist
        }
    }

    /**
     * Tunes to the specified epg channel.
     *
     * @param channel the channel to tune to.
     */
    open fun tuneChannel(channel: EpgChannel?) {
        if (channel != null) {
            val channelMediaClass = channel.mediaClass
            var isLinearOttChannel = false

            if (StringUtils.hasValue(channelMediaClass)) {
                val dependencies = AppManager.dependencies as DependencyComponent
                val clientConfig = dependencies.clientConfig
                // A channel whose media class is listed in "linear_ott_media_class" is never tuned
                // by this method.
                val linearOttMediaClassArray = clientConfig.getJSONArray("linear_ott_media_class")
                for (i in 0 until linearOttMediaClassArray.length()) {
                    if (linearOttMediaClassArray.optString(i) == channelMediaClass) {
                        isLinearOttChannel = true
                        break
                    }
                }
            }

            // Only channels that are not linear OTT are tuned here.
            if (!isLinearOttChannel) {
                // Don't tune to the channel that is already playing.
                val mediaSession = MediaSessionManager.getInstance().currentPlayer
                val programContent = mediaSession?.programContent
                var isSameChannel = false
                if (programContent != null && programContent.isLive) {
                    val epgChannelId = programContent.epgChannel?.channelId
                    if (epgChannelId != null) {
                        // Channel ids are compared without regard to case; the EPG channel id is
                        // used first, then the program data's channel id.
                        isSameChannel = channel.channelId.equals(epgChannelId, ignoreCase = true)
                    } else {
                        // Fall back to the channel id of the program data.
                        val programChannelId = programContent.program?.channel_id
                        if (programChannelId != null) {
                            isSameChannel = channel.channelId.equals(programChannelId, ignoreCase = true)
                        }
                    }
                }
                if (!isSameChannel) {
                    val navigator = uiInterface as TvUiNavigator
                    // Go back to the first fragment then push the player.
                    navigator.popAndHideUI()
                    val contentData = ContentDataFactory.fromChannel(channel)
                    // Any pending channel change is cleared before the new playback request
                    // starts.
                    navigator.uiFragment?.channelChangeHelper?.channelSearch = null
                    val playbackHelper = PlaybackHelper(activityHost, uiInterface!!)
                    val playbackRequest = PlaybackTiming(contentData)
                    playbackRequest.finished = true
                    playbackHelper.startRequest(playbackRequest)
                }
            }
        }
    }

    /**
     * Shows an error for the specified error.
     *
     * @param resourceId The resource id of the string to show.
     */
    open fun showError(@StringRes resourceId: Int) {
        ToastHelper.show(
            (uiInterface as TvUiNavigator).activity,
            (AppManager.dependencies as DependencyComponent).stringProvider.getString(resourceId)
        )
        // An error clears the buffer so the next digit starts a new number.
        digitBuffer = ""
    }

    /**
     * Tunes to the channel number specified.
     *
     * @param channelNumber the channel number to tune to.
     */
    fun tuneToChannelNumber(channelNumber: String) {
        // Look up the channel with the given number.
        val channel = if (StringUtils.hasValue(channelNumber)) {
            // A blank number skips the lookup and ends in the "channel does not exist" error.
            AppManager.sessionHelper.epgService.channels.firstOrNull { it.channelNumber.toString() == channelNumber }
        } else {
            null
        }

        // Obtain the channel error/validation.
        val error = getChannelError(channel)
        if (error == -1) {
            // The buffer is cleared before tuning, so a successful tune also resets entry.
            digitBuffer = ""

            // Valid channel, tune to it.
            tuneChannel(channel)
        } else {
            // Cancel any previous toasts.
            if (digitToast != null) {
                digitToast!!.cancel()
            }

            showError(error)
        }
    }

    companion object {
        private const val TAG: String = "a"

        /**
         * Quiet period in milliseconds after the last digit before the number is tuned.
         */
        private const val CHANNEL_DIGIT_TIMEOUT = 2500L
    }
}

/** The most digits a channel number of the guide has: longer input names no channel. */
private val EpgDataLoader.timeDigits: Int
    get() = channels.maxOfOrNull { if (it.channelNumber < 0) 0 else it.channelNumber.toString().length } ?: 0
