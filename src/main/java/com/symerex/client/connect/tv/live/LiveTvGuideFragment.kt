/*
 * Runs the TV live guide screen, which swaps two child fragments in one layout: an EPG guide and a
 * catch-up list. A set of overlays sits on top of them: the transition and filter overlay, a
 * catch-up panel that slides in, and a one-time favorites education image. The key "fragment_key"
 * in fragmentState records which child container was shown last. onViewRestored, onCreateView,
 * getTitle and showEpgOverlay read that key to decide what to restore, show or title. Remote keys
 * go through onPreDispatchKeyDown and onDispatchKeyDown, which check the visible overlays and
 * children in a fixed order before passing the key on. The lifecycle methods move the shared
 * EpgDmaManager between Active, BackStack and Inactive, and clear the shared filter state on
 * destroy.
 */
package com.symerex.client.connect.tv.live

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.catchup.CatchupFragment
import app.catchup.CatchupItem
import clock.ClockBinder
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.epg.EpgFragment
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.epg.ProgramWrapper
import com.symerex.client.connect.core.favorites.FavoritesManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.ui.ChannelLogoBinder
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.playback.ChannelSelector
import com.symerex.client.connect.tv.settings.recording.TVRemoteRecordingActionHandler
import com.symerex.client.rest.data.ImageData
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.tv.remote.TvKeyDispatcher
import app.tv.remote.TvRemoteActions
import app.tv.remote.KeyDispatcher
import app.di.DependencyComponent
import listeners.FavoritesChangeListener
import guide.GuideActionHandler
import java.util.ArrayList
import rx.Subscription

/**
 * The view can be destroyed and rebuilt while this instance lives on. Because of that, fields such
 * as fragmentState, viewDestroyed, guideActionHandler and the child fragment references carry
 * state across view recreation.
 */
class LiveTvGuideFragment : BaseMenuFragment() {

    private var headerTitleView: TextView? = null
    private var headerClockView: TextView? = null
    private var clockSubscription: Subscription? = null

    private var replayButton: Button? = null
    private var dmaButton: Button? = null
    var liveButton: Button? = null

    var transitionOverlay: TransitionOverlayLayout? = null
    private var favoritesEducationOverlay: ImageView? = null

    private var catchupOverlay: FrameLayout? = null
    /**
     * Set true in onDestroyView and read in onCreateView. When true, onCreateView restores the
     * last shown child from fragmentState, without animation and without the education overlay. It
     * is reset to false at the end of onCreateView.
     */
    private var viewDestroyed = false

    /** The guide's refresh interval in seconds, set when the view is created. */
    var updateInterval = 0
    /**
     * True only when the "uitag" argument equals "catch_up", ignoring case. A missing tag defaults
     * to "live", which gives false. While true, every guide batch load opens catch-up with
     * animation.
     */
    private var catchUpMode = false
    private var slideRightAnimation: Animation? = null
    private var slideLeftAnimation: Animation? = null

    private var navRightInterceptor: View? = null
    private var replayArrowRight: ImageView? = null

    private var networkLogo: ImageView? = null
    private var verticalSeparator: View? = null
    /**
     * A Bundle held in memory by this instance, not saved instance state. Its getInt returns 0
     * when "fragment_key" is unset, and 0 matches neither container id.
     */
    private val fragmentState: Bundle = Bundle()

    private var guideActionHandler: GuideActionHandler? = null
    var epgFragment: EpgFragment? = null
    private var catchupFragment: CatchupFragment? = null

    /**
     * The channel from the last onProgramClicked or onChannelChosen. The replay button and the
     * left key on the replay button open catch-up on it. When it is null, openCatchup falls back
     * to the first channel.
     */
    private var selectedProgram: EpgChannel? = null
    /**
     * The program wrapper that last got focus in the guide. The media record key records from it.
     */
    private var selectedEpgItem: ProgramWrapper? = null

    private var dmaManager: EpgDmaManager? = null
    private val referrerInfo: ReferrerInfo = ReferrerInfo()

    /**
     * Used only to decide, through isBrandedProvider, whether a network gets a logo in
     * showChannelLogo.
     */
    private val channelChangeGuard = ChannelLogoBinder()

