/*
 * Binds each channel of a TransitionTable to a list row showing its label and a mark when the
 * table reports the channel as selected. On TV devices the text view is made focusable and takes
 * the click. On other devices the whole row is clickable and mirrors the selection in its own
 * selected state. Clicks go to an ActionClickListener that receives this adapter, the channel and
 * its holder.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.postroll.ActionClickListener
import com.symerex.client.connect.core.ui.AnimatedTextView
import transitions.TransitionTable
import strings.StringProvider

class ChannelSelectionAdapter(val selection: TransitionTable, private val dictionary: StringProvider, val listener: (() -> Unit)?) : RecyclerView.Adapter<ChannelSelectionAdapter.ChannelRowHolder>() {

    private val channels = selection.channels
    /**
     * Read once when the adapter is built; true means a non-TV device, where the whole row takes
     * the clicks.
     */
    private val useCheckboxes = !AppManager.isTvDevice

    override fun getItemCount(): Int = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelRowHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.channel_list_row, parent, false)
        val holder = ChannelRowHolder(itemView)
        // On TV the text view is the click target set in onBindViewHolder, so it has to be able to
        // take focus.
        if (!useCheckboxes) {
            holder.detailsText.isFocusable = true
        }
        return holder
    }

    override fun onBindViewHolder(holder: ChannelRowHolder, position: Int) {
        val channel = channels[position]
        // With the flag on, the label is built from a format string using the name and the number
        // as text, for example a name plus "7"; otherwise it is the bare name.
        val format = if (FeatureFlags.showChannelNumbers) {
            dictionary.format(R.string.series_recording_channel_name_format, channel.name, channel.channel_number.toString())
        } else {
            channel.name
        }
        val detailsText = holder.detailsText
        detailsText.text = format
        val selectedId = channel.id
        val selected = selection.isSelected(selectedId)
        holder.selectedIcon.visibility = if (selected) View.VISIBLE else View.GONE
        // Cleared on every bind because holders are reused; the selected state is shown by
        // selectedIcon, and on non-TV devices also by the row.
        detailsText.isSelected = false

        val parentView = holder.rowView
        if (useCheckboxes) {
            detailsText.isClickable = false
            detailsText.isSelected = false
            detailsText.setSelectable(false)
            parentView.isClickable = true
            parentView.isSelected = selected
        }
        detailsText.setFixedColors(if(AppManager.isTvDevice) R.color.highlight else R.color.gray, R.color.highlight, R.color.gray)

        // This is the same view that was made focusable (TV) or clickable (other devices), so the
        // listener sits on the view that can actually be activated.
        val viewToClick = if (!useCheckboxes) detailsText else parentView
        viewToClick.setOnClickListener(ActionClickListener(1, this, channel, holder))

        // The spoken label adds the selected or unselected string to the shown text, so
        // accessibility services announce the current state.
        detailsText.contentDescription = "$format ${dictionary.getString(if (selected) R.string.accessibility_selected_text else R.string.accessibility_unselected_text)}"
    }

    class ChannelRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowView: View = itemView.findViewById(R.id.channel_option_row)
        val detailsText: AnimatedTextView = itemView.findViewById(R.id.series_rec_channelDetails)
        val selectedIcon: ImageView = itemView.findViewById(R.id.series_rec_channelSelected)
    }
}
