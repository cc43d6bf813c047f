/*
 * RecyclerView adapter over a fixed list of profiles. Each row is inflated from profile_item,
 * filled with the nick name and avatar, and given a click listener that carries this adapter and
 * the profile.
 */
package com.symerex.client.connect.mobile.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.detail.ActionClickListener
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.profile.ProfileAvatarManager
import com.symerex.client.rest.data.Profile

/**
 * Profiles to pick from, each with its avatar and nick name; a tap switches to the profile through
 * [selectionListener].
 */
class ProfileAdapter(val profiles: List<Profile>, @JvmField val selectionListener: ProfileSelectionListener) :
    RecyclerView.Adapter<ProfileAdapter.ProfileHolder>() {

    interface ProfileSelectionListener {
        fun onProfileClick(profileId: String)
    }

    class ProfileHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder, not on every bind.
         */
        val image: SimpleDraweeView = view.findViewById(R.id.profile_image)
        val name: TextView = view.findViewById(R.id.profile_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileHolder =
        ProfileHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_item, parent, false))

    override fun onBindViewHolder(holder: ProfileHolder, position: Int) {
        val profile = profiles[position]
        holder.name.text = profile.user_nick_name
        // The nick name doubles as the row's content description for screen readers.
        holder.itemView.contentDescription = profile.user_nick_name
        ProfileAvatarManager.applyAvatar(profile, holder.image, true, null)
        // A fresh listener is set on every bind, so a recycled row never keeps the previous
        // profile.
        holder.itemView.setOnClickListener(ActionClickListener(2, this, profile))
    }

    /**
     * Follows profiles, which the adapter never changes itself.
     */
    override fun getItemCount(): Int = profiles.size
}
