/*
 * Shows a button hint while its button holds focus and hides it otherwise: type OVERLAY_FAVORITE
 * drives the favorite hint, any other type the replay hint.
 */
package listeners

import android.view.View
import com.symerex.client.connect.tv.live.TransitionOverlayLayout

public class OverlayFocusListener(
    private val layout: TransitionOverlayLayout,
    private val type: Int
) : View.OnFocusChangeListener
{
    override fun onFocusChange(view: View?, focused: Boolean)
    {
        when (type)
        {
            // INVISIBLE keeps the hint's layout space.
            OVERLAY_FAVORITE -> layout.favoriteButtonHint.setVisibility(if (focused) View.VISIBLE else View.INVISIBLE)
            else -> layout.replayButtonHint.setVisibility(if (focused) View.VISIBLE else View.INVISIBLE)
        }
    }

    public companion object
    {
        public const val OVERLAY_FAVORITE: Int = 0
    }
}
