/*
 * Runs the TV home menu as a leanback vertical grid: a MenuRow at MAIN_TAB_INDEX (0) and a
 * recently watched row that the code addresses as position 1. onCreate builds the grid fragment,
 * presenters and the PreviewController. onViewCreated attaches the rows adapter, the listeners and
 * the quota and notification subscriptions. onStart and onHiddenChanged reload recents through an
 * Rx query whose result goes to MenuUpdateAction. The selection listeners switch between a
 * collapsed main tab and an expanded recents row, toggling branding and previews. Flow actions are
 * stored and applied only while visible and resumed. Key handling covers back and media keys.
 */
package com.symerex.client.connect.tv.menu

import com.symerex.client.connect.core.CoreServices

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import presenters.LeanbackPresenters
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.mobile.ScreenUpdateDispatcher
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.playback.PlaybackController2
import com.symerex.client.connect.tv.playback.PlaybackStateCallback2
import com.symerex.client.connect.tv.playback.PlaybackListener
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import com.symerex.client.rest.data.MediaData
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import common.FeatureConfig
import app.playback.MediaSessionManager
import app.di.DependencyComponent
import app.tv.playback.PlaybackLauncher
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import app.tv.ui.InlinePresenter
import app.tv.ui.RecentlyWatchedPresenter
import app.personalization.RecentsQuery
import app.tv.details.VerticalGridFragment
import app.menu.MenuViewModel

import rx.schedulers.Schedulers

class MainMenuFragment : BaseMenuFragment(), PlaybackListener {

    /**
     * Created in onCreate and again in onViewCreated if null; most methods dereference it with !!,
     * so it must exist from onCreate onward.
     */
    @JvmField
    var rowsFragment: VerticalGridFragment? = null
    /**
     * The same RecentlyWatchedPresenter instance is handed to menuController, so both share one
     * presenter.
     */
    var menuPresenterSelector: RecentlyWatchedPresenter? = null
    /**
     * Top-level adapter with the MenuRow at index 0. onStop detaches it from the grid and onStart
     * reattaches it.
     */
    @JvmField
    var rowsAdapter: ArrayObjectAdapter? = null

    /**
     * Cards of the recents row; applyRecentsFlow only navigates when it holds at least one item.
     */
    @JvmField
    var recentsAdapter: ArrayObjectAdapter? = null
    /**
     * clearRows detaches this row from rowsAdapter when the active profile changes.
     */
    @JvmField
    var recentsRow: ListRow? = null
    /**
     * The pending recents load. It is cancelled before each new load and in onStop, so at most one
     * load runs at a time.
     */
    var recentsSubscription: Subscription? = null
    /**
     * Replaced in onViewCreated and cancelled in onDestroyView, so it lives only as long as the
     * view.
     */
    var recordingSubscription: Subscription? = null
    var notificationSubscription: Subscription? = null
    /**
     * Presenter for MenuRow; its default and focused button ids drive the back-key handling on
     * ANDROID_TV.
     */
    var menuBackHandler: MenuTabRowPresenter? = null
    /**
     * Compared in onStart with the profile manager's current id to detect a profile switch.
     */
    var activeProfileId: String? = null

    lateinit var viewModel: MenuViewModel
    var rowsBound = false
    /**
     * Returned by isMenuSuppressed; hidePlaybackIfIdle resets it to false.
     */
    var suppressMenuBack = false

    /**
     * Timestamp of the last accepted click, used to drop clicks that come less than 1000 ms apart.
     */
    var lastClickTime = 0L
    lateinit var menuController: PreviewController

    /**
     * Created at most once per instance, because onActivityCreated checks for null and only
     * onDestroy sets it back to null.
     */
    var mediaSessionHelper: PlaybackController2? = null

    /** Set while playback shows behind the menu. */
    var isShowing = false

