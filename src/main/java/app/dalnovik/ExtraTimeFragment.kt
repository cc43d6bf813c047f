/*
 * Lets the user choose extra recording time for a series. A PostRollView over the inflated overlay
 * is bound to the post-roll model. Its listener copies each changed selection into the series
 * options and returns to the summary on close. All three lateinit fields must be set before
 * onCreateView runs, because the view is built and bound there.
 */
package app.dalnovik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.helpers.AppLogger
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.PostRollSettingsModel
import com.symerex.client.connect.core.recording.PostRollView
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsNavigator
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptions

class ExtraTimeFragment : Fragment() {
    internal lateinit var model : PostRollSettingsModel
    lateinit var seriesModel : DalnoVikOptions
    lateinit var navigator : SeriesOptionsNavigator


    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val listOverlay = inflater.inflate(R.layout.post_roll_duration_overlay, container, false) as ViewGroup

        with(PostRollView(listOverlay, object : PostRollView.PostRollListener {
            override fun close() {
                navigator.showSummary()
            }

            override fun onSettingsChanged() {
                // Runs on each settings change, so newOptions always holds the latest post-roll
                // pick, even if the user closes without another action.
                seriesModel.newOptions.recordingOption = model.selectedPostRoll
            }
        })) { bindModel(model) }

        return listOverlay
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logScreen(String.format("Series Recording Actions/Extra Time", EventLogger.getInstance().contentInfo.SeriesName))
    }
}