    /**
     * Captured in onPause and replayed in onStart, so an open filter list comes back after the
     * fragment is paused and restarted.
     */
    private var filterOverlayWasVisible = false
    /**
     * Set from the isOnEpgGuide flag of onProgramClicked. onPreDispatchKeyDown reads it only when
     * ContentUtils.isBlockedByParentalRating() is true, and a left or right press clears it.
     */
    private var focusOnGuide = false
    private var favoritesManager: FavoritesManager? = null

    /**
     * If catch-up was the last child shown, the screen returns to the guide without animation.
     * Otherwise the guide's idle timer restarts, but only if the guide is attached.
     */
    override fun onViewRestored() {
        if (R.id.catchup_fragment_container == fragmentState.getInt("fragment_key")) {
            showEpgFragment(false)
        } else if (epgFragment != null && epgFragment!!.isAdded) {
            epgFragment!!.restartIdleTimer()
        }
    }

    /**
     * Closes both overlays. It is the counterpart of showEpgOverlay, which sets stopPreview to
     * true when the catch-up panel opens, so a visible catch-up fragment resumes its preview here.
     */
    fun hideCatchupOverlay() {
        transitionOverlay!!.hideOverlay()
        catchupOverlay!!.visibility = View.GONE
        if (isFragmentVisible(catchupFragment)) {
            catchupFragment!!.stopPreview = false
        }
    }