    /**
     * Registers the playback state callback on the shared media controller so this fragment, as
     * PlaybackListener, hears state changes.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (mediaSessionHelper == null) {
            val helper = PlaybackController2(this)
            mediaSessionHelper = helper
            // The helper is cleaned first: its old subscription is cancelled and any earlier
            // callback is unregistered before the new controller and callback are attached.
            helper.cancelSubscription()
            val oldCallback = helper.callback
            if (oldCallback != null) {
                helper.mediaController?.unregisterCallback(oldCallback)
            }
            helper.mediaController = MediaSessionManager.getInstance().mediaController
            val callback = PlaybackStateCallback2(helper)
            helper.callback = callback
            helper.mediaController?.registerCallback(callback, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventLogger.getInstance().logDebug(TAG, "OnCreate")
        created = true

        rowsFragment = VerticalGridFragment()
        // The interceptor is shared with RecentlyWatchedPresenter, so the recents cards see the
        // same key handling.
        val stbInterceptor = RecordingKeyInterceptor(contentHost, menuHost)
        val recentlyWatchedPresenter = RecentlyWatchedPresenter(stbInterceptor)
        menuPresenterSelector = recentlyWatchedPresenter
        menuController = PreviewController(
            recentlyWatchedPresenter,
            menuHost,
            contentHost
        )
        menuBackHandler = MenuTabRowPresenter(
            menuHost!!,
            (AppManager.dependencies as DependencyComponent).loginController,
            (AppManager.dependencies as DependencyComponent).appComponent.notificationHelperProvider.get()
        )
        viewModel = ViewModelProvider(this).get(MenuViewModel::class.java)
        // Remembered so that onStart can detect a profile switch that happened while the fragment
        // was stopped.
        activeProfileId = (AppManager.dependencies as DependencyComponent).profileManager.activeProfileId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tv_main_menu_fragment, container, false)
    }

    /**
     * Undoes what onActivityCreated registered; after this, a later onActivityCreated would build
     * a fresh helper.
     */
    override fun onDestroy() {
        cleanupNavMenuViews()
        val helper = mediaSessionHelper
        if (helper != null) {
            helper.cancelSubscription()
            val callback = helper.callback
            if (callback != null) {
                helper.mediaController?.unregisterCallback(callback)
            }
            mediaSessionHelper = null
        }
        super.onDestroy()
    }

    /**
     * Removes the selection listener from both places onViewCreated installed it: the fragment's
     * rowPresenter and the grid view.
     */
    private fun cleanupNavMenuViews() {
        childSelectedListener = null
        val fragment = rowsFragment!!
        fragment.rowPresenter = null
        fragment.grid?.setOnChildViewHolderSelectedListener(null)
    }

    /**
     * Cancels subscriptions whose actions touch the view, so they cannot fire after the view is
     * gone.
     */
    override fun onDestroyView() {
        recordingSubscription?.unsubscribe()
        recordingSubscription = null
        notificationSubscription?.unsubscribe()
        notificationSubscription = null
        super.onDestroyView()
    }

    /**
     * When hidden, collapses back to the main tab and stops any preview. When shown, restores the
     * top nav, applies a pending home or menu flow, and reloads recents.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            resetToMainNavigation()
        } else {
            if (contentHost != null) {
                (contentHost as TvMainFragment).showTopNav()
            }
            applyHomeFlow()
            loadRecentlyWatched()
        }
    }

    /**
     * In an AV provisioning session the menu is marked not visible and foreground polling is
     * reset. Otherwise the menu is marked visible and TV playback is ensured.
     */
    override fun onResume() {
        super.onResume()
        if (menuHost != null) {
            if (AppManager.sessionHelper.state.inAVProvSession()) {
                val navigator = menuHost as TvUiNavigator
                navigator.is_menu_visible = false
                navigator.resetForegroundPolling()
            } else {
                val navigator = menuHost as TvUiNavigator
                navigator.is_menu_visible = true
                navigator.ensureTvPlayback()
            }
        }
    }

    /**
     * A profile switch clears the old recents row before the reload, so one profile's history does
     * not show under another.
     */
    override fun onStart() {
        super.onStart()
        val newProfileId = (AppManager.dependencies as DependencyComponent).profileManager.activeProfileId
        if (activeProfileId != newProfileId) {
            clearRows()
            activeProfileId = newProfileId
        }

        loadRecentlyWatched()

        val fragment = rowsFragment
        if (fragment != null) {
            val adapter = rowsAdapter
            // The adapter is reattached only if the grid has none, undoing the detach done in
            // onStop.
            if (adapter != null && fragment.adapter == null) {
                fragment.setAdapter(adapter)
            }
        }
    }

