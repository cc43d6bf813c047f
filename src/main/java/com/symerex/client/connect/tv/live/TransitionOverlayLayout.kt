/*
 * Provides an overlay for the live guide with a column of option buttons (local channels, DMA,
 * favorites, replay, filter) and a nested filter panel. showOverlay attaches the button listeners
 * and calls configureButtons to set visibility and state from config and managers. It then chains
 * vertical focus through the usable buttons and focuses a default one. When the filter button is
 * the only visible button, it skips the column and opens the filter panel directly. dismiss and
 * hideOverlay take the overlay down and close the filter panel with it.
 */
package com.symerex.client.connect.tv.live

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.di.DependencyComponent
import app.helpers.CommonUtils
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.favorites.FavoritesManager
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.tv.menu.MenuHost
import listeners.HintFocusListener
import listeners.OverlayClickListener
import listeners.OverlayFocusListener

class TransitionOverlayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        const val DEFAULT_FLAGS = 0

        @JvmStatic
        fun showOverlay(parent: TransitionOverlayLayout, animate: Boolean = false, flags: Int = parent.buttonReplay.id) {
            parent.visibility = View.VISIBLE
            if (animate) {
                parent.startAnimation(parent.mEpgOverlayEnterAnimation)
            }
            // The spoken description joins the button label with its hint text as they read when
            // the overlay opens.
            parent.buttonLocalChannels.contentDescription = "${parent.buttonLocalChannels.text} ${parent.localChannelsButtonHint.text}"
            parent.buttonLocalChannels.setOnFocusChangeListener(HintFocusListener(parent, 1))
            parent.buttonLocalChannels.setOnClickListener(OverlayClickListener(parent, 1))

            // The selected state comes from the favorites manager here, while the click handler
            // reads and writes favorites-only mode on LiveFilterManager.
            parent.buttonFavorite.isSelected = parent.favoritesManager.isFavoriteModeActive
            parent.buttonFavorite.setOnFocusChangeListener(OverlayFocusListener(parent, 0))
            parent.buttonFavorite.setOnClickListener {
                // Switches favorites-only mode, tells the guide so its title follows, and closes the overlay.
                val filterManager = LiveFilterManager.getInstance()
                filterManager.setFavoritesOnly(!filterManager.isFavoritesOnly())
                parent.buttonFavorite.isSelected = filterManager.isFavoritesOnly()
                parent.listener?.onFavoritesChanged()
                hideFromFavoritesButton(parent)
            }

            parent.buttonReplay.contentDescription = "${parent.buttonReplay.text} ${parent.replayButtonHint.text}"
            parent.buttonReplay.setOnFocusChangeListener(OverlayFocusListener(parent, 1))

            parent.buttonFilter.setOnFocusChangeListener(
                    HintFocusListener(parent, 0))
            parent.buttonFilter.setOnClickListener(OverlayClickListener(parent,
                    0))

            // Buttons must be configured before the focus chain is built, because the chain reads
            // the visibility, focusability and enabled state that configureButtons sets.
            parent.configureButtons()
            // Retrieve all visible, focusable and enabled buttons.
            val visibleFocusableButtons = parent.buttons.filter { button -> button.visibility == View.VISIBLE && button.isFocusable && button.isEnabled }
            // Chain the vertical focus order of the buttons.
            var previousButton: Button? = null
            // With visible buttons A, B and C, A goes up to A and down to B, B goes up to A and
            // down to C, and C goes up to B; the first button's up link points to itself.
            for (nextButton in visibleFocusableButtons) {
                previousButton?.nextFocusDownId = nextButton.id
                nextButton.nextFocusUpId = previousButton?.id ?: nextButton.id
                previousButton = nextButton
            }
            // Last button keeps the focus when moving down.
            visibleFocusableButtons.lastOrNull()?.apply {
                nextFocusDownId = id
            }

            // Visibility alone decides this case; the filter panel then opens without animation
            // and showFilterOverlay hides the button column.
            if (parent.isOnlyFilterButtonVisible()) {
                parent.showFilterOverlay(false)
            } else {
                parent.buttonsOverlay.visibility = View.VISIBLE

                val disponibleButtons = parent.getVisibleAndFocusableButtons().filter { it.isEnabled }
                if (disponibleButtons.isNotEmpty()) {
                    // Example: out of home the replay button is visible but disabled, so it is
                    // filtered out above, the default replay id finds nothing, and focus goes to
                    // the first usable button.
                    val defaultButton = disponibleButtons.find { it.id == flags }
                    if (flags == -1 || defaultButton == null) {
                        disponibleButtons.first().run {
                            requestFocus()
                            CommonUtils.postInvalidateSafely(this)
                        }
                    } else {
                        defaultButton.run {
                            requestFocus()
                            CommonUtils.postInvalidateSafely(this)
                        }
                    }
                }

            }
        }

        @JvmStatic
        fun hideFromFavoritesButton(parent: TransitionOverlayLayout) {
            // Closes at once without the exit animation.
            parent.hideOverlay()
        }
    }

    /**
     * These config flags are read once when the view is built, so later config changes do not
     * reach this instance.
     */
    private val catchupEnabled = CoreServices.getClientConfig().getBoolean("show_catchup")
    private val localChannelsEnabled = ContentUtils.hasExternalLocalChannels(CoreServices.getClientConfig())
    private val dmaManager = (AppManager.dependencies as DependencyComponent).epgDmaManager
    private val favoritesManager = (AppManager.dependencies as DependencyComponent).favoritesManager
    private val mEpgOverlayEnterAnimation: Animation
    private val mEpgOverlayExitAnimation: Animation

    private lateinit var buttonsOverlay: LinearLayout
    private lateinit var buttonDma: Button
    private lateinit var buttonFavorite: Button
    private lateinit var buttonReplay: Button
    lateinit var buttonFilter: Button
    private lateinit var buttonLocalChannels: Button
    lateinit var filterOverlayView: FilterOverlayView

    lateinit var favoriteButtonHint: TextView
    lateinit var replayButtonHint: TextView
    lateinit var filterButtonHint: TextView
    lateinit var localChannelsButtonHint: TextView
    private var buttons: List<Button> = emptyList()

    var mainMenu: MenuHost? = null
    var listener: TransitionOverlayListener? = null

    init {
        val root: View = inflate(context, R.layout.transition_overlay_layout, this)

        buttonsOverlay = root.findViewById(R.id.overlay_layout)
        buttonDma = root.findViewById(R.id.button_dma)
        buttonFavorite = root.findViewById(R.id.button_favorites)
        buttonReplay = root.findViewById(R.id.button_replay)
        buttonFilter = root.findViewById(R.id.button_filter)
        buttonLocalChannels = root.findViewById(R.id.button_local_channels)
        favoriteButtonHint = root.findViewById(R.id.button_favorites_hint)
        replayButtonHint = root.findViewById(R.id.button_replay_hint)
        filterButtonHint = root.findViewById(R.id.button_filter_hint)
        localChannelsButtonHint = root.findViewById(R.id.button_local_channels_hint)
        // This order sets the vertical focus order and is the order the only-filter check walks:
        // local channels, DMA, favorites, replay, filter.
        buttons = arrayOf(buttonLocalChannels, buttonDma, buttonFavorite, buttonReplay, buttonFilter).toList()

        mEpgOverlayEnterAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_epg_overlay_slide_right)
        mEpgOverlayExitAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_epg_overlay_slide_left)
        // Only the exit animation gets a listener; the enter animation ends without a callback.
        mEpgOverlayExitAnimation.setAnimationListener(TransitionOverlayAnimationListener(this))

        filterOverlayView = FilterOverlayView(this)
        // The filter panel reports onShow and onHide back through callbacks bound to this overlay.
        filterOverlayView.listener = TransitionOverlayCallbacks(this)
    }

    /**
     * These are the visible, focusable buttons; callers add their own enabled check where they
     * need it.
     */
    private fun getVisibleAndFocusableButtons() = getVisibleButtons().filter { it.isFocusable() }

    private fun getVisibleButtons() = buttons.filter { it.visibility == View.VISIBLE }

    fun configureButtons() {
        if (localChannelsEnabled) {
            buttonLocalChannels.visibility = View.VISIBLE
        } else {
            buttonLocalChannels.visibility = View.GONE
            localChannelsButtonHint.visibility = View.GONE
        }

        dmaManager.isDmaModeSupported()
        // The DMA button is hidden in every case.
        buttonDma.visibility = View.GONE

        if (ContentUtils.isFavoritesModeSupported()) {
            buttonFavorite.visibility = View.VISIBLE
            val isFavoriteModeActive = favoritesManager.isFavoriteModeActive
            buttonFavorite.isSelected = isFavoriteModeActive
            // Favorites stays focusable and enabled while the mode is active, and otherwise only
            // when areAllFavoritesAvailable is true.
            buttonFavorite.isFocusable = isFavoriteModeActive || favoritesManager.areAllFavoritesAvailable
            buttonFavorite.isEnabled = buttonFavorite.isFocusable
        } else {
            buttonFavorite.visibility = View.GONE
            favoriteButtonHint.visibility = View.GONE
        }

        // Replay shows only when catchup is on in config and the profile is not in isBte1UXMode.
        if (catchupEnabled && !(AppManager.dependencies as DependencyComponent).profileManager.isBte1UXMode()) {
            buttonReplay.visibility = View.VISIBLE
        } else {
            buttonReplay.visibility = View.GONE
        }

        val inHomeEnvironment = !ContentUtils.isUserOutOfHome()
        // Out of home the replay button stays visible but disabled, and its hint is forced visible
        // with the btn_ui colors; in home the hint's visibility is left as it was.
        buttonReplay.isEnabled = inHomeEnvironment

        replayButtonHint.setText(if (inHomeEnvironment) R.string.in_home_replay_transition_overlay_text
        else R.string.out_of_home_replay_transition_overlay_text)

        if (!inHomeEnvironment) {
            replayButtonHint.visibility = View.VISIBLE
            replayButtonHint.setTextColor(this.resources.getColorStateList(R.color.btn_ui))
        }
    }

    fun isOnlyFilterButtonVisible(): Boolean {
        // If only filter button is visible, then immediately show the filter selection overlay.
        val visibleButtons = buttons.filter { it.visibility == View.VISIBLE }
        // Example: with local channels, favorites and replay hidden, and DMA always hidden, the
        // list holds only the filter button and this returns true.
        return visibleButtons.size == 1 && visibleButtons.first().id == buttonFilter.id
    }

    fun dismiss(isAnimated: Boolean) {
        if (isAnimated) {
            // A running animation blocks a second exit animation, so repeated animated dismiss
            // calls start it only once.
            if (animation == null) {
                startAnimation(mEpgOverlayExitAnimation)
            }
        } else {
            this.visibility = View.GONE
            var shouldHideFilterOverlay = false
            // Buttons are re-evaluated here: when only the filter button is visible, the filter
            // panel stays VISIBLE inside the now hidden overlay; otherwise it is closed without
            // animation.
            if (filterOverlayView.filterLayout.visibility == View.VISIBLE) {
                configureButtons()
                shouldHideFilterOverlay = !isOnlyFilterButtonVisible()
            }
            if(shouldHideFilterOverlay){
                filterOverlayView.hide(false)
            }
        }
        // This runs on both paths, including the animated one, before the exit animation finishes.
        LiveFilterManager.getInstance().selectedFilter = null
    }

    fun hideOverlay() {
        this.visibility = View.GONE
        // Closing the panel also clears the selected filter, through FilterOverlayView.hide.
        if (filterOverlayView.filterLayout.visibility == View.VISIBLE) {
            filterOverlayView.hide(false)
        }
    }

    fun showFilterOverlay(isAnimated: Boolean) {
        visibility = View.VISIBLE
        // The button column is hidden so that only the filter panel shows.
        buttonsOverlay.visibility = View.GONE

        if (visibility != View.VISIBLE && isAnimated) {
            this.startAnimation(mEpgOverlayEnterAnimation)
            filterOverlayView.show(false)
        } else {
            filterOverlayView.show(isAnimated)
        }
    }

    interface TransitionOverlayListener {
        fun onFavoritesChanged()
        fun onOverlayHidden()
    }
}
