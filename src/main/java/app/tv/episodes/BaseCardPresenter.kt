/*
 * Provides a Leanback row presenter for content cards: it inflates one layout per row, lets
 * subclasses bind details and then card content, and then restores focus and may attach live
 * playback. Focus restore uses shared state: focus listeners installed by wrapClickListeners
 * record the focused view's id in pendingFocusId. The next bind uses that id only if the item's
 * hashKey matches lastViewType, the key of the previously bound item. Further helpers build a
 * focus-chained row of OTT provider icons, choose between the plain and OTT play buttons, and link
 * horizontal focus across whichever views are visible.
 */
package app.tv.episodes

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.RowPresenter
import app.content.PlaybackContent
import app.detail.ActionClickListener
import app.detail.OptionClickListener
import app.details.info.ItemViewHolder
import app.di.DependencyComponent
import app.flags.FeatureFlags2
import app.parental.ParentalControlUtils
import app.playback.PlaybackAccess
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.AnimatedSimpleDraweeView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ViewFocusTask
import com.symerex.client.connect.tv.playback.PlaybackContainer
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import com.symerex.client.rest.data.ImageData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.rest.data.OttApp
import listeners.EpgAttachListener
import listeners.PlaybackAttachHelper

/**
 * Base class for MediaData Presenters that handles the details components
 * inside the card view
 *
 */