    /**
     * A null flow action is stored without being applied, because isResumed is already false at
     * this point.
     */
    override fun onStop() {
        super.onStop()
        setFlowAction(null)
        if (recentsSubscription != null && !recentsSubscription!!.isUnsubscribed) {
            recentsSubscription!!.unsubscribe()
            recentsSubscription = null
        }
        if (rowsFragment != null) {
            // The adapter is cleared both on the fragment and on its RecyclerView so the grid
            // releases its row views while stopped.
            rowsFragment!!.setAdapter(null)
            rowsFragment!!.verticalGridView?.setAdapter(null)
        }
    }

    /**
     * The grid is built only when no child fragment tagged TAG exists yet, so a restored child
     * fragment is reused rather than replaced.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On FIRE_TV devices, shows an exit hint with the back-button icon placed inline between
        // two strings.
        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            val txtExit = view.findViewById<TextView>(R.id.txt_back_exit_app_info)
            val imageSpan =
                ImageSpan(context, R.drawable.icon_back_firetv, ImageSpan.ALIGN_BASELINE)
            val exitMsg: SpannableStringBuilder =
                SpannableStringBuilder()
                    .append((AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.exit_app_msg_start))
                    .append(" ", imageSpan, 0)
                    .append(" ")
                    .append((AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.exit_app_msg_end))

            txtExit.text = exitMsg
            txtExit.contentDescription =
                (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.accessibility_txt_exit_info)
            txtExit.visibility = View.VISIBLE
        }

        val fm = childFragmentManager
        if (fm.findFragmentByTag(TAG) == null) {
            if (rowsFragment == null) {
                rowsFragment = VerticalGridFragment()
            }
            viewModel.menuItemsLive.observe(this, ScreenUpdateDispatcher(this, 4))

            rowsFragment!!.setExpand(false)
            // MenuRow objects render with menuBackHandler and ListRow objects with
            // InlinePresenter(0); the row class picks the presenter.
            val presenterSelector = ClassPresenterSelector()
            presenterSelector.addClassPresenter(MenuRow::class.java, menuBackHandler)
            presenterSelector.addClassPresenter(ListRow::class.java, InlinePresenter(0))
            LeanbackPresenters.checkNotNull(presenterSelector)
            rowsAdapter = ArrayObjectAdapter(presenterSelector)

            // Align the rows so the recently watched cards sit below the branding area
            val display = AppManager.getAppContext().getSystemService(Context.WINDOW_SERVICE).let {
                (it as WindowManager).defaultDisplay
            }
            val point = Point()
            display.getRealSize(point)
            // The alignment is the real screen height minus the branding margin, card height and
            // the integer offset. For example, 1080 - (100 + 300) - 40 = 640 px.
            val windowAlignment = point.y -
                (resources.getDimensionPixelOffset(R.dimen.tv_main_branding_margin_top) +
                resources.getDimensionPixelOffset(R.dimen.tv_recently_watched_card_height)) -
                resources.getInteger(R.integer.window_top_align_offset)

            rowsFragment!!.setAlignment(windowAlignment)
            rowsFragment!!.setAdapter(rowsAdapter)

            // Inserts an empty MenuRow at MAIN_TAB_INDEX so the main tab exists before any items
            // are loaded.
            rowsAdapter!!.add(0, MenuRow(ArrayList()))

            rowsFragment!!.setOnItemViewClickedListener(itemClickListener)
            rowsFragment!!.setOnItemViewSelectedListener(itemSelectedListener)
            val fragment = rowsFragment!!
            // The same listener goes to both the fragment and its grid; cleanupNavMenuViews clears
            // both.
            fragment.rowPresenter = childSelectedListener
            fragment.grid?.setOnChildViewHolderSelectedListener(childSelectedListener)

            val t = fm.beginTransaction()
            t.replace(R.id.nav_menu_fragment_container, fragment, TAG)
            // commitAllowingStateLoss lets the transaction run even after the state has been
            // saved, without throwing.
            t.commitAllowingStateLoss()
        }

        if (ContentUtils.hasOperatorBranding()) {
            val branding = (AppManager.dependencies as DependencyComponent).operatorConfigLoader
            val brandingImg = requireView().findViewById<ImageView>(R.id.tv_main_branding)
            branding.imageLoader.loadImage(brandingImg, "tv_main_branding.png")
        }
        // Branding starts visible because the grid opens collapsed on the main tab.
        setTivoBrandingVisible(true)

        // The previous subscription is cancelled before a new one is made, so repeated view
        // creation never stacks subscribers.
        recordingSubscription?.unsubscribe()
        recordingSubscription = null
        recordingSubscription = RecordingManager.getQuotaChangePublisher()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MenuUpdateAction(this, 1))

        notificationSubscription?.unsubscribe()
        notificationSubscription = null
        // The notification state is subscribed on the io scheduler, while MenuErrorAction runs on
        // the main thread.
        notificationSubscription = (AppManager.dependencies as DependencyComponent).appComponent.notificationHelperProvider.get()
            .notificationStateObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MenuErrorAction(this, 1))
    }

    override fun getScreenName(): String {
        return "Main Navigation"
    }

    /**
     * The branding shows only when both client configs set show_tivo_branding and visible is true.
     * Hiding only fades alpha to 0 and leaves visibility unchanged. This needs a view, since
     * view!! throws without one.
     */
    fun setTivoBrandingVisible(visible: Boolean) {
        val show = (if (CoreServices.getClientConfig().getBoolean("show_tivo_branding")) {
            (AppManager.dependencies as DependencyComponent).clientConfig.getBoolean("show_tivo_branding")
        } else {
            false
        }) && visible
        val brandingView = view!!.findViewById<View>(R.id.tv_tivo_powered)
        if (show) {
            brandingView.visibility = View.VISIBLE
            brandingView.animate().alpha(0.8f)
        } else {
            brandingView.animate().alpha(0f)
        }
    }

