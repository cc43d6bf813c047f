/*
 * Maps template names to presenters, which come from two generic classes: a cell presenter that
 * binds one ContentData into an image-and-title cell, and a row presenter that places a new
 * ModuleAdapter over freshly made cell presenters in a horizontal RecyclerView. The concrete
 * subclasses only fix the image kind, the span-count resource or the cell factory. Clicking a cell
 * opens its details and clicking a row's title opens the list's full screen; neither does anything
 * without an activity.
 */
package app.module

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConfig
import app.details.modules.BasePresenter
import app.details.modules.ModuleAdapter
import app.details.modules.ModulePresenter
import app.helpers.CommonUtils
import app.tiles2.TileList
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.mobile.modules.featured.ModuleChildActivity
import filters.ContentFilter

/**
 * The presenters of the module templates the aggregator names ("poster_grid",
 * "landscape_horizontal", "logo_brief", ...): a grid template shows one tile a cell with the
 * template's image, a row template shows a tile list as a titled horizontal row of such cells.
 * ModuleAdapter keeps one presenter instance a class, so each image kind has its own class.
 */
object TemplatePresenters {
    /**
     * Unknown names, "full_bleed" included, fall back to landscape cells; "logo_brief" gives logo
     * cells, and "card_horizontal" gives thumbnail cells with the card span count.
     */
    @JvmStatic
    fun grid(name: String): ModulePresenter<Any?, RecyclerView.ViewHolder> = when (name) {
        "poster_grid", "poster_horizontal", "poster_brief" -> PosterTiles()
        "logo_horizontal", "logo_grid", "logo_brief" -> LogoTiles()
        "card_horizontal" -> CardTiles()
        "button_horizontal" -> ButtonTiles()
        else -> LandscapeTiles()
    }

    /**
     * Takes the same names as grid plus "full_bleed", whose row still uses landscape cells; any
     * other name gives a landscape row.
     */
    @JvmStatic
    fun row(name: String): ModulePresenter<Any?, RecyclerView.ViewHolder> = when (name) {
        "poster_horizontal", "poster_brief", "poster_grid" -> PosterRow()
        "logo_horizontal", "logo_grid", "logo_brief" -> LogoRow()
        "card_horizontal" -> CardRow()
        "button_horizontal" -> ButtonRow()
        "full_bleed" -> FullBleedRow()
        else -> LandscapeRow()
    }

    /** One tile: its image of [imageType] and its title; a click opens the tile's details. */
    open class TileCells(private val imageType: String, private val spanCountRes: Int) :
        BasePresenter<Any?, RecyclerView.ViewHolder>() {

        /**
         * Inflated with attachToRoot false because the RecyclerView attaches the cell itself.
         */
        override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            CellHolder(LayoutInflater.from(parent.context).inflate(R.layout.module_tile_cell, parent, false))

        override fun bindItem(item: Any?, holder: RecyclerView.ViewHolder, activity: Activity?, callback: ContentFilter?) {
            // Items that are not ContentData return before any view is touched, so the holder
            // keeps whatever it showed before.
            val content = item as? ContentData ?: return
            holder as CellHolder
            // The title falls back to the display name, while the content description takes only
            // the title and can be null.
            holder.title.text = content.title ?: content.displayName
            holder.itemView.contentDescription = content.title
            FrescoImage.Builder(holder.image).fromContent(content, imageType, true).load()
            // Every bind sets a new listener in place of the last one, so a recycled cell opens
            // its current content.
            holder.itemView.setOnClickListener {
                if (activity != null) {
                    CommonUtils.launchActivity(activity, AppConfig.createDetailsIntent(content, null, false))
                }
            }
        }

        /**
         * Returns the span-count integer resource id it was given, which is -1 for button cells.
         */
        override fun getLayoutResource(): Int = spanCountRes
    }

    /**
     * Finds its views once at creation, so binding does no lookups.
     */
    class CellHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.cell_thumb)
        val title: TextView = view.findViewById(R.id.cell_txt_title)
    }

    class LandscapeTiles : TileCells("thumbnail", R.integer.module_item_landscape_grid_spancount)
    class PosterTiles : TileCells("poster", R.integer.module_item_poster_grid_spancount)
    class LogoTiles : TileCells("logo", R.integer.module_item_logo_grid_spancount)
    class CardTiles : TileCells("thumbnail", R.integer.module_item_card_spancount)
    class ButtonTiles : TileCells("logo", -1)

    /** A tile list: its name over a horizontal row of [cells]. */
    open class TileRow(private val cells: () -> ModulePresenter<Any?, RecyclerView.ViewHolder>) :
        BasePresenter<Any?, RecyclerView.ViewHolder>() {

        /**
         * The layout manager is set once per holder; binding only swaps the adapter.
         */
        override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val holder = RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.module_tile_row, parent, false))
            holder.list.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            return holder
        }

        override fun bindItem(item: Any?, holder: RecyclerView.ViewHolder, activity: Activity?, callback: ContentFilter?) {
            val tiles = item as? TileList ?: return
            holder as RowHolder
            holder.title.text = tiles.name
            // cells() runs on every bind, so each row gets its own new cell presenter; a null tile
            // list binds as an empty one.
            holder.list.adapter = ModuleAdapter(activity, cells(), tiles.tiles ?: emptyList<ContentData>())
            // The header is the list's See All: the list's screen (the path its launch intent names, else the see-all
            // path) under the list's name, loading the list's source, else the tiles it hands over.
            holder.title.setOnClickListener {
                if (activity != null) {
                    // The tiles reach the child screen through a static field that is set just
                    // before launch.
                    ModuleChildActivity.childModuleData = tiles.tiles ?: emptyList()
                    // Copying the launch intent keeps its extras and leaves the tile list's own
                    // intent unchanged; the section id goes under both module keys, and the
                    // description goes as the search query.
                    val extras = Intent(tiles.launchIntent ?: Intent()).putExtra("title", tiles.name).putExtra("module_id", tiles.sectionId)
                        .putExtra("module_section_id", tiles.sectionId).putExtra("fullSearchQuery", tiles.description).putExtra("moduleItemTemplate", tiles.templateId)
                    CommonUtils.launchActivityForResult(activity, extras.getStringExtra("moduleActivityPath")
                        ?: AppConfig.buildPath(activity.getString(R.string.path_recorded_see_all), null), null, -1, extras)
                }
            }
        }
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.module_row_title)
        val list: RecyclerView = view.findViewById(R.id.module_row_list)
    }

    /**
     * Each row subclass passes a factory rather than an instance, so rows never share a cell
     * presenter.
     */
    class LandscapeRow : TileRow({ LandscapeTiles() })
    class PosterRow : TileRow({ PosterTiles() })
    class LogoRow : TileRow({ LogoTiles() })
    class CardRow : TileRow({ CardTiles() })
    class ButtonRow : TileRow({ ButtonTiles() })
    class FullBleedRow : TileRow({ LandscapeTiles() })
}
