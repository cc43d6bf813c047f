/*
 * Hosts the postroll screen in a menu fragment. The presenter builds the view holder, then binds
 * the ad view model, callbacks and recording options once the view exists, and focus goes to the
 * play-next button. Touches on the root cancel the countdown through PostrollPlaybackListener, and
 * onDestroy cancels it as well.
 */
package postroll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.media.playback.ui.InterceptableFrameLayout
import com.symerex.client.connect.core.postroll.PostrollAd
import com.symerex.client.connect.core.postroll.PostRollActions as PostrollCallbacks
import com.symerex.client.connect.core.postroll.PostRollPresenter as PostrollPresenter
import com.symerex.client.connect.mobile.recordings.RecordingOptionsFactory
import com.symerex.client.connect.tv.menu.BaseMenuFragment

class PostrollFragment : BaseMenuFragment() {

    lateinit var viewModel: PostrollAd
    var presenter: PostrollPresenter? = null
    var viewHolder: PostrollPresenter.PostRollViewHolder? = null
    var recordingsState: RecordingOptionsFactory? = null
    var callbacks: PostrollCallbacks? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View?
    {
        // A presenter assigned before the view is created is kept; one is created only when none
        // is set.
        if(presenter == null){
            presenter = PostrollPresenter()
        }

        return PostrollPresenter.createViewHolder(inflater, parent!!).also { viewHolder = it }.root
    }

    override fun onDestroy() {
        presenter?.let {
            // Cancels the countdown held by the presenter's view holder and drops that holder.
            it.viewHolder?.countdownTimer?.cancelCountdown()
            it.viewHolder = null

        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // viewModel and callbacks must be set before this point, since an unset lateinit or null
        // callbacks throws.
        presenter?.let { it.bind(viewHolder!!, viewModel, callbacks!!, recordingsState) }
        viewHolder?.playNextButton?.requestFocus()
        viewModel.isViewCreated = true
        // Release the player on touch
        viewHolder?.root?.findViewById<InterceptableFrameLayout>(R.id.post_roll_root)?.let {
            it.setTouchInterceptor(PostrollPlaybackListener(this))
        }
    }
}