    /**
     * Handle flow action to show a specific section.
     * If action is "recents", shows recently watched row
     *
     * @param flowAction The flow action indicating where to navigate
     */
    override fun setFlowAction(flowAction: FlowAction?) {
        // The action is stored first; if it is not applied here, onHiddenChanged later applies a
        // home or menu flow.
        this.flowAction = flowAction
        // If visible and resumed, apply flow immediately
        if (isVisible && isResumed) {
            // Home runs before recents. A home or menu action is cleared, so applyRecentsFlow then
            // returns early.
            applyHomeFlow()
            applyRecentsFlow()
        }
    }

    /**
     * Drops the recently watched row, e.g. after the active profile changed.
     */
    fun clearRows() {
        // The header is nulled before the row is removed. rowsAdapter must exist whenever
        // recentsRow is set. rowsBound=false marks the recents row as needing to be bound again.
        recentsAdapter?.clear()
        recentsRow?.let {
            it.headerItem = null
            rowsAdapter!!.remove(it)
        }
        rowsBound = false
    }

    /**
     * Apply home flow if flowAction indicates returning to home
     * Resets to main navigation and clears the flow action
     */
    fun applyHomeFlow() {
        // Only actions whose first segment is "home" or "menu" are consumed; any other action
        // stays for applyRecentsFlow.
        val action = flowAction ?: return

        val screen = action.firstSegment
        if (screen == "home" || screen == "menu") {
            resetToMainNavigation()
            flowAction = null
        }
    }

