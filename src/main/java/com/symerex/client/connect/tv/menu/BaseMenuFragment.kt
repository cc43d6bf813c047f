/*
 * Gives every TV main-menu screen a shared base: references to its two hosts, layout options set
 * before inflation, and common handling for remote keys, playback controls, recording and
 * navigation. Key-down events run through handleKeyEvent's short-circuit chain of overridable
 * hooks, which ends in channel stepping and hidden-screen playback keys. Key-up events go to
 * handleKeyUp, which first offers them to the KeyDispatcher. Channel stepping spans both paths: a
 * key down in live mode starts or redirects a search on the ChannelChangeHelper and sets
 * channelChangePending, and the key up of that press tunes. The helper is built in onStart from
 * contentHost and menuHost, so both must be set before the screen starts; a local refresh receiver
 * lives from onCreate to onDestroy, a login listener from onStart to onStop, and the companion
 * maps category names to new screens tagged with a "uitag" argument.
 */
package com.symerex.client.connect.tv.menu

import alert.SimpleAlert
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.imageload.MediaCustomActions
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.DeferredAction
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.mobile.recordings.RecordingTabSelector
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.launcher.apps.ui.AppsFragment
import com.symerex.client.connect.tv.live.LiveTvGuideFragment
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import com.symerex.client.connect.tv.playback.ChannelChangeHelper
import com.symerex.client.connect.tv.playback.ChannelChangeSubscriber
import com.symerex.client.connect.tv.playback.PlaybackController
import com.symerex.client.connect.tv.playback.PlaybackControlsFragment
import com.symerex.client.connect.tv.playback.resolveChannelId
import com.symerex.client.connect.tv.settings.SettingsMenuFragment
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay.ChannelChangeDirection
import com.symerex.client.connect.tv.settings.recording.ManageRecordingsFragment2
import com.symerex.client.connect.tv.settings.recording.TVRemoteRecordingActionHandler
import com.symerex.client.rest.data.MediaData
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.error.NetworkErrorAlert
import app.home.HomeTabFactory
import app.tv.remote.KeyDispatcher
import alert.AlertBase
import android.content.DialogInterface
import app.playback.CaptionOptions
import app.playback.MediaSessionManager
import app.movies.MoviesBrowseFragment
import app.ralravan.RalraVanScreen
import app.tv.playback.PlaybackLauncher
import postroll.PostrollFragment
import screen.ScreenController
import tiles.ServiceData
import serviceui.ServiceFragment
import app.tv.details2.ShowsFragment2
import java.util.Locale

/**
 * BaseMenuFragment for all main menu child fragments.
 * Contains common options and utilities.
 */
abstract class BaseMenuFragment : Fragment(), SpinnerControl, ScreenController {

    /**
     * Defaults to "empty". createFragment does not write this field; it stores its tag in the
     * fragment's arguments under "uitag".
     */
    @JvmField
    var uiTag: String? = "empty"

    /**
     * The navigation host. The Back, Menu, playback-controls and open*Screen paths cast it to
     * TvUiNavigator, so it must be one whenever those paths run. setMenuCallbacks, setMenuHost and
     * the navigator property all write it.
     */
    @JvmField
    var menuHost: MenuHost? = null

    /**
     * onViewCreated looks this view up by R.id.lazy_spinner_layout. If the layout has no such view
     * it stays null, and showSpinner and hideSpinner then do nothing.
     */
    @JvmField
    var lazySpinnerLayout: View? = null

    // Determines whether if this screen can handle key event
    @JvmField
    var keysEnabled = true

    /**
     * Together with keysEnabled this decides isInteractive. The Menu key is swallowed unless both
     * are true.
     */
    @JvmField
    var focusEnabled = true

    open val isInteractive: Boolean
        get() = keysEnabled && focusEnabled

    /**
     * The main content host. The loading indicator, the live-mode check and screen reporting all
     * cast it to TvMainFragment, so any host set here must be one.
     */
    @JvmField
    var contentHost: ContentHost? = null

    /**
     * The item this screen shows. The Play key uses it to start playback, or to open its exclusive
     * deep link, when no playback is running behind a hidden screen.
     */
    @JvmField
    var contentData: ContentData? = null

    /**
     * When this is set and dispatchEnabled is true, handleKeyUp offers every key-up to it before
     * its own handling. A key the dispatcher reports as handled ends there, Back included.
     */
    @JvmField
    var keyDispatcher: KeyDispatcher? = null

    /**
     * Created on first use by handleRecordingKey and cancelled in onDestroy.
     */
    @JvmField
    var recordingHandler: TVRemoteRecordingActionHandler? = null

