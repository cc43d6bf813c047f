/*
 * Ties a PlaybackController to a view's window lifetime: attaching the view attaches playback with
 * the activity, container and EPG channel, and detaching detaches it from the container.
 */
package listeners

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.tv.playback.PlaybackController

public class EpgAttachListener(
    private val activity: Activity,
    private val container: ViewGroup,
    private val epgView: EpgChannel,
    private val playback: PlaybackController
) : View.OnAttachStateChangeListener
{
    override fun onViewAttachedToWindow(v: View)
    {
        playback.attach(activity, container, epgView)
    }

    override fun onViewDetachedFromWindow(v: View)
    {
        playback.detach(container!!)
        // Removing itself means a later re-attach no longer restarts playback.
        v?.removeOnAttachStateChangeListener(this)
    }
}