    /**
     * Apply recents flow if flowAction indicates navigating to recents
     * Shows recently watched row and clears the flow action
     */
    fun applyRecentsFlow() {
        val action = flowAction ?: return

        // A "recents" action is consumed even when the row is empty; it is not kept for a later
        // retry.
        if (action.firstSegment == "recents") {
            // Only navigate if recents row exists
            if ((recentsAdapter?.size() ?: 0) > 0) {
                setTivoBrandingVisible(false)
                rowsFragment!!.setExpand(true)
                menuController.schedulePreview(rowsAdapter, rowsFragment, true)
                // Index 1 is the recents row; the selection is animated.
                rowsFragment!!.setSelectedPosition(1, true)
                (contentHost as TvMainFragment).selectTopNavTab("Recently Watched")

                // Focus is posted so it is requested after the selection change has been
                // processed.
                handler.post { rowsFragment?.view?.requestFocus() }
            }
            flowAction = null
        }
    }

    /**
     * Collapses the grid, moves the selected row's inner card list back to its first card, then
     * jumps without animation to MAIN_TAB_INDEX and stops the preview.
     */
    fun resetToMainNavigation() {
        val fragment = rowsFragment!!
        fragment.setExpand(false)
        setTivoBrandingVisible(true)

        (fragment.getRowViewHolder(fragment.selectedPosition) as? InlinePresenter.InlineViewHolder)
            ?.gridView
            ?.apply { selectedPosition = 0 }
        fragment.setSelectedPosition(MAIN_TAB_INDEX, false)

        menuController.stopPreview()
    }

