/*
 * Handles overlay button clicks: type OVERLAY_FILTERS opens the filter overlay, and any other type
 * passes the package name read from client config key external_local_channels_app_package_name_tv
 * to CommonUtils.openAppOrStore.
 */
package listeners

import android.view.View
import app.helpers.CommonUtils
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.live.TransitionOverlayLayout

public class OverlayClickListener(
    private val layout: TransitionOverlayLayout,
    private val type: Int
) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        when (type)
        {
            OVERLAY_FILTERS -> layout.showFilterOverlay(true)
            else ->
            {
                // The layout's mainMenu must be a TvUiNavigator or the cast throws; its activity
                // is passed on for the launch.
                val navigator = layout.mainMenu as TvUiNavigator
                val packageName =
                    CoreServices.getClientConfig().getString("external_local_channels_app_package_name_tv")
                CommonUtils.openAppOrStore(navigator.activity, packageName)
            }
        }
    }

    public companion object
    {
        public const val OVERLAY_FILTERS: Int = 0
    }
}
