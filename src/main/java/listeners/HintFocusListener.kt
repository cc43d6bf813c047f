/*
 * Shows a button hint while its button holds focus and hides it otherwise: type HINT_FILTER drives
 * the filter hint, any other type the local channels hint.
 */
package listeners

import android.view.View
import com.symerex.client.connect.tv.live.TransitionOverlayLayout

public class HintFocusListener(
    private val layout: TransitionOverlayLayout,
    private val type: Int
) : View.OnFocusChangeListener
{
    override fun onFocusChange(view: View?, focused: Boolean)
    {
        when (type)
        {
            // INVISIBLE keeps the hint's layout space.
            HINT_FILTER -> layout.filterButtonHint.setVisibility(if (focused) View.VISIBLE else View.INVISIBLE)
            else -> layout.localChannelsButtonHint.setVisibility(if (focused) View.VISIBLE else View.INVISIBLE)
        }
    }

    public companion object
    {
        public const val HINT_FILTER: Int = 0
    }
}