    /**
     * Does nothing in lite UX mode. Otherwise it cancels any running load and starts a new recents
     * query.
     */
    fun loadRecentlyWatched() {
        if ((AppManager.dependencies as DependencyComponent).profileManager.isLiteUXMode()) {
            return
        }

        if (recentsSubscription != null && !recentsSubscription!!.isUnsubscribed) {
            recentsSubscription!!.unsubscribe()
            recentsSubscription = null
        }

        val contentDataSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.RECENTLY_WATCHED)
        // For example, with VOD disabled and a provider id without "bte2", the types are channel,
        // recording and program.
        val all_contents = if (FeatureConfig.isVodEnabled()) {
            arrayListOf("channel", "vod", "recording", "program")
        } else {
            arrayListOf("channel", "recording", "program")
        }
        if (OttHelper.getSuperAggregationProviderId().contains("bte2")) {
            all_contents.add("series")
        }
        // The HashSet drops duplicates, so the joined type string may list the types in any order.
        val contentTypes = HashSet<String>()
        val query = RecentsQuery()
        contentTypes.addAll(all_contents)
        query.watched = false.toString()
        if (!contentTypes.isEmpty()) {
            query.type = StringUtils.join(contentTypes)
        }
        // At most 15 emissions are kept and collected into one list, which MenuUpdateAction(this,
        // 0) receives on the main thread. Errors go to MenuErrorAction(this, 0).
        recentsSubscription = contentDataSource.load(query)
            .subscribeOn(Schedulers.io())
            .take(15)
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MenuUpdateAction(this, 0)) { error -> MenuErrorAction(this, 0).call(error) }
    }

    /**
     * Returns false when the fragment is not added; while hidden, the base class handles every
     * key.
     */
    override fun handleKeyEvent(event: KeyEvent): Boolean {
        if (!isAdded) {
            return false
        }
        if (isHidden) {
            return super.handleKeyEvent(event)
        }

        // On ANDROID_TV this branch takes BACK on the main tab before the generic BACK case. If
        // the default button already has focus the app exits; otherwise focus moves back to that
        // button. The key is consumed either way.
        if (event.keyCode == KeyEvent.KEYCODE_BACK
            && AppManager.getDeviceType() == DeviceType.ANDROID_TV
            && rowsFragment!!.selectedPosition == MAIN_TAB_INDEX
        ) {
            val menuBackHandler = menuBackHandler!!
            val defaultButtonId = menuBackHandler.defaultButtonId
            if (defaultButtonId == menuBackHandler.focusedButtonId) {
                AppLifecycle.exitApp(AppManager.appLifecycle)
            } else {
                menuBackHandler.focusedButtonId = defaultButtonId
                val viewHolder = menuBackHandler.viewHolder
                if (viewHolder != null) {
                    viewHolder.buttonContainer
                        .findViewById<View>(defaultButtonId)
                        ?.requestFocus()
                }
            }
            return true
        }

        when (event.keyCode) {
            // The UI is hidden but the key is not consumed, so it still falls through to the base
            // handler.
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                (menuHost as TvUiNavigator).hideUI()
            }

            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                (menuHost as TvUiNavigator).hideUI()
                val fragment = rowsFragment!!
                // Play only starts content from the recents row and only for a ContentData card.
                // Any other key or card falls through to the base handler.
                if (fragment.selectedPosition == 1) {
                    val selectedItem = fragment.getRowViewHolder(fragment.selectedPosition).selectedItem
                    if (selectedItem is ContentData) {
                        PlaybackLauncher.startPlayback(
                            selectedItem,
                            menuHost,
                            menuController.callbacks,
                            true
                        )
                        return true
                    }
                }
            }

            KeyEvent.KEYCODE_BACK -> {
                // Use shared utility to determine if exit confirmation should be shown
                if (BaseMenuFragment.shouldConfirmExit() && !isPlaybackActive) {
                    (menuHost as TvUiNavigator).hideUI()
                    showExitDialog(event)
                    return true
                }
            }

            KeyEvent.KEYCODE_MENU -> {
                (menuHost as TvUiNavigator).hideUI()
                return true
            }
        }
        return super.handleKeyEvent(event)
    }

    /** Playback failed or stopped: it is stopped and the video hidden. */
    fun stopPlayback() {
        // Clears the flag before asking the playback fragment to stop.
        isShowing = false
        (contentHost as TvMainFragment).playbackFragment.stopPlayback()
    }

    /** Asks whether to leave the app; yes exits it. */
    fun showExitDialog(event: KeyEvent) {
        val builder = alert.SimpleAlert.SimpleAlertBuilder()
        builder.messageId = R.string.exit_app
        builder.setButtonTexts(R.string.yes, -1, R.string.no)
        // Only the positive button acts. Other buttons close the dialog and leave the app running.
        builder.buttonListener = alert.AlertBase.ButtonListener { which ->
            if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
                AppLifecycle.exitApp(AppManager.appLifecycle)
            }
        }
        builder.show()
    }

    override fun isMenuSuppressed(): Boolean {
        return suppressMenuBack
    }

    /**
     * Leaves the selection unchanged; notifying a one-item range change at index 0 makes the menu
     * row rebind.
     */
    override fun selectFirstRow(force: Boolean?) {
        val adapter = rowsAdapter
        if (adapter != null && adapter.size() > 0) {
            rowsAdapter!!.notifyArrayItemRangeChanged(0, 1)
        }
    }

    val itemClickListener: OnItemViewClickedListener = object : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Debounce: a click at 5000 ms followed by one at 5600 ms is dropped, since 600 <
            // 1000.
            if (TimeUtils.currentTimeMillis() - lastClickTime < 1000L) {
                return
            }
            lastClickTime = TimeUtils.currentTimeMillis()

            var mediaData: MediaData? = null
            if (item is ContentData) {
                val contentData = item
                // BTE2 content never reaches local playback. It picks a media entry by
                // refTypeName, opens a deeplink only if one was found, and returns either way.
                if (OttHelper.isBte2Content(contentData)) {
                    when (contentData.refTypeName) {
                        "series" -> {
                            val seriesData = contentData.series
                            if (StringUtils.isNotNull(seriesData) && StringUtils.isNotEmpty(
                                    seriesData.media
                                ) && !seriesData.media.isEmpty()
                            ) {
                                mediaData = seriesData.media[0]
                            }
                        }

                        "program" -> mediaData = OttHelper.findEpgMedia(contentData)

                        "vod" -> {
                            val vodData = contentData.vod
                            val deeplinkHandler =
                                (AppManager.dependencies as DependencyComponent).ottDeeplinkHandler
                            if (StringUtils.isNotNull(vodData) && StringUtils.isNotEmpty(
                                    vodData.media
                                )
                            ) {
                                // Takes the first VOD media whose class matches the deeplink
                                // handler's class for that provider, stamping the provider id onto
                                // it.
                                for (media in vodData.media) {
                                    if (media.media_class == deeplinkHandler.getMediaClass(vodData.provider_id)) {
                                        media.providerId = vodData.provider_id
                                        mediaData = media
                                        break
                                    }
                                }
                            }
                        }

                        "channel" -> mediaData = OttHelper.findEpgMedia(contentData)
                    }
                    if (StringUtils.isNotNull(mediaData)) {
                        val deeplinkHandler =
                            (AppManager.dependencies as DependencyComponent).ottDeeplinkHandler
                        deeplinkHandler.openDeeplink(
                            activity!!, contentData,
                            mediaData
                        )
                    }
                    return
                }
            }
            val currentFragment = (menuHost as TvUiNavigator).uiFragment
            if (currentFragment != null) {
                val controller = currentFragment.playbackController
                if (controller != null) {
                    // Clears any pending media on the current UI fragment's controller before new
                    // playback starts.
                    controller.pendingMedia = null
                }
            }
            if (item is ContentData) {
                PlaybackLauncher.startPlayback(
                    item,
                    menuHost,
                    menuController.callbacks,
                    true
                )
            }
        }
    }

    /**
     * Hides the video only when this fragment is the current UI fragment, it has no controller or
     * no media, and the loading fragment is hidden.
     */
    fun hidePlaybackIfIdle() {
        val navigator = menuHost as TvUiNavigator
        val currentFragment = navigator.uiFragment
        if (currentFragment === this) {
            val controller = currentFragment.playbackController
            if ((controller == null || controller.mediaData == null) && navigator.loadingFragment.isHidden) {
                suppressMenuBack = false
                (menuHost as TvUiNavigator).ensureVideoGone()
            }
        }
    }

    /**
     * Every selection stops the running preview first. On channel cards in inline rows, the
     * preview restarts after a 500 ms delay.
     */
    val itemSelectedListener: OnItemViewSelectedListener = object : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            menuController.stopPreview()
            if (rowViewHolder is InlinePresenter.InlineViewHolder) {
                if (itemViewHolder != null) {
                    (itemViewHolder.view as DraweeCardView).requestFocus()
                }
                val contentData = item as ContentData?
                if (contentData != null && contentData.type == ContentData.Type.CHANNEL) {
                    val channel = contentData.epgChannel
                    val controller = menuController
                    controller.selectedCard = itemViewHolder
                    controller.selectedContent = channel
                    val previewHandler = controller.handler
                    val previewRunnable = controller.previewRunnable
                    // Restart the delayed channel preview for the newly selected card
                    previewHandler.removeCallbacks(previewRunnable)
                    previewHandler.postDelayed(previewRunnable, 500L)
                }
            }
        }
    }

    /**
     * Reacts only when the selected row changes. Moving to row 0 collapses the grid and shows
     * branding; moving to row 1 expands it and hides branding. Each case schedules the matching
     * preview and top nav tab.
     */
    var childSelectedListener: OnChildViewHolderSelectedListener? = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
            val rows = rowsFragment!!

            // Detect tab transitions and switch the top nav tab to match.
            if (rows.selectedPosition != position) {
                if (position == MAIN_TAB_INDEX) {
                    rows.setExpand(false)
                    setTivoBrandingVisible(true)
                    menuController.schedulePreview(rowsAdapter, rowsFragment, false)
                    (contentHost as TvMainFragment).selectTopNavTab("Main Navigation")
                } else if (position == 1) {
                    setTivoBrandingVisible(false)
                    rowsFragment!!.setExpand(true)
                    menuController.schedulePreview(rowsAdapter, rowsFragment, true)
                    (contentHost as TvMainFragment).selectTopNavTab("Recently Watched")
                }
            }

            // Focus is posted, and it is only requested for the main tab.
            handler.post {
                if (position == MAIN_TAB_INDEX) {
                    rowsFragment?.view?.requestFocus()
                }
            }
        }
    }

    companion object {
        const val MAIN_TAB_INDEX = 0
        /**
         * Used both as the child fragment tag and as the log tag.
         */
        private const val TAG = "NavMenuFragment"
    }

}
