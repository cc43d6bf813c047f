/*
 * Binds one ContentData item into a row of the EPG filter list. createViewHolder inflates the row
 * layout into a ContentViewHolder, which looks up its child views once. bindItem casts the item
 * and holder, sets the play icon, thumbnail and three text lines, and wires a tap on the row to
 * the consumer's accept. shouldRestoreState returns false.
 */
package db

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.connect.mobile.epg.filter.EPGFilterListFragment
import com.symerex.client.util.StringUtils
import app.details.modules.ModulePresenter
import filters.ContentFilter

class ContentDelegate(clickListener: EPGFilterListFragment.ContentClickListener) : ModulePresenter<Any, RecyclerView.ViewHolder>
{
    /**
     * Held as a ContentConsumer; each row tap hands that row's ContentData to accept.
     */
    private val listener: ContentConsumer = clickListener

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder
    {
        val inflater = LayoutInflater.from(parent?.getContext())
        val view = inflater.inflate(R.layout.item_epg_filter_content, parent, false)
        val holder = ContentViewHolder(view)

        return holder
    }

    override fun shouldRestoreState(): Boolean
    {
        return false
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?)
    {
        val contentHolder = holder as ContentViewHolder?
    }

    override fun onViewAttached(holder: RecyclerView.ViewHolder?)
    {
        val contentHolder = holder as ContentViewHolder?
    }

    override fun bindItem(item: Any?, holder: RecyclerView.ViewHolder?, activity: Activity?, filter: ContentFilter?)
    {
        // The item must be a non-null ContentData and the holder one made by createViewHolder;
        // these casts and the !! below enforce both.
        val content = item as ContentData?
        val contentHolder = holder as ContentViewHolder

        // The play icon shows only for live programs; GONE rather than INVISIBLE also removes the
        // space it takes up.
        val showPlayIcon = if(content!!.isLiveProgram) View.VISIBLE else View.GONE
        contentHolder.playIcon.visibility = showPlayIcon

        val program = content.program

        val hasLiveImage = StringUtils.hasValue(content.sortKey)
        val containerSize = 2
        // Only when StringUtils.hasValue accepts sortKey does the builder also get the content's
        // data through applyContentData; otherwise the thumbnail loads with just the size set.
        if (hasLiveImage)
            FrescoImage.Builder(contentHolder.thumbnail).apply { applyContentData(content) }.sizeForType(containerSize).load()
        else
            FrescoImage.Builder(contentHolder.thumbnail).sizeForType(containerSize).load()

        // A category containing "movies" shows the program name, and any other category shows the
        // series name; program and the chosen name must be non-null.
        val seriesTitleTxt= if (program!!.category.contains("movies")) program.name!! else program.series_name!!

        with(contentHolder) {
            seriesTitle.text = seriesTitleTxt
            programTitle.text = MetadataTemplate.formatMetadata(content, "{season_and_episode} - {title}")

            airTime.text = MetadataTemplate.formatMetadata(content, "{channel_name} - {time}")
            // The lambda captures this item, so rebinding a recycled holder replaces it with a
            // listener for the new item.
            rootLayout.setOnClickListener { listener.accept(content) }
        }
    }

    override fun getLayoutResource(): Int
    {
        throw NullPointerException()
    }

    inner class ContentViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)
    {
        val rootLayout: LinearLayout = itemView.findViewById(R.id.itemEpgFilterRoot)
        val thumbnail: ImageView = itemView.findViewById(R.id.contentImage)
        val playIcon: ImageView = itemView.findViewById(R.id.cell_icon_play)
        val seriesTitle: TextView = itemView.findViewById(R.id.seriesTitleText)
        val programTitle: TextView = itemView.findViewById(R.id.programTitleText)
        val airTime: TextView = itemView.findViewById(R.id.airTimeText)
    }
}