    /**
     * While this is false, onStart asks the content host to report the current screen.
     */
    @JvmField
    var screenTracked = false

    @JvmField
    var defaultCount = 5

    // Whether key events are offered to the key dispatcher first
    @JvmField
    var dispatchEnabled = true

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    var flowAction: FlowAction? = null

    /**
     * Built in onStart when both hosts are set. While it is null, channel keys on a hidden live
     * screen are consumed without changing channel.
     */
    @JvmField
    var channelChangeHelper: ChannelChangeHelper? = null

    /**
     * handleChannelChangeKey sets this on key down once the favorites check passes. handleKeyUp
     * clears it on the next channel key up and then tunes, so a refused press never tunes.
     */
    @JvmField
    var channelChangePending = false

    open val isBackHandled: Boolean
        get() = true

    /**
     * True only for the playback controls screen itself, unless a subclass overrides it.
     */
    open val isPlaybackControlsScreen: Boolean
        get() = this is PlaybackControlsFragment

    /**
     * A hidden fragment and one whose userVisibleHint is false both count. The Play, Stop, Pause
     * and Record branches use this wider test, while the D-pad branches check isHidden alone.
     */
    val isHiddenOrInvisible: Boolean
        get() = isHidden || !userVisibleHint

    /**
     * refreshReceiver calls this when the local refresh broadcast registered in onCreate arrives.
     */
    open fun onRefreshReceived() {
        // intended for overriding.
    }

    /**
     * Only the first matching branch runs. Branches return different results: Play, Stop, Pause,
     * Captions and every channel key are always consumed. Left, Right, Enter and Center are
     * consumed only when they open playback controls. Record returns the result of
     * handleRecordingKey behind a hidden screen and false otherwise. Menu returns true when the
     * screen is not interactive, and false after popAndShowUI.
     */
    open fun handleKeyUp(keyEvent: KeyEvent): Boolean {
        EventLogger.getInstance().logInfo("i", "onKeyUpEvent() keyCode == {}", keyEvent.keyCode)
        if (dispatchEnabled && keyDispatcher != null && keyDispatcher!!.dispatchKey(keyEvent.keyCode, keyEvent)) {
            return true
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.keyCode == KeyEvent.KEYCODE_ENTER || keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Controls appear only when this screen is hidden and playback is playing or paused.
            // Otherwise these keys fall through to false so a visible screen can use them.
            if (isHidden && isPlaybackActive) {
                pushPlaybackControls(keyEvent)
                return true
            }
        } else if (getChannelChangeDirection(keyEvent.keyCode) != null) {
            // This finishes the change begun on key down. If a channel search is running, the tune
            // waits for its observable through ChannelChangeSubscriber; with no search it tunes
            // directly. A search whose observable is null leads to no tune.
            if (channelChangePending) {
                val helper = channelChangeHelper
                if (helper != null) {
                    channelChangePending = false
                    EventLogger.getInstance().logDebug("ChannelChangeHelper", "tuneToCurrentChannel")
                    val channelSearch = helper.channelSearch
                    if (channelSearch != null) {
                        val observable = channelSearch.observable
                        if (observable != null) {
                            observable.subscribe(ChannelChangeSubscriber(helper))
                        }
                    } else {
                        EventLogger.getInstance().logInfo("ChannelChangeHelper",
                            "tuneToCurrentChannel: No current channel search underway")
                        ChannelChangeHelper.tuneDirectly(helper)
                    }
                }
            }
            // Consumed even when no change was pending, so up and down key-ups never reach the
            // later branches.
            return true
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {//back
            // A screen with keys disabled swallows Back.
            if (!keysEnabled) return true
            // An overlay screen handles back itself.
            if (isOverlayScreen()) {
                onBackRequested()
                return true
            }
            // Any loading indicator on the main host is hidden before navigating.
            if (contentHost != null) {
                (contentHost as TvMainFragment).hideLoading()
            }
            if (menuHost != null) {
                val navigator = menuHost as TvUiNavigator
                // On a hidden screen, Back brings the UI back. On a visible screen with an empty
                // back stack, it hides the UI. Otherwise it pops one entry and shows the UI only
                // if the pop succeeded. Whichever case applies, Back is consumed.
                if (isHidden) {
                    navigator.showUI()
                } else if (navigator.fragmentManager.backStackEntryCount == 0) {
                    navigator.hideUI()
                } else if (navigator.doPop(true)) {
                    navigator.showUI()
                }
                return true
            } else {
                EventLogger.getInstance().logWarn(javaClass.simpleName, "mUIFragmentInterface is null when KEYCODE_BACK pressed")
                return false
            }
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            // When playback runs behind a hidden or invisible screen, Play opens the controls.
            // Otherwise Play starts this screen's own content.
            if (isHiddenOrInvisible && isPlaybackActive) {
                pushPlaybackControls(keyEvent)
            } else {
                var data: MediaData? = null
                // With exclusive content on, contentData may map to an exclusive item. That item
                // is opened through the deep-link handler instead of being played here. A null
                // activity skips the lookup.
                if (OttHelper.isExclusiveContentEnabled() && contentData != null && activity != null) {
                    data = OttHelper.getExclusiveMediaData(contentData!!)
                }
                if (data != null) {
                    (AppManager.dependencies as DependencyComponent).ottDeeplinkHandler.openDeeplink(activity!!, contentData!!, data)
                } else if (contentData != null && !"series".equals(contentData!!.refTypeName, ignoreCase = true)) {
                    // Playback is not triggered from a series screen.
                    PlaybackLauncher.startPlayback(contentData, menuHost, contentHost, true)
                }
            }
            // Play is consumed even when there is nothing to start.
            return true
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Stop and Pause open the controls only while playing behind a hidden or invisible
            // screen. With paused playback nothing happens, but the key is still consumed.
            if (isHiddenOrInvisible && playbackState == PlaybackStateCompat.STATE_PLAYING) {
                pushPlaybackControls(keyEvent)
            }
            return true
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_RECORD) {
            // Record acts only behind a hidden or invisible screen. On a visible screen it falls
            // through to false so the screen can use it.
            if (isHiddenOrInvisible) {
                return handleRecordingKey(null)
            }
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_CAPTIONS) {
            // Toggles captions by sending the opposite of CaptionOptions.captionsEnabled as a
            // custom media-session action. This happens only while playing, and the key is
            // consumed either way.
            if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                val mediaController = MediaSessionManager.getInstance().mediaController
                MediaCustomActions.sendCcState(mediaController, !CaptionOptions.captionsEnabled)
            }
            return true
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_MENU) {
            // A screen that is not interactive swallows Menu. Otherwise the navigator pops and
            // shows the UI, and the method still returns false.
            if (!keysEnabled || !focusEnabled) return true
            (menuHost as TvUiNavigator).popAndShowUI()
        }
        return false
    }

