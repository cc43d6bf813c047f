/*
 * Shows the avatars offered by ProfileAvatarManager in a five-column grid and reports the one the
 * user clicks. onCreate subscribes to the manager's readySubject, sets up the grid presenter and
 * loads once; each later ready signal hides the host's loading indicator and reloads the grid. A
 * click publishes the chosen ContentData on the shared imageSelections subject and pops this page,
 * so a caller must subscribe before the click to receive it. The subscription lasts from onCreate
 * to onDestroy.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.error.NetworkErrorAlert.ErrorAlertBuilder
import app.tv.ui.CardPresenterOptions
import app.tv.ui.ContentCardPresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.profile.ProfileAvatarManager
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import rx.Subscription
import rx.subjects.PublishSubject

/** Screen to show a grid of available profile avatars to the user */
class ProfileImagesPageFragment : VerticalGridSupportFragment(), OnItemViewClickedListener {

    var menuListener: MenuHost? = null
    var contentHost: ContentHost? = null
    /**
     * Kept so onDestroy can end the readySubject subscription; onDestroy skips the call when it is
     * null.
     */
    var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Register for changes from ProfileAvatarManager
        val profileAvatarManager: ProfileAvatarManager = ProfileAvatarManager.getInstance()
        subscription =
            profileAvatarManager.readySubject
                .subscribe { _ ->
                    (contentHost as TvMainFragment?)?.hideLoading()
                    // The loading indicator is hidden only when contentHost is set, because the
                    // safe casts pass null through. The reload runs either way.
                    loadProfileImages()
                }

        // Create the grid presenter with five columns
        val profileImagesGridPresenter: VerticalGridPresenter = ProfileImagesGridPresenter()
        profileImagesGridPresenter.numberOfColumns = 5
        gridPresenter = profileImagesGridPresenter

        // register this fragment as the grid's item click listener
        onItemViewClickedListener = this
        // The first load does not wait for readySubject. If the manager has no matching content
        // yet, this shows the error alert, and the grid fills on the next ready signal.
        loadProfileImages()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }

    /**
     * Uses a large focus zoom with the focus dimmer turned off; init also disables shadows.
     */
    inner class ProfileImagesGridPresenter : VerticalGridPresenter(androidx.leanback.widget.FocusHighlight.ZOOM_FACTOR_LARGE, false) {
        init {
            shadowEnabled = false
        }

        override fun initializeGridViewHolder(holder: VerticalGridPresenter.ViewHolder) {
            super.initializeGridViewHolder(holder)
            val fragment: Fragment = this@ProfileImagesPageFragment
            holder.gridView.setHorizontalSpacing(
                fragment.getResources().getDimensionPixelSize(R.dimen.avatar_grid_padding)
            )
            holder.gridView.setVerticalSpacing(
                fragment.getResources().getDimensionPixelSize(R.dimen.avatar_grid_padding)
            )
            // Only the top padding is replaced; left, right and bottom keep the grid's current
            // values.
            holder.gridView.setPadding(
                holder.gridView.getPaddingLeft(),
                fragment.getResources().getDimensionPixelSize(R.dimen.avatar_grid_top_padding),
                holder.gridView.getPaddingRight(),
                holder.gridView.getPaddingBottom(),
            )
        }
    }

    fun loadProfileImages() {
        var profileImages: List<ContentData>? =
            ProfileAvatarManager.getInstance().getMatchingContent()
        // Each successful call builds a new adapter, so a reload replaces the grid contents
        // instead of adding to them.
        if (StringUtils.isNotEmpty(profileImages)) {
            val options = CardPresenterOptions(4)
            options.styleRes = R.style.ChannelImageCardView
            val cardPresenter: ArrayObjectAdapter = ArrayObjectAdapter(ContentCardPresenter(options))
            cardPresenter.addAll(0, profileImages)
            adapter = cardPresenter
        } else {
            EventLogger.getInstance()
                .logDebug("NET003DEBUG", "ProfileImagesPageFragment showProfileImageFetchingError")

            // With no content, the grid keeps whatever adapter it had, an error alert is shown,
            // and the network state is logged.
            val builder = ErrorAlertBuilder("empty profile images list")
            builder.setListener(ProfileImagesCallback(this))
            builder.show(this.getActivity())
            EventLogger.getInstance()
                .logDebug(
                    "NET003DEBUG",
                    "ProfileImagesPageFragment no profile images, network connected: {}",
                    NetworkUtil.isConnected(this.getContext()),
                )
        }

        (contentHost as TvMainFragment?)?.trackCurrentScreen()
    }

    /** Called when the user clicks a profile image; publishes it to [imageSelections] and pops this page. */
    public override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?,
    ) {
        // Items that are not ContentData publish nothing, but the page is still popped below.
        if (item is ContentData) {
            imageSelections.onNext(item)
        }

        (menuListener as TvUiNavigator?)?.doPop(true)
    }

    /**
     * imageSelections is a PublishSubject shared by every instance of this page. Subscribers
     * receive only the selections made after they subscribe, and nothing here ever completes it.
     */
    companion object {
        /**
         * Observe this subject to find when an image has been selected. Pass the image through this
         * subject.
         */
        val imageSelections: PublishSubject<ContentData?> = PublishSubject.create()
    }
}
