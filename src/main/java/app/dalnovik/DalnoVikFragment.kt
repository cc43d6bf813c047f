/*
 * Shows the summary screen of a series recording's options. It inflates the options layout and
 * wraps it in a view holder that exposes the title, episode, channel and extra-time rows and the
 * OK and cancel buttons. It then hands that holder, the model and the presenter to a
 * SeriesOptionsSummaryBinder. Whoever creates the fragment must assign both lateinit fields before
 * the view is created, because onViewCreated and onResume read them. On each resume it passes the
 * model's content data to the event logger and logs the screen name.
 */
package app.dalnovik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.helpers.AppLogger
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.DalnoVikModel
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsSummaryBinder
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsView
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsPresenter

class DalnoVikFragment : Fragment() {
    lateinit var dalnoVikModel: DalnoVikModel
    lateinit var dalnoVikOptionsPresenter: DalnoVikOptionsPresenter
    /**
     * Created once with the fragment, so it outlives any single view: each onViewCreated binds it
     * to a new holder built on the new view.
     */
    private val optionsController = SeriesOptionsSummaryBinder()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.series_recording_options, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the logger's series data is refreshed
        // whenever the user comes back to this screen.
        EventLogger.getInstance().contentInfo.updateSeriesData(this.dalnoVikModel.contentData)
        AppLogger.logScreen("Series Recording Actions")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast needs the root of series_recording_options to be a ViewGroup; any other root
        // throws ClassCastException here.
        val viewHolder = SeriesOptionsViewHolder(view as ViewGroup)
        this.optionsController.bind(viewHolder, this.dalnoVikModel, this.dalnoVikOptionsPresenter)
        // Called after bind, so the texts are refreshed against the holder and model just bound
        // rather than an earlier pair.
        this.optionsController.refreshTexts()
    }

    /**
     * Adapts the inflated layout to SeriesOptionsView for the binder: every child view is looked
     * up once, when the holder is built from the root, and the getters and setters reuse those
     * references.
     */
    class SeriesOptionsViewHolder (root: ViewGroup) : SeriesOptionsView {
        private val titleText = root.findViewById <TextView>(R.id.series_recording_options_title)
        private val episodeSettingRow = root.findViewById <View>(R.id.episode_setting)
        private val episodeSettingDescription = root.findViewById <TextView>(R.id.episode_setting_description)
        private val channelSettingRow = root.findViewById <View>(R.id.channel_setting)
        private val channelSettingDescription = root.findViewById <TextView>(R.id.channel_setting_description)
        private val extraTimeSettingRow = root.findViewById <View>(R.id.extra_time_setting)
        private val extraTimeSettingDescription = root.findViewById <TextView>(R.id.extra_time_setting_description)
        private val okButton = root.findViewById <View>(R.id.ok_btn)
        private val cancelButton =root.findViewById <View>(R.id.cancel_btn)

        /** The cancel button is the header: it leaves the options without saving. */
        override fun getHeaderView(): View? {
            return cancelButton
        }

        override fun setRecordingTitle(title: String) {
            titleText.setText(title)
        }

        override fun setChannelsSummary(summary: String, contentDescription: String) {
            channelSettingDescription.setText(summary)
        }

        override fun getChannelsButton(): View {
            return channelSettingRow
        }

        override fun getTimeButton(): View {
            return extraTimeSettingRow
        }

        override fun setEpisodesSummary(summary: String, contentDescription: String) {
            episodeSettingDescription.setText(summary)
        }

        override fun getEpisodesButton(): View {
            return episodeSettingRow
        }

        override fun getOkButton(): View {
            return okButton
        }

        override fun setTimeSummary(summary: String, contentDescription: String) {
            extraTimeSettingDescription.setText(summary)
        }
    }
}
