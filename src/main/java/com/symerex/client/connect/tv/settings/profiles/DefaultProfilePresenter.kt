/*
 * Binds Profile items to avatar and name tiles in a leanback row. It also sizes the row's parent
 * so it fits the screen. The profile to highlight is read once, when the presenter is built: the
 * last active profile id is used, and the current active id is the fallback when that is empty. A
 * border drawn with that id marks the matching tile. onCreateViewHolder chooses the wide or narrow
 * item layout. It also resizes the parent from the item count, so the flags and count passed to
 * the constructor fix both the look and the width.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.profile.ProfileAvatarManager
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent

/**
 * Default Profile Presenter.
 */
class DefaultProfilePresenter internal constructor(
    private val centered: Boolean,
    private val itemCount: Int,
    private val showBorder: Boolean,
    // Uses the wider item layout and dimensions
    private val useWideItems: Boolean
) : Presenter() {

    /**
     * Captured at construction, so a later profile switch is not reflected until a new presenter
     * is created.
     */
    private var activeProfile: String =
        (AppManager.dependencies as DependencyComponent).profileManager
            .lastActiveProfileId

    init {
        if (StringUtils.isEmpty(activeProfile)) {
            activeProfile = (AppManager.dependencies as DependencyComponent).profileManager
                .activeProfileId
        }
    }

    override fun onBindViewHolder(
        viewHolder: Presenter.ViewHolder,
        item: Any
    ) {
        val profile = item as Profile
        val profileViewHolder = viewHolder as ProfileViewHolder
        val avatar = profileViewHolder.avatarView
        // Show a border around the active profile
        if (showBorder) {
            // A zero corner radius keeps the avatar square, and the border is drawn along its
            // straight edges.
            val roundingParams = RoundingParams.fromCornersRadius(0f)

            // The id comparison ignores case. When the stored id is empty, every tile gets a
            // transparent border, so the border width still applies but nothing is highlighted.
            val color = if (StringUtils.isNotEmpty(activeProfile) && activeProfile.equals(profile.profile_id, true)) {
                ContentUtils.getColorCompat(avatar.context, R.color.tv_profile_highlight)
            } else {
                ContentUtils.getColorCompat(avatar.context, R.color.transparent)
            }

            roundingParams.setBorder(
                color,
                avatar.context.resources.getDimension(R.dimen.tv_profile_default_border_size)
            )

            ProfileAvatarManager.applyAvatar(profile, avatar, false, roundingParams)
        } else {
            // With null rounding params, no border is requested at all.
            ProfileAvatarManager.applyAvatar(profile, avatar, false, null)
        }

        profileViewHolder.profileNameView.text = profile.user_nick_name

        // Set accessibility
        (AppManager.dependencies as DependencyComponent).stringProvider.format(
            R.string.accessibility_profile, ImmutableMap.singletonMap("{PROFILE_NAME}", profile.user_nick_name)
        ).also { profileViewHolder.view.contentDescription = it }
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val res = parent.resources
        // Item width is the wide or narrow image width plus the horizontal padding, each truncated
        // to pixels separately.
        val itemWidth = (if (useWideItems)
            res.getDimension(R.dimen.tv_profile_default_menu_item_width)
        else
            res.getDimension(R.dimen.tv_profile_selection_image_width)).toInt() +
                res.getDimension(R.dimen.tv_profile_default_menu_item_horizontal_padding).toInt()
        // The row is sized for one slot more than itemCount. For example, with 3 items at 200 + 20
        // px each, statsWidth is 4 × 220 = 880.
        val statsWidth = (itemCount + 1) * itemWidth
        val screenWidth = res.displayMetrics.widthPixels
        val margin = res.getDimension(R.dimen.tv_manage_profiles_right_margin).toInt() + res.getDimension(R.dimen.tv_manage_profiles_left_margin).toInt()

        // The parent is resized only when the row fits inside the screen minus both side margins.
        // With a 1920 px screen and 100 px of margins, 1820 > 880, so the parent becomes 880 px
        // wide. Otherwise the parent's layout params are left as they are.
        if (screenWidth - margin > statsWidth) {
            val params = LinearLayout.LayoutParams(statsWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (!centered) {
                // This runs only when centered is false. In the example it gives (1920 − 880) / 2
                // = 520 px.
                params.marginStart = (screenWidth - statsWidth) / 2
            }
            // The parent's params are replaced outright with new LinearLayout params. This happens
            // on every view holder creation.
            parent.layoutParams = params
            parent.requestLayout()
        }

        val inflater = LayoutInflater.from(parent.context)
        val view = if (useWideItems)
            inflater.inflate(R.layout.tv_default_profile_fragment, parent, false)
        else
            inflater.inflate(R.layout.tv_default_profile_selection_fragment, parent, false)

        // Tiles are made focusable in both key and touch mode so they can be selected with the
        // remote.
        view.isFocusable = true
        view.isFocusableInTouchMode = true

        return ProfileViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        // do nothing
    }

    /**
     * Both lookups assume that the wide and narrow item layouts each contain profile_name and
     * avatar views.
     */
    class ProfileViewHolder internal constructor(view: View) :
        Presenter.ViewHolder(view) {

        val profileNameView: TextView = view.findViewById(R.id.profile_name)

        val avatarView: SimpleDraweeView = view.findViewById(R.id.avatar)
    }
}
