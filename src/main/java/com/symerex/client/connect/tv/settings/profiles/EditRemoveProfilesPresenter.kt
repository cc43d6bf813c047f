/*
 * Presents one profile card per Leanback row, showing the nickname, the avatar, and edit and
 * remove buttons. createRowViewHolder inflates a card and wraps it in a ProfileViewHolder.
 * onBindRowViewHolder expects each row item to be a ProfileItem, fills the card, and sends button
 * clicks to the listener given at construction. The admin profile gets no visible remove button.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.profile.ProfileAvatarManager
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.data.Profile
import settings.views.ChannelCardViews
import app.di.DependencyComponent

class EditRemoveProfilesPresenter(val listener: ProfileActionListener) : RowPresenter() {
    private val clientDictionary by lazy { (AppManager.dependencies as DependencyComponent).stringProvider }
    /**
     * Reassigned on each createRowViewHolder call, so it holds the latest card; binding reads the
     * holder's own binding instead.
     */
    lateinit var binding: ChannelCardViews

    /**
     * With no header presenter, RowPresenter builds no header view for these rows.
     */
    init {
        // reset the field that RowPresenter's constructor sets up
        headerPresenter = null
    }

    inner class ProfileViewHolder(val binding: ChannelCardViews) : RowPresenter.ViewHolder(binding.container)

    interface ProfileActionListener {
        fun onEditClick(profile: Profile)
        fun onRemoveClick(profile: Profile)
    }

    class ProfileItem(val profile: Profile) : Row()

    /** The profile card: avatar, name, and its edit (action) and remove (cancel) buttons. */
    private fun inflateCard(inflater: LayoutInflater): ChannelCardViews {
        /**
         * Inflated without a parent, so no layout params come from the XML root;
         * createRowViewHolder sets them itself.
         */
        val root = inflater.inflate(R.layout.tv_edit_remove_profile_card, null, false) as LinearLayout
        return ChannelCardViews(root, root.findViewById(R.id.profile_image), root.findViewById(R.id.edit_profile_button),
            root.findViewById(R.id.remove_profile_button), root.findViewById(R.id.profile_name))
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = inflateCard(inflater)
        // The dimension resource is truncated to whole pixels for the card width, and the height
        // fills the parent.
        val width = binding.container.getResources().getDimension(R.dimen.tv_profile_cell_width).toInt()
        binding.container.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)

        return ProfileViewHolder(binding)
    }

    override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(viewHolder, item)
        // Any other row type throws ClassCastException here; the cast also lets item.profile
        // resolve below.
        item as ProfileItem
        val binding = (viewHolder as ProfileViewHolder).binding

        val profile = item.profile
        val profileName = profile.user_nick_name

        binding.description.setText(profileName)
        ProfileAvatarManager.applyAvatar(profile, binding.image, false, null)

        // The nickname goes to the string provider under the key {PROFILE_NAME} to build the
        // button's accessibility label.
        val buttonEditDescription = clientDictionary.getString(
                R.string.accessibility_edit_profile,
                ImmutableMap.singletonMap("{PROFILE_NAME}", profile.user_nick_name)
        )
        binding.actionButton.contentDescription = buttonEditDescription
        binding.actionButton.setOnClickListener { listener.onEditClick(profile) }

        val buttonDeleteDescription = clientDictionary.getString(
                R.string.accessibility_remove_profile,
                ImmutableMap.singletonMap("{PROFILE_NAME}", profile.user_nick_name)
        )
        binding.cancelButton.contentDescription = buttonDeleteDescription
        if (profile.is_admin_profile.toBoolean()) {
            // INVISIBLE rather than GONE keeps the button's space in the card.
            binding.cancelButton.visibility = View.INVISIBLE
        } else {
            // Set explicitly because a reused card may still be hidden from an earlier admin
            // profile.
            binding.cancelButton.visibility = View.VISIBLE
            binding.cancelButton.setOnClickListener { listener.onRemoveClick(profile) }
        }
    }
}