    /**
     * handle key down for common key code. Fragment can override this function to add its own
     * key event handling.
     *
     * @param keyEvent event object for key pressed
     * @return true if the key event is handled and should be consumed.
     */
    open fun handleHiddenKey(keyEvent: KeyEvent): Boolean {
        // These keys open playback controls on a hidden screen while playing or paused. The method
        // returns false even then, so handleKeyEvent goes on to handleExtraKey.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
            keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
            keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
            keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            if (isHidden && (playbackState == PlaybackStateCompat.STATE_PLAYING || isPaused)) {
                pushPlaybackControls(keyEvent)
                return false
            }
        }
        return false
    }

    /**
     * handle events for live screens. Subclasses with specific needs for live screens
     * override this method.
     *
     * @param keyEvent event object for key pressed
     * @return true if the key event is handled and should be consumed.
     */
    open fun handleExtraKey(keyEvent: KeyEvent): Boolean {
        return false
    }

    /**
     * This is the key-down half of channel stepping; handleKeyUp finishes it. Stop is consumed
     * here before any channel check. A channel key on a hidden screen is always consumed: outside
     * live mode it shows a toast, and in live mode it checks the favorites rule, marks the change
     * pending and starts or redirects a search. On a visible screen a channel key returns false.
     */
    open fun handleChannelChangeKey(keyEvent: KeyEvent): Boolean {
        if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            return true
        }
        val direction = getChannelChangeDirection(keyEvent.keyCode)
        if (direction != null && isHidden) {
            // Stepping is offered only in live mode; elsewhere a toast says it is available in
            // live only.
            if (!(contentHost as TvMainFragment).isLiveMode()) {
                val context = context
                if (context != null) {
                    ToastHelper.show(context, (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.channel_change_available_live_only))
                }
            } else {
                val helper = channelChangeHelper
                if (helper != null) {
                    var isValid = true
                    // In favorites-only mode, leaving the only favorite channel is not allowed
                    if (ContentUtils.isFavoritesModeSupported() && LiveFilterManager.getInstance().isFavoritesOnly()) {
                        val currentChannel = helper.host.resolveChannelId()
                        val channel = AppManager.sessionHelper.epgService.getChannel(currentChannel)
                        val favoritesManager = (AppManager.dependencies as DependencyComponent).favoritesManager
                        val activeProfileId = favoritesManager.profileManager.activeProfileId
                        val favoriteChannelIds = favoritesManager.favorites.getFavorites(activeProfileId)
                            .filter { favoritesManager.hasActiveOffer(it.channelId) }
                            .map { it.channelId }
                        isValid = if (favoriteChannelIds.size == 1) {
                            !favoritesManager.isFavorite(channel!!.channelId)
                        } else {
                            true
                        }
                    }
                    // A refused step shows a Yes/No alert and consumes the key.
                    // channelChangePending stays unset, so the key up of this press does not tune.
                    // Yes turns off favorites-only mode for later presses.
                    if (!isValid) {
                        val strings = (AppManager.dependencies as DependencyComponent).stringProvider
                        val builder = SimpleAlert.SimpleAlertBuilder()
                        builder.title = strings.getString(R.string.favorite_only_mode_enabled_alert_title)
                        builder.message = strings.getString(R.string.favorite_only_mode_enabled_alert_message)
                        builder.positiveButtonTextId = R.string.yes
                        builder.negativeButtonTextId = R.string.no
                        // Yes leaves the favorites-only mode, so the channels can be stepped.
                        builder.buttonListener = AlertBase.ButtonListener { which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                LiveFilterManager.getInstance().setFavoritesOnly(false)
                            }
                        }
                        builder.show()
                        return true
                    }
                    // Set before the search starts, so the key up of this same press tunes.
                    channelChangePending = true
                    val directionChanged: Boolean
                    // helper.direction remembers the last direction. Pressing up twice and then
                    // down therefore counts as a change only on the down press.
                    if (direction != helper.direction) {
                        helper.direction = direction
                        directionChanged = true
                    } else {
                        directionChanged = false
                    }
                    EventLogger.getInstance().logDebug("ChannelChangeHelper", "startChannelChange direction = $direction")
                    // A search is started or redirected only when the direction flips or no search
                    // exists. Repeated presses in the same direction leave a running search
                    // untouched.
                    if (directionChanged || helper.channelSearch == null) {
                        val channelSearch = helper.channelSearch
                        if (channelSearch != null) {
                            val observable = channelSearch.observable
                            if (observable != null) {
                                // The search in the old direction is allowed to finish, and
                                // DeferredAction runs on the helper when it terminates.
                                // subscribe() is what starts this chain.
                                observable.doOnTerminate(DeferredAction(helper, 12)).subscribe()
                            }
                        } else {
                            ChannelChangeHelper.startChannelSearch(helper)
                        }
                    }
                    // Records a user channel change as the end reason in the current media stats.
                    EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.USER, "channel_changed")
                }
            }
            return true
        }
        return false
    }

    open fun onPostResume() {
        // Override by child
    }

    /**
     * Shows or hides the host's loading indicator when a host is set. It then always calls
     * onLoadingChanged, even when there is no host.
     */
    fun setEmptyOrErrorState(isLoading: Boolean) {
        if (contentHost != null) {
            if (isLoading) (contentHost as TvMainFragment).showLoading() else (contentHost as TvMainFragment).hideLoading()
        }
        onLoadingChanged(isLoading)
    }

    open fun onLoadingChanged(isLoading: Boolean) {}

    /** The inline preview of the screen, if it plays one. */
    @JvmField var playbackController: PlaybackController? = null

    // Screen options a screen sets before its view is made.
    @JvmField var showHeader = true
    @JvmField var showMenu = true
    @JvmField var showTitle = true
    @JvmField var showTitleBar = true
    @JvmField var showBackButton = true
    @JvmField var showItems = true
    @JvmField var hasMenu = true
    @JvmField var hasSecondaryMenu = false
    @JvmField var isTopLevel = true
    @JvmField var isHeaderVisible = true
    @JvmField var isRootView = true
    @JvmField var fullView = false
    @JvmField var topMenu = true
    @JvmField var mDefaultFocusToContentFragment = true
    @JvmField var created = false
    @JvmField var viewCreated = false
    /** Whether the screen has set up its view (cleared while it inflates). */
    @JvmField var isInitialized = false
    /** Whether the screen fills the whole window (set by full-screen screens before they inflate). */
    @JvmField var fullScreen = false
    /** The page id a screen names itself by. */
    @JvmField var pageId: String? = null

    fun setIsFullView(fullView: Boolean) {
        this.fullView = fullView
    }

    fun setTopMenu(topMenu: Boolean) {
        this.topMenu = topMenu
    }

    // The hosts under the names other screens use.
    var navigator: TvUiNavigator?
        get() = menuHost as TvUiNavigator?
        set(value) {
            // Writes menuHost, so navigator and menuHost always hold the same object. Reading
            // navigator casts menuHost to TvUiNavigator.
            menuHost = value
        }

    /**
     * Named getMenuContentHost on the JVM. host, mainFragment and tvNavigator all return
     * contentHost.
     */
    @get:JvmName("getMenuContentHost")
    val host: ContentHost?
        get() = contentHost

    val mainFragment: ContentHost?
        get() = contentHost

    val tvNavigator: ContentHost?
        get() = contentHost

    open fun getTitle(): String? = null

    override fun getScreenName(): String? = null

    open fun isMenuSuppressed(): Boolean = false

    /**
     * An overlay screen gets Back through onBackRequested instead of the navigator's back-stack
     * handling in handleKeyUp.
     */
    open fun isOverlayScreen(): Boolean = false

    /** Back asked of an overlay screen; overlays that pop themselves override it. */
    open fun onBackRequested() {}

    open fun isBackStackEnabled(): Boolean = true

    open fun canHide(): Boolean = true

    open val isStartupHome: Boolean
        get() = false

    open fun onInHomeChanged() {}

    open fun selectFirstRow(force: Boolean?) {}

    /** Hides the screen's inline preview (on stop, or at once); screens without one do nothing. */
    open fun hidePreviewOnStop() {}

    open fun hidePreview() {}

    /** The kind of alert the screen shows (such as "EAS"); null for screens that are no alert. */
    open fun getAlertType(): String? = null

    /**
     * Same effect as setContentHost: both replace contentHost.
     */
    open fun setCallbacks(callbacks: ContentHost?) {
        contentHost = callbacks
    }

    /**
     * Same effect as setMenuHost: both replace menuHost.
     */
    open fun setMenuCallbacks(callbacks: MenuHost?) {
        menuHost = callbacks
    }

    /** The page name reported for analytics; screens name none unless they override it. */
    open fun getPageName(): String? = null

    /** Keys a screen takes before the host handles them; none by default. */
    open fun interceptKeyDown(event: KeyEvent): Boolean = false

    open fun interceptKeyUp(event: KeyEvent): Boolean = false

    /**
     * Key-down handling: the screen's own key hooks first, then channel change, hidden screen and
     * live screen keys.
     */
    open fun handleKeyEvent(event: KeyEvent): Boolean {
        // The hooks run in this order: handleKeyDown, onPreDispatchKeyDown, onDispatchKeyDown,
        // onKeyDown, onKeyEvent, then the three shared handlers. The first hook to return true
        // stops the rest, so a subclass that keeps a key early prevents channel stepping for it.
        return handleKeyDown(event) || onPreDispatchKeyDown(event) || onDispatchKeyDown(event) ||
            onKeyDown(event) || onKeyEvent(event) || handleChannelChangeKey(event) ||
            handleHiddenKey(event) || handleExtraKey(event)
    }

    open fun onKeyDown(event: KeyEvent): Boolean = false

    open fun onDispatchKeyDown(event: KeyEvent): Boolean = false

    /** Runs before the screen's own key handling; returning true stops the key there. */
    open fun onPreDispatchKeyDown(event: KeyEvent): Boolean = false

    /** Called when the screen is on top again after the one above it was popped. */
    open fun onViewRestored() {}

    /** Called when browsing resumes on a screen that was covered. */
    open fun onBrowseResume() {}

    open fun handleKeyLongPress(event: KeyEvent): Boolean = false

    open fun onKeyEvent(event: KeyEvent): Boolean = false

    /** The first key-down hook: a screen that returns true keeps the key. */
    open fun handleKeyDown(event: KeyEvent): Boolean = false

    /**
     * Resolved from the dependency component when the fragment object is built. The app's
     * dependencies must therefore be ready before any screen is constructed.
     */
    @JvmField
    val loginController: LoginController = (AppManager.dependencies as DependencyComponent).loginController

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy. It forwards
     * each broadcast to onRefreshReceived on the main thread.
     */
    @JvmField
    val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onRefreshReceived()
        }
    }

    /**
     * Registered in onStart and removed in onStop, so login changes reach onLoginStateChanged only
     * while the screen is started.
     */
    @JvmField
    val loginListener: LoginListener = object : LoginListener {
        override fun onLoggedIn() {
            onLoginStateChanged(true)
        }

        override fun onLoggedOut() {
            onLoginStateChanged(false)
        }
    }

    /**
     * Login state was changed.
     * loggedIn: The user has logged in if {{true}}, or logged out if {{false}}
     */
    open fun onLoginStateChanged(loggedIn: Boolean?) {}

    /**
     * Pushes a new playback controls screen carrying the key that triggered it. Three checks can
     * end this without opening the controls: no menu host, disaster recovery on a live channel
     * without timeshift, and restricted playback controls for pause, rewind or fast-forward keys.
     */
    fun pushPlaybackControls(keyEvent: KeyEvent) {
        if (menuHost == null) {
            EventLogger.getInstance().logWarn(javaClass.simpleName,
                "pushPlaybackControlsFragment() called when mUIFragmentInterface is null")
            return
        }
        val component = AppManager.dependencies as DependencyComponent

        // Disaster Recovery Mode blocks the ability to play back live TV channels that do not support live timeshifting.
        if (component.disasterRecoveryManager.isRecovering) {
            val player = MediaSessionManager.getInstance().currentPlayer
            val content = if (player != null) player.programContent else null
            // Only live content is checked; any other content passes through.
            if (content != null && content.isLive()) {
                val channel = AppManager.sessionHelper.epgService.getChannel(content.program.channel_id)

                // A channel the EPG service returns as null is not blocked.
                if (channel != null && !channel.channelData.is_timeshift_enabled) {
                    val detailsLabel = component.stringProvider.getString(R.string.disaster_recovery_play)
                    ToastHelper.show(context, detailsLabel, ToastHelper.Duration.LONG)
                    return
                }
            }
        }
        var blocked = false

        if (context != null) {
            // Restrictions apply only while playing or paused, and only to the keys listed. Any
            // other key, such as Stop, still opens the controls. With no current session, nothing
            // is restricted.
            if (isPlaybackActive && MediaSessionManager.getInstance().currentSession.isPlaybackControlRestricted()) {
                when (keyEvent.keyCode) {
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_DPAD_CENTER -> {
                        blocked = true
                        ToastHelper.show(context, component.stringProvider.getString(R.string.playback_control_pause_not_allowed_msg))
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_MEDIA_REWIND -> {
                        blocked = true
                        ToastHelper.show(context, component.stringProvider.getString(R.string.playback_control_rw_not_allowed_msg))
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                        blocked = true
                        ToastHelper.show(context, component.stringProvider.getString(R.string.playback_control_ff_not_allowed_msg))
                    }
                }
            }
        }
        if (blocked) return

        val fragment = PlaybackControlsFragment()
        val args = Bundle()
        // The triggering key goes into the arguments under "triggerKeyEvent" so that the controls
        // screen receives it.
        args.putParcelable("triggerKeyEvent", keyEvent)
        fragment.arguments = args
        (menuHost as TvUiNavigator).pushUIFragment(fragment, true)
    }

    /**
     * Acts on what is playing. It returns true only when playback is active and the player has
     * content; if that content is marked hidden, the program content is used instead. On first use
     * the handler is built with requireContext and both hosts forced non-null, so all three must
     * be present by then.
     */
    fun handleRecordingKey(tabSelector: RecordingTabSelector?): Boolean {
        if (isPlaybackActive) {
            val player = MediaSessionManager.getInstance().currentPlayer
            if (player != null) {
                var content = player.content
                if (content != null && content.hidden) {
                    content = player.programContent
                }
                if (content != null) {
                    if (recordingHandler == null) {
                        recordingHandler = TVRemoteRecordingActionHandler(requireContext(), menuHost!!, contentHost!!)
                    }
                    recordingHandler!!.resolveAndHandleRecordingAction(content, tabSelector)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Unregisters the refresh receiver before super.onDestroy, mirroring onCreate. It then cancels
     * any pending recording action and clears the content data held by the logger.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver)
        super.onDestroy()
        if (recordingHandler != null) {
            recordingHandler!!.cancel()
        }
        EventLogger.getInstance().contentInfo.updateContentData(null)
    }

    open fun setFlowAction(flowAction: FlowAction?) {
        this.flowAction = flowAction
    }

    open fun setContentHost(contentHost: ContentHost?) {
        this.contentHost = contentHost
    }

    open fun setMenuHost(menuHost: MenuHost?) {
        this.menuHost = menuHost
    }

    fun showNetworkErrorDialog(message: String?) {
        EventLogger.getInstance().logDebug("NET003DEBUG", "showNetworkErrorDialog")
        // The given message appears only inside the builder's description text.
        val errorAlertBuilder = NetworkErrorAlert.ErrorAlertBuilder("Show network error dialog: $message")
        errorAlertBuilder.checkNetwork(context)
        errorAlertBuilder.show()
    }

    /** Shows or hides this screen's loading spinner. */
    open fun showLoading(show: Boolean) {
        // Drives only this screen's own spinner; setEmptyOrErrorState drives the host's loading
        // indicator instead.
        if (show) showSpinner() else hideSpinner()
    }

    override fun showSpinner() {
        if (lazySpinnerLayout != null) {
            lazySpinnerLayout!!.visibility = View.VISIBLE
        }
    }

    override fun hideSpinner() {
        if (lazySpinnerLayout != null) {
            lazySpinnerLayout!!.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val refreshFilter = IntentFilter()
        // The receiver listens only for this one local action; app-wide system broadcasts do not
        // reach it.
        refreshFilter.addAction("com.symerex.mobiconnect.REFRESH_ON_BLACKED_OUT_RECORDING_DELETED")
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(refreshReceiver, refreshFilter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lazySpinnerLayout = view.findViewById(R.id.lazy_spinner_layout)
    }

    /**
     * Each start turns off the navigator's controls, cancels its pending work and reports the
     * screen unless it is already tracked. It also registers for login changes and builds a fresh
     * ChannelChangeHelper for the current hosts.
     */
    override fun onStart() {
        super.onStart()

        if (menuHost == null) {
            EventLogger.getInstance().logWarn(
                javaClass.simpleName,
                "onStart() called when mUIFragmentInterface is null")
        } else {
            val uiFragmentInterface = menuHost as TvUiNavigator
            uiFragmentInterface.controlsEnabled = (false)
            uiFragmentInterface.cancelPending()

            // #####   TRACKING   #####
            if (!screenTracked) {
                (contentHost as TvMainFragment).reportCurrentScreen()
            }
        }
        loginController.registerListener(loginListener)

        // Rebuilt on every start for the current hosts. If either host is missing, the previous
        // helper, possibly null, is kept.
        if (contentHost != null && menuHost != null) {
            channelChangeHelper = ChannelChangeHelper(contentHost!!, menuHost!!)
        }
    }

    override fun onStop() {
        super.onStop()
        loginController.unregisterListener(loginListener)
    }

    /**
     * Pushes the network screen for a content item. The screen configuration comes from the tile's
     * "screen_configuration" property with a trailing ".json" removed, so "sports.json" becomes
     * "sports". A missing or empty value adds no child_screen_config argument.
     */
    fun openNetworkScreen(data: ContentData) {
        val fragment = createFragment("network")
        val args = Bundle()
        args.putString("source_content_type", data.type.toString().lowercase(Locale.getDefault()))
        args.putString("network", data.id)
        args.putString("network_title", data.title)
        var uiTag = ""
        if (data.tile != null) {
            val extendedProperty = data.tile.getExtendedProperty("screen_configuration")
            if (extendedProperty != null) {
                uiTag = extendedProperty.replace("\\.json$".toRegex(), "")
            }
        }
        if (data.tile != null && StringUtils.isNotEmpty(uiTag)) {
            args.putString("child_screen_config", uiTag)
        }
        fragment.arguments = args
        (menuHost as TvUiNavigator).pushUIFragment(fragment, true)
    }

    /**
     * Open the service screen for the specified ServiceData
     *
     * @param serviceData Data describing the service, which should be displayed
     */
    fun openServiceScreen(serviceData: ServiceData) {
        val fragment = createFragment("service")
        val args = Bundle()
        // StringUtils.join turns the offer ids into one string. The config path is passed only
        // when it is non-empty.
        args.putString("service_offer_ids", StringUtils.join(serviceData.offerIds))
        args.putString("service_title", serviceData.name)
        args.putString("service_ref_id", serviceData.refId)
        val childScreenConfig = serviceData.screenConfigPath
        if (StringUtils.isNotEmpty(childScreenConfig)) {
            args.putString("child_screen_config", childScreenConfig)
        }
        fragment.arguments = args
        (menuHost as TvUiNavigator).pushUIFragment(fragment, true)
    }

    companion object {
        const val DEFAULT_POSITION = 0

        /**
         * Compares the category ignoring case, and an unmapped category throws
         * IllegalArgumentException. "home" and "network" depend on usePcdHomeScreen, while
         * "olympic" and "comedy" always give a PCD screen tagged with their source. Example:
         * "Home" with the PCD home off gives HomeTabFactory with uitag "home", and "network" gets
         * uitag "empty".
         */
        @JvmStatic
        fun createFragment(category: String): BaseMenuFragment {
            val fragment: BaseMenuFragment = if ("live".equals(category, ignoreCase = true) ||
                "catch_up".equals(category, ignoreCase = true)) {
                LiveTvGuideFragment()
            } else if ("network".equals(category, ignoreCase = true)) {
                if (ContentUtils.usePcdHomeScreen()) {
                    PCDTVFragment()
                } else {
                    RalraVanScreen()
                }
            } else if ("movies_all".equals(category, ignoreCase = true)) {
                MoviesBrowseFragment()
            } else if ("tv_all".equals(category, ignoreCase = true)) {
                ShowsFragment2()
            } else if ("settings".equals(category, ignoreCase = true)) {
                SettingsMenuFragment()
            } else if ("profile".equals(category, ignoreCase = true)) {
                ManageRecordingsFragment2()
            } else if ("service".equals(category, ignoreCase = true)) {
                ServiceFragment()
            } else if ("home".equals(category, ignoreCase = true)) {
                if (ContentUtils.usePcdHomeScreen()) {
                    createPcdFragment(category)
                } else {
                    HomeTabFactory()
                }
            } else if ("post_roll".equals(category, ignoreCase = true)) {
                PostrollFragment()
            } else if ("apps".equals(category, ignoreCase = true)) {
                AppsFragment()
            } else if ("olympic".equals(category, ignoreCase = true)) {
                createPcdFragment(category)
            } else if ("comedy".equals(category, ignoreCase = true)) {
                createPcdFragment(category)
            } else {
                throw IllegalArgumentException("No UI for category:$category. Did you forget to map a category to a Fragment?")
            }
            // Copying keeps any arguments the new fragment already holds, such as source_menu on a
            // PCD screen, and then adds uitag on top.
            val args = if (fragment.arguments == null) Bundle() else Bundle(fragment.arguments)

            val uiTag: String
            uiTag = if ("live".equals(category, ignoreCase = true)) {
                "live"
            } else if ("catch_up".equals(category, ignoreCase = true)) {
                "catch_up"
            } else if ("home".equals(category, ignoreCase = true)) {
                "home"
            } else if ("search".equals(category, ignoreCase = true)) {
                "search"
            } else if ("settings".equals(category, ignoreCase = true)) {
                "settings"
            } else if ("signin".equals(category, ignoreCase = true)) {
                "signin"
            } else if ("apps".equals(category, ignoreCase = true)) {
                "apps"
            } else {
                "empty"
            }
            args.putString("uitag", uiTag)
            fragment.arguments = args
            return fragment
        }

        /**
         * Creates the PCD UI fragment
         *
         * @param source source screen name
         */
        @JvmStatic
        fun createPcdFragment(source: String): PCDTVFragment {
            val fragment = PCDTVFragment()
            // Reuses existing arguments if there are any, otherwise starts a new Bundle.
            // source_menu records which category asked for the screen.
            val args = fragment.arguments ?: Bundle()
            args.putString("source_menu", source)
            fragment.arguments = args
            return fragment
        }

        /**
         * Read fresh from the media session manager on every access. With no controller or no
         * state, STATE_NONE makes isPaused and isPlaybackActive both false.
         */
        @JvmStatic
        val playbackState: Int
            /**
             * return the playback state
             *
             * @return the state of the current media controller, or STATE_NONE
             */
            get() {
                val mediaController = MediaSessionManager.getInstance().mediaController
                if (mediaController != null) {
                    val state = mediaController.playbackState
                    if (state != null) {
                        return state.state
                    }
                }
                return PlaybackStateCompat.STATE_NONE
            }

        @JvmStatic
        val isPaused: Boolean
            get() = playbackState == PlaybackStateCompat.STATE_PAUSED

        @JvmStatic
        val isPlaybackActive: Boolean
            /**
             * return true if the playback state is PLAYING or PAUSED
             */
            get() {
                val state = playbackState
                return state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED
            }

        /** On Fire TV Back on the main menu asks before the app exits. */
        @JvmStatic
        fun shouldConfirmExit(): Boolean = AppManager.getDeviceType() === DeviceType.FIRE_TV

        /**
         * Key down and key up both use this mapping, so they agree on which keys step channels.
         * Any key outside the two groups gives null.
         */
        @JvmStatic
        fun getChannelChangeDirection(keyCode: Int): ChannelChangeDirection? {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_CHANNEL_UP -> return ChannelChangeDirection.DIRECTION_UP
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> return ChannelChangeDirection.DIRECTION_DOWN
            }
            return null
        }
    }
}

/** No session restricts nothing: the key checks read the current session, which may be none. */
private fun mediasession.PlaybackSession?.isPlaybackControlRestricted(): Boolean =
    this != null && this.isPlaybackControlRestricted()
