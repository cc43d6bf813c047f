/*
 * Reacts to focus changes for several screens, choosing behaviour by the type code and casting
 * param to the matching object: the live guide fragment, a track view holder, the movie recording
 * details fragment, or, for any other code, a filter card holder. A param that doesn't match its
 * type makes the cast throw ClassCastException.
 */
package listeners

import android.util.TypedValue
import android.view.View
import app.callbacks.DispatchRunnable
import app.movies.MovieRecordingDetailsFragment2
import app.tv.ui.PosterFilterPresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.tv.live.LiveTvGuideFragment
import com.symerex.client.connect.tv.playback.audio.PlayerHost

public class FocusListener(private val param: Any, private val type: Int) : View.OnFocusChangeListener
{
    override fun onFocusChange(view: View?, focused: Boolean)
    {
        when (type)
        {
            TYPE_LIVE_GUIDE ->
            {
                val fragment = param as LiveTvGuideFragment
                // Each focus gain on a visible guide replaces the live button's click listener
                // with one that shows the EPG fragment and hides the catch-up overlay.
                if (fragment.isVisible && focused)
                {
                    fragment.showEpgOverlay()
                    fragment.liveButton?.setOnClickListener { fragment.showEpgFragment(true); fragment.hideCatchupOverlay() }
                }
            }
            TYPE_CHANNEL_ITEM ->
            {
                val holder = param as PlayerHost.TrackViewHolder
                // The activated state mirrors focus: set on gain, cleared on loss.
                holder.trackView.isActivated = focused
            }
            TYPE_MOVIE_DETAILS ->
            {
                val frag = param as MovieRecordingDetailsFragment2
                // This branch reads the view's current focus rather than the focused argument, and
                // view must be non-null or the !! throws.
                if (view!!.hasFocus())
                {
                    // The zoomed font and accessibility flag apply only while the discontinuity
                    // text is shown, but losing focus restores the normal size whether or not it
                    // is visible.
                    if (frag.discontinuityText.visibility == View.VISIBLE)
                    {
                        val fontSize =
                            frag.resources.getDimension(R.dimen.movie_recording_details_discontinuity_text_zoom_state_font_size)
                        frag.discontinuityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                        frag.discontinuityText.importantForAccessibility =
                            View.IMPORTANT_FOR_ACCESSIBILITY_YES

                        // runs a delayed action on the fragment after 5 seconds
                        view.postDelayed(DispatchRunnable(frag, 25), 1000 * 5)
                    }
                }
                else
                {
                    val fontSize =
                        frag.resources.getDimension(R.dimen.movie_recording_details_discontinuity_text_normal_state_font_size)
                    frag.discontinuityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                }
            }
            else ->
            {
                val holder = param as PosterFilterPresenter.FilterCardViewHolder
                val card = holder.cardView
                if (focused)
                {
                    // A SELECT_ALL card keeps its info area hidden but still taking space
                    // (INVISIBLE), other cards show it, and losing focus removes it from layout
                    // (GONE).
                    if (card.tag == null || card.tag != "SELECT_ALL")
                    {
                        card.infoArea.visibility = View.VISIBLE
                    }
                    else
                    {
                        card.infoArea.visibility = View.INVISIBLE
                    }
                }
                else
                {
                    card.infoArea.visibility = View.GONE
                }
            }
        }
    }

    public companion object
    {
        public const val TYPE_LIVE_GUIDE: Int = 0
        public const val TYPE_MOVIE_DETAILS: Int = 1
        public const val TYPE_CHANNEL_ITEM: Int = 2
    }
}
