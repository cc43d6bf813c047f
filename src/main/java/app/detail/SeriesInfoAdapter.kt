/*
 * Presents the series info module: createViewHolder inflates the series_info layout into a
 * SeriesInfoViewHolder, and bindItem fills that holder from a series item. bindItem takes the host
 * from the activity, binds the shared details, decides whether the play-most-recent and record
 * buttons appear, and wires see-more. Play is shown only for a previous episode that is not marked
 * completed in the recording cache and that passes the in-home VOD check. Its click goes through
 * OptionClickListener kind 0, see-more goes through ActionClickListener kind 1, and both end at
 * the host set here.
 */
package app.detail

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.StringJoiner
import filters.ContentFilter
import app.details.info.ContentInfoBinder
import app.details.info.SeriesInfoView
import app.details.modules.ModuleChangeListener
import app.details.modules.ModulePresenter
import app.di.DependencyComponent
import app.flags.FeatureFlags2
import app.playback.PlaybackAccess
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.recording.RecordingButtonBinder
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.mobile.recordings.RecordingOptionsFactory

// The members this file names, on the classes that hold them.
private fun recents.RecentsModel.get(refId: String?) = getItem(refId)
private fun DependencyComponent.epgDmaManager() = getEpgDmaManager()
/** Whether in-home VOD rules let this content play. */
private fun PlaybackAccess.isPlayableInHome(content: com.symerex.client.connect.core.datasources.ContentData?) = PlaybackAccess.IN_HOME_VOD.canPlayItem(content)

/**
 * The constructor argument is kept as recordingBinder and used each time the record button is
 * bound.
 */
class SeriesInfoAdapter(recordingOptions: RecordingOptionsFactory)
  : ModulePresenter<Any, RecyclerView.ViewHolder> {

  // Assigned on every bindItem call and read later by the click listeners; reading it before the
  // first bind throws.
  lateinit var host: ModuleChangeListener
  // A single ContentInfoBinder shared by every holder this adapter binds.
  val detailsCache = ContentInfoBinder()
  val recordingBinder: RecordingButtonBinder = recordingOptions


  override fun getLayoutResource(): Int =
    throw NullPointerException()

  override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    return SeriesInfoViewHolder(
        StringJoiner.inflate(parent, R.layout.series_info, parent, false))
  }

  override fun onViewAttached(holder: RecyclerView.ViewHolder) {
    val vh = holder as SeriesInfoViewHolder
    val index = SeriesInfoViewHolder.index
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    val vh = holder as SeriesInfoViewHolder
  }

  override fun shouldRestoreState(): Boolean {
    return false
  }

  override fun bindItem(payload: Any, holder: RecyclerView.ViewHolder,
                              act: Activity, f: ContentFilter?) {
    // payload must be a DalnoVikItem with non-null content, and act must be a
    // ModuleChangeListener, or the casts or the !! throw.
    val series = payload as DalnoVikItem
    val vh = holder as SeriesInfoViewHolder
    host = act as ModuleChangeListener
    val content = series.content!!

    detailsCache.bind(vh, series)


    // Most recent episode
    val recentEpisode = series.previousEpisode
    val btn = vh.playButton
    // Every branch sets visibility explicitly because a recycled holder may still show the button
    // from an earlier item.
    if (recentEpisode != null) {
      // Completion is looked up in the series' recording cache by episode id. A missing entry, a
      // missing list item or a null completed all count as not completed, so only an explicit true
      // hides the button. For example, with no cache entry for the id, null != true holds and the
      // playback check runs.
      if (recentEpisode.let { series.recordingCache.get(it.id)?.listItem?.completed } != true) {
        val dependencyComponent = AppManager.dependencies as DependencyComponent
        dependencyComponent.epgDmaManager()
        dependencyComponent.profileManager
        FeatureFlags2.LocationOverride.check()
        // The check uses the episode, not the series content. An episode that
        // IN_HOME_VOD.canPlayItem refuses leaves the button GONE.
        if (PlaybackAccess.isPlayableInHome(recentEpisode)) {
          btn.visibility = View.VISIBLE
          // OptionClickListener kind 0 sends module action 5 with the series' previousEpisode to
          // this adapter's host.
          btn.setOnClickListener(OptionClickListener(0, this, series))
        } else {
          btn.visibility = View.GONE
        }
      } else {
        btn.visibility = View.GONE
      }
    } else {
      btn.visibility = View.GONE
    }
    // The record button is bound only for flagged series or series already scheduled by name;
    // otherwise it is hidden.
    if (series.flagged
        || RecordingUtils.isSeriesScheduled(content.name, null)) {
        vh.recordButton.visibility = View.VISIBLE
        // The record button is bound with the same arguments the episode module uses, through the
        // stored recordingBinder.
        RecordingButtonBinder.bindRecordButton(recordingBinder,
            vh.recordButton, content, 1, null, 56)
    } else {
        vh.recordButton.visibility = View.GONE
    }
    // See-more goes through ActionClickListener kind 1, which sends module action 4 to this
    // adapter's host.
    vh.seeMore.setOnClickListener(ActionClickListener(1, this, content))

  }

  // Maps series_info views onto SeriesInfoView. recordButton and playButton are not overrides;
  // bindItem reaches them through this concrete type.
  class SeriesInfoViewHolder(view: View) :
      RecyclerView.ViewHolder(view), SeriesInfoView {
    override val moduleTitle: TextView = view.findViewById(R.id.info_module_title)

    private val subtitleView: TextView = view.findViewById(R.id.series_info_module_general_info)
    /**
     * The general-info text view serves as the subtitle, exposed through the getter method the
     * interface declares.
     */
    override fun getSubtitleView(): TextView = subtitleView
    override val descriptionArea: View = view.findViewById(R.id.info_module_description_area)
    override val description: TextView = view.findViewById(R.id.info_module_description)
    override val crew: TextView = view.findViewById(R.id.info_module_crew)
    override val logo: ImageView = view.findViewById(R.id.img_network_logo)
    override val primaryImage: ImageView = view.findViewById(R.id.primary_detail_image)
    override val posterImage: ImageView = view.findViewById(R.id.info_module_poster_image)
    override val seeMore: TextView = view.findViewById(R.id.info_module_see_more)
    val recordButton: Button = view.findViewById(R.id.btn_record)
    val playButton: Button = view.findViewById(R.id.btn_play)

    companion object {
      val index = 0
    }

    init {
      val factory = (AppManager.dependencies as DependencyComponent).stringProvider
      // The play button's label is set once per holder, here, from the app's string provider
      // rather than on each bind.
      playButton.text = factory.getString(R.string.play_most_recent_button_title)
      val c = view.context
      val filler = TextView(c)
      val fillerParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT)
      filler.layoutParams = (fillerParams)
      val res = view.resources
      res.getInteger(R.integer.poster_image_width)
      res.getInteger(R.integer.poster_image_height)
    }
  }

}