abstract class BaseCardPresenter<T : PlaybackContent, V : ItemViewHolder>(
    activity: FragmentActivity, val recordButtonPresenter: RecordingKeyInterceptor?, val layoutResId: Int,
    val itemActionHandler: ContentClickListener?, val playbackEnabled: Boolean
) : RowPresenter() {

    /**
     * Kept as a nullable Activity; the live playback branch below runs only when it is non-null.
     */
    val activity: Activity? = activity
    val attachTracker = PlaybackAttachHelper()
    /**
     * Both OTT services are resolved once per presenter; the cast throws ClassCastException if
     * AppManager.dependencies is not a DependencyComponent.
     */
    val ottAppProvider: OttAppProvider = (AppManager.dependencies as DependencyComponent).ottAppProvider
    val deeplinkHandler: OTTDeeplinkHandler? = (AppManager.dependencies as DependencyComponent).ottDeeplinkHandler
    /**
     * Id of the view that last gained focus through a listener from wrapClickListeners; it is
     * cleared by the next bind that sees it.
     */
    var pendingFocusId: Int? = null
    /**
     * Holds the hashKey() of the item bound most recently, not a view type; it is compared on the
     * next bind to decide whether focus is restored.
     */
    var lastViewType = 0

    init {
        // Reset inherited row presenter settings
        headerPresenter = null
        // With no header presenter and no select effect, rows show no header and are not dimmed on
        // selection.
        selectEffectEnabled = false
    }

    /**
     * Inflates with attachToRoot false because the returned holder's view is added by the
     * framework; final so every subclass shares this path and only supplies createViewHolder.
     */
    final override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val context = parent.context
        val v = LayoutInflater.from(context).inflate(layoutResId, parent, false)
        return createViewHolder(v)
    }

    /**
     * Must return a holder of type V, since onBindRowViewHolder casts the holder to V unchecked.
     */
    abstract fun createViewHolder(v: View?): RowPresenter.ViewHolder
    abstract fun bindDetails(holder: V, item: T)
    abstract fun bindCardContent(holder: V, item: T)
    /**
     * Final so the order stays fixed: base bind, bindDetails, bindCardContent, focus restore,
     * playback setup, then recording the item's key.
     */
    final override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, arg: Any) {
        super.onBindRowViewHolder(viewHolder, arg)
        val ciHolder = viewHolder as V
        val item = arg as T
        bindDetails(ciHolder, item)
        bindCardContent(ciHolder, item)
        val v = viewHolder.view
        // Example: the user focuses button 42 on an item whose hashKey is 7, so lastViewType is 7.
        // Rebinding that item finds view 42 and focuses it. Binding a different item skips the
        // focus request, but the id is still cleared.
        if (pendingFocusId != null) {
            val focusView = v.findViewById<View>(pendingFocusId!!)
            if (item.hashKey() == lastViewType) {
                // Except on Fire TV, the display config can ask for focus after a 100 ms delay.
                // Otherwise focus is requested at once and then again through a posted
                // ViewFocusTask.
                if (AppManager.getDeviceType() != DeviceType.FIRE_TV &&
                    AppManager.sessionHelper.getDisplayConfig().isDelayedFocusEnabled()
                ) {
                    focusView?.postDelayed({ focusView.requestFocus() }, 100)
                } else {
                    focusView?.requestFocus()
                    focusView?.post(ViewFocusTask(focusView, 0))
                }
            }
            // Cleared whether or not it matched, so a recorded id applies only to the very next
            // bind.
            pendingFocusId = null
        }

        // Init playback handler if PlaybackContainer exists
        if (playbackEnabled && viewHolder is PlaybackContainer && item.isAvailable) {
            val container = viewHolder as PlaybackContainer
            // An available item is expected to carry content; the !! throws NullPointerException
            // otherwise.
            val data = item.content!!
            val playbackControls = container.getPlaybackControls()
            val videoContainer = container.getVideoContainer()
            // Live video is wired only for a live program while the user is logged in and the
            // program is not blocked by parental rating.
            if (activity != null && data.type == ContentData.Type.PROGRAM && data.isLive() &&
                (AppManager.dependencies as DependencyComponent).loginController
                    .loginStatus == LoginStatus.LoggedIn &&
                !ParentalControlUtils.isBlockedByRating(data)
            ) {
                val epgProgram = data.program
                val ch = AppManager.sessionHelper.epgService.getChannel(epgProgram.channel_id)
                // An unknown channel id yields null, and no playback is attached.
                if (ch != null) {
                    // Load live video when view is attached
                    if (PlaybackAccess.isChannelPlayable(ch)) {
                        val attachView = videoContainer
                        val callback = EpgAttachListener(activity, attachView, ch, playbackControls)
                        // A listener is added on each qualifying bind; it gets the activity, the
                        // container, the channel and the controls.
                        videoContainer.addOnAttachStateChangeListener(callback)
                    }
                }
            }
        }
        // Updated only after the focus check, so that check compares against the previous item's
        // key.
        lastViewType = item.hashKey()
    }

    /**
     * Adds one focusable OTT provider icon per media item to the container
     * and chains their horizontal focus after the more info button.
     */
    fun addOttProviderIcons(
        model: T, mediaList: List<MediaData>, moreInfoButton: AnimatedButton,
        ottProviderIconContainer: LinearLayout, context: Context
    ) {
        val icons = ArrayList<AnimatedSimpleDraweeView>()
        mediaList.forEachIndexed { index, media ->
            val icon = AnimatedSimpleDraweeView(context, null)
            // The id is the index in mediaList (0, 1, 2...); the focus links below use these ids.
            icon.id = index
            val params = LinearLayout.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.ott_identifier_item_width),
                context.resources.getDimensionPixelSize(R.dimen.ott_identifier_item_height)
            )
            params.gravity = Gravity.CENTER
            params.setMargins(
                0, 0,
                context.resources.getDimensionPixelSize(R.dimen.epg_program_view_left_padding), 0
            )
            icon.requestLayout()
            icon.layoutParams = params
            // The media is kept in the tag and also given to the click handler with the presenter
            // and model.
            icon.tag = media
            icon.isClickable = true
            icon.isFocusable = true
            icon.scaleType = ImageView.ScaleType.FIT_XY
            icon.cropToPadding = true
            icon.setOnClickListener(ContentClickHandler(this, media, model))
            icon.background = context.getDrawable(R.drawable.ott_identifier_background)
            // The placeholder stays unless the provider has an identifier image; only that image's
            // id is copied into a fresh ImageData for loading.
            icon.setImageResource(R.drawable.placeholder_bkg)
            val providerImage = (AppManager.dependencies as DependencyComponent).ottAppProvider
                .getIdentifierImage(media.providerId)
            if (providerImage != null) {
                val logo = ImageData()
                logo.id = providerImage.id
                val builder = FrescoImage.Builder(icon)
                builder.applyImageData(logo)
                builder.setDimensionsFromIntegers(R.integer.ott_logo_dimension, R.integer.ott_logo_dimension)
                builder.load()
            }
            icons.add(icon)
        }
        // Example with three icons (ids 0, 1, 2): more-info right goes to 0 and 0 left goes back;
        // 0 and 1, then 1 and 2, link both ways; 2 right points to itself, so focus stays in the
        // row. One icon is both first and last. An empty list adds nothing and leaves the button's
        // links unchanged.
        val size = icons.size
        val lastIcon = icons.lastOrNull()
        icons.forEachIndexed { index, icon ->
            if (index == 0) {
                moreInfoButton.nextFocusRightId = icon.id
                icon.nextFocusLeftId = moreInfoButton.id
            }
            if (index + 1 < size) {
                val next = icons[index + 1]
                icon.nextFocusRightId = next.id
                next.nextFocusLeftId = icon.id
            }
            if (icon == lastIcon) {
                icon.nextFocusRightId = icon.id
            }
            ottProviderIconContainer.addView(icon)
        }
    }

    /**
     * Binds the play button, or the OTT play button in super aggregation mode.
     */
    fun bindPlayButtons(
        playButton: AnimatedButton, ottPlayButton: AnimatedSimpleDraweeView,
        item: T
    ) {
        // Show OTT button in super aggregation mode when alternate content exists
        val superAggregation = OttHelper.isSuperAggregationEnabled()
        if (superAggregation && item.alternateContent != null) {
            playButton.setVisibility(View.GONE)
            ottPlayButton.setVisibility(View.VISIBLE)
            // If no EPG media is found, no logo is loaded and the click handler receives a null
            // image.
            val image = OttHelper.findEpgMedia(item.content!!)
            if (image != null) {
                var icon: ImageData? = null
                val provider = (AppManager.dependencies as DependencyComponent).ottAppProvider
                val ottApp: OttApp? = provider.ottAppsById[image.providerId]
                if (ottApp != null) {
                    val images = ottApp.images
                    if (images != null) {
                        // The first image whose name equals the LOGO value is used; with no match,
                        // nothing is loaded.
                        for (imageData in images) {
                            if (imageData.name == OttAppProvider.ImageName.LOGO.getValue()) {
                                icon = imageData
                                break
                            }
                        }
                    }
                }
                if (icon != null) {
                    val builder = FrescoImage.Builder(ottPlayButton)
                    builder.applyImageData(icon)
                    builder.setDimensionsFromIntegers(
                        R.integer.linear_ott_play_icon_width,
                        R.integer.linear_ott_play_icon_height
                    )
                    builder.load()
                }
            }
            ottPlayButton.setOnClickListener(
                ContentClickHandler(
                    image,
                    this, item
                )
            )
        } else {
            ottPlayButton.setVisibility(View.GONE)
            val hasAlternateContent = item.alternateContent != null
            val content = item.content
            val showPlay: Boolean
            // Only plain content without alternate content can show Play, and then only if
            // playback is allowed in the current location.
            if (content != null && !hasAlternateContent) {
                (AppManager.dependencies as DependencyComponent).locationChecker
                FeatureFlags2.LocationFlags.checkLocationOverride()
                showPlay = PlaybackAccess.canPlayInCurrentLocation(content)
            } else {
                showPlay = false
            }
            playButton.setVisibility(if (showPlay) View.VISIBLE else View.GONE)
            // The click listener is set even when the button is hidden.
            playButton.setOnClickListener(ActionClickListener(6, item, this))
        }
    }

    /**
     * Call this after the views' own click listeners are set, because each current listener is
     * wrapped in an OptionClickListener. A second call wraps the wrapper and chains the focus
     * listener again.
     */
    fun wrapClickListeners(vararg ancestors: View) {
        for (v in ancestors) {
            if (playbackEnabled) {
                // The prior focus listener is still called after the id is recorded, so existing
                // focus behaviour is kept.
                val originalFocusChangeListener = v.onFocusChangeListener
                // The focused button's id is kept so a rebind of the same item restores focus to it.
                val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                    if (hasFocus) {
                        pendingFocusId = view.id
                    }
                    originalFocusChangeListener?.onFocusChange(view, hasFocus)
                }
                v.onFocusChangeListener = focusChangeListener
            }
            // Read the currently set click listener through reflection so it can be wrapped
            var onClickListener: View.OnClickListener? = null
            // View exposes no getter for its click listener, so the private field is read. On any
            // failure the view keeps its own listener, unwrapped.
            try {
                val viewClass = Class.forName("android.view.View")
                val mListenerInfo =
                    viewClass.getDeclaredField("mListenerInfo")
                mListenerInfo.setAccessible(true)
                val concreteListenerObject = mListenerInfo[v]
                val listenerInfoClass =
                    Class.forName("android.view.View\$ListenerInfo")
                val mOnClickListener =
                    listenerInfoClass.getDeclaredField("mOnClickListener")
                // On a view that never had any listener, mListenerInfo is null. Reading the field
                // from null throws, so that view is skipped.
                onClickListener = mOnClickListener[concreteListenerObject] as View.OnClickListener?
            } catch (e: Exception) {
                Log.e("Reflection", "Exception! $e")
                // Skips only this view; the remaining views are still wrapped.
                continue
            }
            v.setOnClickListener(OptionClickListener(7, this, onClickListener))
        }
    }
    companion object {

        @JvmStatic
        fun getAvailableOnLabel(isSuperAggregationEnabled: Boolean): String {
            // With super aggregation enabled, the "also available on" text is used, otherwise the
            // "available on" text. Either !! throws if the provider returns null.
            return if (isSuperAggregationEnabled) (AppManager.dependencies as DependencyComponent).stringProvider
                .getString(R.string.also_available_on)!! else (AppManager.dependencies as DependencyComponent).stringProvider
                .getString(R.string.available_on)!!
        }

        // Clears the horizontal focus links of the visible views and keeps focus inside at both ends
        @JvmStatic
        fun linkVisibleFocus(vararg ancestors: View) {
            val anchors: MutableList<View> = ArrayList()
            for (v in ancestors) {
                // Example: A visible, B gone, C visible. The links of A and C are cleared, A left
                // points to A and C right points to C. B is left unchanged. A single visible view
                // points to itself on both sides; with none visible, nothing changes.
                if (v.visibility == View.VISIBLE) {
                    anchors.add(v)
                }
            }
            if (!anchors.isEmpty()) {
                for (v in anchors) {
                    v.nextFocusLeftId = View.NO_ID
                    v.nextFocusRightId = View.NO_ID
                }
                val start = anchors[0]
                val end = anchors[anchors.size - 1]
                start.nextFocusLeftId = start.id
                end.nextFocusRightId = end.id
            }
        }
    }
}