    /**
     * The logo and the separator are always switched together, so the separator never shows on its
     * own.
     */
    fun setNetworkLogoVisible(visible: Boolean) {
        networkLogo!!.visibility = if (visible) View.VISIBLE else View.GONE
        verticalSeparator!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing until onCreateView has found the header view. Outside Fire TV, the title view
     * is taken out of accessibility and the text is announced through voice over instead.
     */
    fun setTitle(titleRes: Int) {
        if (headerTitleView != null) {
            val titleString = (AppManager.dependencies as DependencyComponent).stringProvider.getString(titleRes)
            headerTitleView!!.text = titleString
            if (AppManager.getDeviceType() !== DeviceType.FIRE_TV) {
                headerTitleView!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                AppManager.sessionHelper.getVoiceOver().announce(titleString)
            }
        }
    }

    /**
     * While the education overlay is visible, every long press except Back is consumed. Otherwise
     * the parent handles the event, and this method returns false whatever the parent did.
     */
    override fun handleKeyLongPress(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_BACK && isViewVisible(favoritesEducationOverlay)) {
            return true
        }
        super.handleKeyLongPress(event)
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A dispatcher is built for each instance and routes remote actions to contentHost and
        // menuHost. contentHost must already be set here, or the !! throws.
        val delegateHolder: KeyDispatcher = TvKeyDispatcher()
        delegateHolder.actions = TvRemoteActions(contentHost!!, menuHost)
        keyDispatcher = delegateHolder

        dmaManager = (AppManager.dependencies as DependencyComponent).epgDmaManager
        dmaManager!!.setEpgState(EpgDmaManager.EpgState.Active)

        favoritesManager = (AppManager.dependencies as DependencyComponent).favoritesManager
        // Registers this fragment with the favorites manager. onDestroy sets the same field back
        // to null.
        favoritesManager!!.secondaryRepository = FavoritesChangeListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wraps the inflater in the transparent theme, so the layout inflates with that theme
        // whatever the host's theme is.
        val themedInflater = inflater.cloneInContext(ContextThemeWrapper(inflater.context,
            R.style.Theme_Transparent))

        val view = themedInflater.inflate(R.layout.tv_fragment_full_guide, container, false) as ViewGroup

        // Created only once for each instance and kept through view recreation. showEpgFragment
        // hands it to the guide on every show.
        if (guideActionHandler == null) {
            guideActionHandler = GuideActionHandler(this, menuHost, contentHost)
        }

        headerClockView = view.findViewById(R.id.fullview_header_clock)
        headerTitleView = view.findViewById(R.id.fullview_header_title)

        transitionOverlay = view.findViewById(R.id.epg_transition_overlay)
        favoritesEducationOverlay = view.findViewById(R.id.favorites_education_overlay)

        catchupOverlay = view.findViewById(R.id.catchup_transition_overlay)
        replayButton = view.findViewById(R.id.button_replay)
        liveButton = view.findViewById(R.id.button_live)
        dmaButton = view.findViewById(R.id.button_dma)
        liveButton!!.contentDescription = (AppManager.dependencies as DependencyComponent).stringProvider
            .getString(R.string.accessibility_live_button)

        slideRightAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_catchup_overlay_slide_right)
        slideLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_catchup_overlay_slide_left)

        navRightInterceptor = view.findViewById(R.id.dummy_nav_right_side_interceptor)
        replayArrowRight = view.findViewById(R.id.replay_directional_arrow_right)

        transitionOverlay!!.mainMenu = menuHost

        networkLogo = view.findViewById(R.id.network_logo)
        verticalSeparator = view.findViewById(R.id.vertical_separator)

        if (arguments != null) {
            // Only the tag's text decides the mode: "catch_up" in any case gives true, and any
            // other value gives false.
            catchUpMode = "catch_up".equals(arguments!!.getString("uitag", "live"), ignoreCase = true)
        }

        // After a view recreation, the last recorded child comes back without animation. Catch-up
        // is restored with no channel list and no selection, and onBatchesLoaded can fill in the
        // list later.
        if (viewDestroyed) {
            if (R.id.catchup_fragment_container == fragmentState.getInt("fragment_key")) {
                showCatchupFragment(null, false, null)
            } else {
                showEpgFragment(false)
            }
        } else {
            showEpgFragment(false)

            // Only runs on a fresh creation. The seen flag is saved to the active profile at the
            // moment the overlay is first shown, not when it is dismissed.
            if (favoritesManager!!.shouldShowEducationOverlay()) {
                favoritesEducationOverlay!!.visibility = View.VISIBLE
                val localProfileDataManager = LocalProfileDataManager(favoritesManager!!.sharedPrefs)
                val profileId = favoritesManager!!.profileManager.activeProfileId
                val data = localProfileDataManager.getOrCreateProfile(profileId)
                data.seen_favorite_education_overlay = true
                localProfileDataManager.updateProfile(data)
                localProfileDataManager.saveProfiles()
            } else {
                favoritesEducationOverlay!!.visibility = View.GONE
            }
        }

        // Reset on every view creation, whatever value was set before.
        updateInterval = 1800

        viewDestroyed = false

        // A flow action whose last segment is "category", in any case, opens the filter overlay
        // when the view is created.
        val action = flowAction
        if (action != null) {
            val subTarget = action.lastSegment
            if (StringUtils.isNotEmpty(subTarget) && "category".equals(subTarget, ignoreCase = true)) {
                transitionOverlay!!.showFilterOverlay(true)
            }
        }

        // Users out of home get no action. Everyone else gets the same sequence as a left press on
        // the focused replay button: catch-up opens animated on selectedProgram, the overlays
        // close and the logo hides.
        replayButton!!.setOnClickListener {
            if (!ContentUtils.isUserOutOfHome()) {
                openCatchup(selectedProgram, true)
                hideCatchupOverlay()
                setNetworkLogoVisible(false)
            }
        }

        // Opens either the guide overlay or the catch-up panel, depending on which child is
        // recorded as shown.
        dmaButton!!.setOnClickListener { showEpgOverlay() }

        // The overlay's filter selection can switch to favorites, so the title follows it.
        transitionOverlay!!.listener = object : TransitionOverlayLayout.TransitionOverlayListener {
            override fun onFavoritesChanged() {
                if (LiveFilterManager.getInstance().isFavoritesOnly()) {
                    setTitle(R.string.epg_favorites_title)
                } else {
                    setTitle(R.string.epg_title)
                }
            }

            // Passed on to the guide only if one exists; otherwise this does nothing.
            override fun onOverlayHidden() {
                epgFragment?.onOverlayHidden()
            }
        }

        return view
    }

    /**
     * The logo shows only when the channel is non-null, the guide is visible, the provider is
     * branded and the repository returns an image. Every other path hides it. For example, a
     * branded network with no stored logo ends at the hide just after the null check.
     */
    private fun showChannelLogo(channel: EpgChannel?) {
        if (channel != null && isFragmentVisible(epgFragment)) {
            val networkId = channel.network
            if (channelChangeGuard.isBrandedProvider(networkId)) {
                setNetworkLogoVisible(true)
                val networkLogos = ArrayList<ImageData>()
                val networkLogoImage = (AppManager.dependencies as DependencyComponent).networkLogoRepository().getLogo(networkId)
                if (networkLogoImage != null) {
                    networkLogos.add(networkLogoImage)
                    NetworkLogoBinder.bindLogos(networkLogos, networkLogo!!,
                        R.integer.guide_network_logo_height,
                        R.integer.guide_network_logo_width, false)
                    return
                }
                setNetworkLogoVisible(false)
                return
            }
        }
        setNetworkLogoVisible(false)
    }

    /**
     * Moves the DMA manager to BackStack while the view is gone. onResume sets it back to Active,
     * and onDestroy sets it to Inactive.
     */
    override fun onDestroyView() {
        viewDestroyed = true
        dmaManager!!.setEpgState(EpgDmaManager.EpgState.BackStack)
        super.onDestroyView()
    }

    /**
     * Clears the shared LiveFilterManager filters and its selection, and detaches the guide
     * listener and the favorites listener, before the parent destroys the fragment.
     */
    override fun onDestroy() {
        epgFragment!!.listener = null
        dmaManager!!.setEpgState(EpgDmaManager.EpgState.Inactive)
        val liveFilterManager = LiveFilterManager.getInstance()
        val filters = liveFilterManager.filters
        filters?.clear()
        liveFilterManager.selectedFilter = null
        favoritesManager!!.secondaryRepository = null

        super.onDestroy()
    }

    /**
     * Passes the hidden state to each child that is visible at that moment, before the parent sees
     * it.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (isFragmentVisible(epgFragment)) {
            epgFragment!!.onHiddenChanged(hidden)
        }
        if (isFragmentVisible(catchupFragment)) {
            catchupFragment!!.onHiddenChanged(hidden)
        }
        super.onHiddenChanged(hidden)
    }

    /**
     * Checks in this order: side-nav keys, left with the catch-up panel open, the guide's own
     * navigation, catch-up's remote handling, Back, and then Record. The first match wins. For
     * example, Back while the education overlay shows only hides that overlay and returns true.
     */
    override fun onDispatchKeyDown(event: KeyEvent): Boolean {
        val keyCode = event.keyCode

        // On non-Fire TV devices with accessibility active, left and right are swallowed here.
        if (isSideNavKey(keyCode)) {
            return true
        }

        // There is no return in this branch, so after the panel slides out the key still falls
        // through to the parent's onDispatchKeyDown.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isViewVisible(catchupOverlay)) {
            catchupOverlay!!.startAnimation(slideRightAnimation)
            hideCatchupOverlay()
        } else if (isFragmentVisible(epgFragment) && epgFragment!!.handleKeyNavigation(event)) {
            return true
        } else if (isFragmentVisible(catchupFragment) && catchupFragment!!.onRemoteKeyReceived(event)) {
            return true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isViewVisible(favoritesEducationOverlay)) {
                favoritesEducationOverlay!!.visibility = View.GONE
                return true
            }

            // While the transition overlay is visible, Back always counts as handled. If the
            // filter list is open and more than the filter button is showing, only the filter list
            // closes. Otherwise the whole overlay is dismissed, unless an animation is still
            // running.
            val layout = transitionOverlay
            if (layout != null) {
                var handled = false
                if (layout.visibility == View.VISIBLE) {
                    var hideFilterList = false
                    if (layout.filterOverlayView.filterList.visibility == View.VISIBLE) {
                        layout.configureButtons()
                        if (!layout.isOnlyFilterButtonVisible()) {
                            hideFilterList = true
                        }
                    }
                    if (hideFilterList) {
                        layout.filterOverlayView.hide(true)
                    } else if (layout.animation == null) {
                        layout.dismiss(true)
                    }
                    handled = true
                }
                if (handled) {
                    epgFragment!!.moveFocusFromReplayButton()
                    return true
                }
            }

            // Back with the catch-up panel open slides the panel out and gives focus back to the
            // catch-up list.
            if (isViewVisible(catchupOverlay)) {
                catchupOverlay!!.startAnimation(slideRightAnimation)
                hideCatchupOverlay()
                catchupFragment!!.view?.requestFocus()
                return true
            }

            // Back in plain catch-up returns to the guide with animation.
            if (isFragmentVisible(catchupFragment)) {
                showEpgFragment(true)
                return true
            }

        } else if (KeyEvent.KEYCODE_MEDIA_RECORD == keyCode && isFragmentVisible(epgFragment) && !isViewVisible(transitionOverlay)) {
            if (selectedEpgItem != null && selectedEpgItem!!.getProgram() != null) {
                val contentData = ContentDataFactory.fromProgram(selectedEpgItem!!.getProgram())
                if (recordingHandler == null) {
                    // Built lazily on the first Record press, then reused.
                    recordingHandler = TVRemoteRecordingActionHandler(requireContext(), menuHost!!, contentHost!!)
                }
                recordingHandler!!
                    .resolveAndHandleRecordingAction(contentData) { _, _ -> epgFragment?.view?.requestFocus() }
            }
            return true
        }

        return super.onDispatchKeyDown(event)
    }

    /**
     * Returning true consumes the key, and returning false lets it go on. Some branches change
     * state but still end at the final return false.
     */
    public override fun onPreDispatchKeyDown(event: KeyEvent): Boolean {
        val keyCode = event.keyCode

        if (isSideNavKey(keyCode)) {
            return true
        }

        val profilesEnabled = ContentUtils.isBlockedByParentalRating()
        // The first right press after a guide click only clears focusOnGuide. The key still ends
        // at return false.
        if (profilesEnabled && focusOnGuide && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            focusOnGuide = false
        } else if (profilesEnabled && focusOnGuide && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            // Up and down move the channel focus (true for up, false for down), and the key still
            // returns false.
            epgFragment!!.setChannelFocus(keyCode == KeyEvent.KEYCODE_DPAD_UP)
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isViewVisible(replayButton)
            && replayButton!!.isFocused) {
            if (!ContentUtils.isUserOutOfHome()) {
                openCatchup(selectedProgram, true)
                hideCatchupOverlay()
                setNetworkLogoVisible(false)
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isViewVisible(liveButton)
            && liveButton!!.isFocused) {
            showEpgFragment(true)
            hideCatchupOverlay()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isViewVisible(transitionOverlay)
            && transitionOverlay!!.animation == null) {
            transitionOverlay!!.dismiss(true)
            return true
        } else if (isFragmentVisible(catchupFragment) && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Up in catch-up is consumed only on the top row. For example, at row 0 it returns
            // true so focus stays put, and at row 3 it returns false so the list moves.
            return catchupFragment!!.selectedRowIndex == 0
        } else if (profilesEnabled && focusOnGuide && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            focusOnGuide = false
            showEpgOverlay()
            return true
        }
        // Down cancels the guide's pending work before the key goes on, unless focusOnGuide is
        // still set.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !focusOnGuide) {
            epgFragment!!.cancel()
        }
        return false
    }

    /**
     * Marks the guide active on the main fragment and refreshes its menu. It also rebinds the
     * header clock and reopens the filter list if it was open when the fragment paused.
     */
    override fun onStart() {
        super.onStart()
        val mainFragment = contentHost as TvMainFragment
        mainFragment.isGuideActive = true
        mainFragment.refreshMenuState()

        // Drops any earlier clock subscription before binding a new one, so only one subscription
        // is held.
        if (clockSubscription != null) {
            clockSubscription!!.unsubscribe()
            clockSubscription = null
        }
        clockSubscription = ClockBinder.bind(headerClockView)

        if (filterOverlayWasVisible) {
            transitionOverlay!!.showFilterOverlay(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Records whether the filter list is visible, for onStart to restore.
        filterOverlayWasVisible = transitionOverlay!!.filterOverlayView.filterList.visibility == View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        dmaManager!!.setEpgState(EpgDmaManager.EpgState.Active)
    }

    /**
     * Unbinds the clock and hides the host's loading state before the parent stops.
     */
    override fun onStop() {
        if (clockSubscription != null) {
            clockSubscription!!.unsubscribe()
            clockSubscription = null
        }
        (contentHost as TvMainFragment).hideLoading()
        super.onStop()
    }

    /**
     * Copies the service's channel list. When favorites-only is on, it keeps only channels whose
     * id is a favorite, in the service's order. For example, channels A, B, C with favorites {C,
     * A} give [A, C]. With no channel given, A is selected; an empty list gives a null selection.
     */
    private fun openCatchup(channelToSelect: EpgChannel?, animate: Boolean) {
        var allChannels = ArrayList(AppManager.sessionHelper.epgService.getChannels())
        if (LiveFilterManager.getInstance().isFavoritesOnly()) {
            val favoritesManager = (AppManager.dependencies as DependencyComponent).favoritesManager
            val filterChannels = favoritesManager.favoriteChannelIds
            val filteredChannels = ArrayList<EpgChannel>()
            for (channel in allChannels) {
                if (filterChannels.contains(channel.channelId)) {
                    filteredChannels.add(channel)
                }
            }
            allChannels = filteredChannels
        }
        var channel = channelToSelect

        if (channel == null) {
            channel = if (allChannels.isEmpty()) null else allChannels[0]
        }
        showCatchupFragment(allChannels, animate, channel)
    }

    /**
     * Returns "Guide" only when the guide was recorded last. Before any child is recorded the key
     * reads 0, which gives "Live/Catchup".
     */
    override fun getTitle(): String {
        return if (R.id.epg_fragment_container == fragmentState.getInt("fragment_key")) {
            "Guide"
        } else "Live/Catchup"
    }

    /**
     * Does nothing unless the "show_catchup" client flag is on. Users out of home get the guide
     * overlay instead of catch-up.
     */
    fun openCatchupIfEnabled(animate: Boolean) {
        if (CoreServices.getClientConfig().getBoolean("show_catchup")) {
            if (ContentUtils.isUserOutOfHome()) {
                showEpgOverlay()
            } else {
                openCatchup(ChannelSelector.getCurrentChannel(), animate)
            }
        }
    }

    /**
     * Ends the current media stats session with the reason USER / "content_changed". It then shows
     * catch-up, creating it if needed, hides the guide, and records catch-up as the shown child.
     */
    private fun showCatchupFragment(rowData: ArrayList<*>?, animate: Boolean, selectedChannel: EpgChannel?) {
        EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.USER, "content_changed")
        replayArrowRight!!.visibility = View.VISIBLE

        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        if (animate) {
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        }

        // A new catch-up fragment takes rowData as its channel list. An existing one keeps its
        // list, which onBatchesLoaded updates, and only its selection changes; rowData is ignored
        // in that case.
        if (catchupFragment == null) {
            catchupFragment = CatchupFragment()
            if (selectedChannel != null) {
                catchupFragment!!.selectedContent = ContentDataFactory.fromChannel(selectedChannel)
            }
            catchupFragment!!.menuNavigator = menuHost
            catchupFragment!!.tvController = contentHost
            catchupFragment!!.channelList = rowData
            fragmentTransaction.add(R.id.catchup_fragment_container, catchupFragment!!)
        } else {
            if (selectedChannel != null) {
                catchupFragment!!.selectedContent = ContentDataFactory.fromChannel(selectedChannel)
            }
            fragmentTransaction.show(catchupFragment!!)
        }

        // Before the guide is hidden, focus leaves the replay button and the guide clock is
        // cancelled.
        if (isFragmentVisible(epgFragment)) {
            epgFragment!!
                .moveFocusFromReplayButton()

            epgFragment!!.cancelClock()
            fragmentTransaction.hide(epgFragment!!)
        }

        fragmentTransaction.commit()
        // commit() runs the transaction later, so the key already names catch-up before the
        // fragments actually switch.
        fragmentState.putInt("fragment_key", R.id.catchup_fragment_container)

        // Focus reaching the right edge of the catch-up screen leads back to the guide.
        val backLeftFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showEpgFragment(true)
            }
        }
        // The interceptor takes focus only while catch-up shows; showEpgFragment turns this off
        // again.
        navRightInterceptor!!.isFocusable = true
        navRightInterceptor!!.onFocusChangeListener = backLeftFocusChangeListener

        // The replay arrow becomes a second focus target back to the guide only while
        // accessibility is active.
        if (AppManager.sessionHelper.getVoiceOver().isAccessibilityActive) {
            replayArrowRight!!.isFocusable = true
            replayArrowRight!!.onFocusChangeListener = backLeftFocusChangeListener
        }
        setTitle(R.string.catchup_title)
        // INVISIBLE rather than GONE, so the header keeps its layout while the clock is hidden.
        headerClockView?.visibility = View.INVISIBLE

        if (contentHost != null) {
            (contentHost as TvMainFragment).reportCurrentScreen()
        }
    }

    /**
     * Looks the children up again in childFragmentManager, so after a view recreation the fields
     * point at the restored instances. The guide is created with its listener only once, but is
     * refreshed and tracked as shown on every call. commitAllowingStateLoss lets this run even
     * after state has been saved.
     */
    fun showEpgFragment(animate: Boolean) {
        replayArrowRight!!.visibility = View.GONE

        if (LiveFilterManager.getInstance().isFavoritesOnly()) {
            setTitle(R.string.epg_favorites_title)
        } else {
            setTitle(R.string.epg_title)
        }

        headerClockView?.visibility = View.VISIBLE

        epgFragment = childFragmentManager.findFragmentById(R.id.epg_fragment_container) as EpgFragment?
        catchupFragment = childFragmentManager.findFragmentById(R.id.catchup_fragment_container) as CatchupFragment?

        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        if (animate) {
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        }
        if (epgFragment == null) {
            // The guide gets the same arguments bundle object as this fragment.
            epgFragment = EpgFragment().apply {
                arguments = this@LiveTvGuideFragment.arguments
            }
            epgFragment!!.listener = object : EpgFragment.EpgEventListener {

                // The channel counts as current only while the program airs, that is when start <=
                // now < end. For example, with start 100 and end 160, now 159 gives the channel,
                // and now 160 gives "NA" and a null contentData. The logo is shown for the channel
                // either way.
                override fun onFocusChanged(newFocus: ProgramWrapper) {
                    selectedEpgItem = newFocus
                    val channel = AppManager.sessionHelper.epgService.getChannel(newFocus.getProgram().channel_id)
                    val currentTime = TimeUtils.now()
                    val programData = newFocus.getProgram()
                    val currentChannel = if (programData.start_time <= currentTime && currentTime < programData.end_time) {
                        channel
                    } else {
                        null
                    }
                    showChannelLogo(channel)
                    val referrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.value
                    referrerInfo.ReferrerCategory = referrerCategory
                    referrerInfo.ReferrerSourceTitle = if (currentChannel != null) currentChannel.channelName else "NA"
                    EventLogger.getInstance().referrerInfo.fillWith(referrerInfo)
                    contentData = if (currentChannel != null) ContentDataFactory.fromChannel(currentChannel) else null
                }

                // Only clicks made on the guide itself update the logo. Every click records the
                // channel and the focusOnGuide flag.
                override fun onProgramClicked(programWrapper: EpgChannel, isOnEpgGuide: Boolean) {
                    focusOnGuide = isOnEpgGuide
                    selectedProgram = programWrapper
                    if (isOnEpgGuide) {
                        showChannelLogo(programWrapper)
                    }
                }

                override fun onChannelChosen(channelId: EpgChannel) {
                    selectedProgram = channelId
                    showEpgOverlay()
                }

                // Runs on every batch load. The flow action "catchup" opens catch-up without
                // animation, and catchUpMode opens it with animation, so both can fire on the same
                // load.
                override fun onBatchesLoaded(rowData: ArrayList<*>) {
                    if (isFragmentVisible(epgFragment)) {
                        (contentHost as TvMainFragment).hideLoading()
                    }

                    if (catchupFragment != null) {
                        catchupFragment!!.channelList = rowData
                    }
                    val action = flowAction
                    if (action != null && "catchup".equals(action.lastSegment, ignoreCase = true)) {
                        openCatchupIfEnabled(false)
                    }
                    if (catchUpMode) {
                        openCatchupIfEnabled(true)
                    }
                }

                // The guide is ready only while the transition overlay is hidden.
                override fun isReady(): Boolean {
                    return !isViewVisible(transitionOverlay)
                }

                override fun onClear() {
                    (contentHost as TvMainFragment).showLoading()
                }

                // Keeps the title in step with the favorites-only filter after a refresh.
                override fun onRefresh() {
                    if (LiveFilterManager.getInstance().isFavoritesOnly()) {
                        setTitle(R.string.epg_favorites_title)
                    } else {
                        setTitle(R.string.epg_title)
                    }
                }
            }

            fragmentTransaction.add(R.id.epg_fragment_container, epgFragment!!)
        } else {
            fragmentTransaction.show(epgFragment!!)
        }

        // Assigned on every show, so a restored guide gets the handler too.
        epgFragment!!.actionHandler = guideActionHandler

        epgFragment!!.refreshGuide()

        (AppManager.dependencies as DependencyComponent).guideTracker().trackGuideShown()

        if (isFragmentVisible(catchupFragment)) {
            val epgFrag = epgFragment!!
            val catchupFrag = catchupFragment!!

            val index: Int
            val channel: EpgChannel
            // An index past the rows or equal to -1 falls back to the channel of selectedContent.
            // Otherwise the channel comes from that row's CatchupItem. For example, with 5 rows,
            // index 5 uses selectedContent and index 2 uses row 2.
            if (catchupFrag.selectedRowIndex >= catchupFrag.rowsAdapter.size() || catchupFrag.selectedRowIndex == -1) {
                channel = catchupFrag.selectedContent!!.epgChannel
            } else {
                index = catchupFrag.selectedRowIndex
                val destIndex = (catchupFrag.rowsAdapter.get(index) as CatchupItem).channel
                channel = destIndex
            }
            epgFrag.selectChannel(channel.channelId)
            // Cleared once the channel has been carried over to the guide.
            catchupFrag.restoredRowIndex = -1
            fragmentTransaction.hide(catchupFragment!!)
        }

        fragmentTransaction.commitAllowingStateLoss()
        fragmentState.putInt("fragment_key", R.id.epg_fragment_container)

        // Undoes the focus interceptor that showCatchupFragment set up.
        navRightInterceptor!!.isFocusable = false
        navRightInterceptor!!.onFocusChangeListener = null

        if (contentHost != null) {
            (contentHost as TvMainFragment).reportCurrentScreen()
        }
    }

    /**
     * With the guide shown, the transition overlay opens. With catch-up shown, the catch-up panel
     * slides in, the catch-up preview stops and the Live button takes focus.
     */
    fun showEpgOverlay() {
        if (R.id.epg_fragment_container == fragmentState.getInt("fragment_key")) {
            TransitionOverlayLayout.showOverlay(transitionOverlay!!, true)
        } else {
            catchupOverlay!!.startAnimation(slideLeftAnimation)
            catchupOverlay!!.visibility = View.VISIBLE
            catchupFragment!!.stopPreview = true
            liveButton!!.requestFocus()
        }
    }

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * Always false on Fire TV. Elsewhere it is true only for left or right while accessibility
         * is active; for example, DPAD_UP always gives false.
         */
        @JvmStatic
        fun isSideNavKey(keyCode: Int): Boolean {
            return if (AppManager.getDeviceType() === DeviceType.FIRE_TV) {
                false
            } else AppManager.sessionHelper.getVoiceOver().isAccessibilityActive && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        }

        /**
         * Null gives false. Otherwise it follows Fragment.isVisible: added, not hidden, with its
         * view attached and visible.
         */
        @JvmStatic
        fun isFragmentVisible(fragment: Fragment?): Boolean {
            return fragment != null && fragment.isVisible
        }

        /**
         * Null gives false. INVISIBLE and GONE both count as not visible.
         */
        @JvmStatic
        fun isViewVisible(view: View?): Boolean {
            return view != null && view.visibility == View.VISIBLE
        }
    }
}

/** Shows the first of the network's logos in the view; a failed load hides it when asked. */
private fun NetworkLogoBinder.Companion.bindLogos(images: List<ImageData?>, imageView: ImageView, logoHeightId: Int,
                                                  logoWidthId: Int, hideOnFailure: Boolean) =
    showLogo(images, imageView, logoHeightId, logoWidthId, hideOnFailure)

/** The catch-up row waiting to be restored when the screen shows again (-1: none, the rows load anew). */
private var CatchupFragment.restoredRowIndex: Int
    get() = lastSelectedPosition
    set(value) {
        // Writes straight through to the catch-up fragment's lastSelectedPosition; nothing is kept
        // in this file.
        lastSelectedPosition = value
    }
