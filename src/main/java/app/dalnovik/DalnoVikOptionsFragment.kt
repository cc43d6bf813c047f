/*
 * Shows the channel-list step of the series recording options. It inflates the channel list
 * overlay and builds a SeriesOptionsBinder on its root, which binds the options model and the
 * presenter. Both lateinit fields must be set before the view is created. onResume logs the screen
 * under the series recording actions path.
 */
package app.dalnovik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.helpers.AppLogger
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsBinder
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptions
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsPresenter

class DalnoVikOptionsFragment : Fragment() {
    lateinit var model : DalnoVikOptions
    lateinit var actionPresenter : DalnoVikOptionsPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.channel_list_overlay_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logScreen("Series Recording Actions/Channel List")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SeriesOptionsBinder(view as ViewGroup).bind(model, actionPresenter)
    }
}
