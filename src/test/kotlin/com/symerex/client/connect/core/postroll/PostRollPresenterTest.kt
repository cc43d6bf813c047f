/*
 * Checks that PostRollPresenter undoes its hiding on a rebind. One view holder is bound to a
 * PostrollAd with no next content, then to one with a next ContentData. The countdown and the
 * next-episode title must both be visible after the second bind.
 */
package com.symerex.client.connect.core.postroll

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class PostRollPresenterTest {

    /**
     * A post-roll screen bound first without a next episode and then with one shows the next episode's title and
     * its countdown, both hidden by the first bind.
     */
    @Test fun aRebindWithANextEpisodeShowsItsTitleAndCountdown() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val vh = PostRollPresenter.createViewHolder(LayoutInflater.from(activity), FrameLayout(activity))
        val actions = object : PostRollActions {
            override fun onViewAllEpisodes(content: ContentData) {}
            override fun onPlayNext(content: ContentData) {}
        }
        val presenter = PostRollPresenter()
        // Here the second argument is null, meaning no next episode. The actions do nothing, since
        // the test checks only visibility.
        presenter.bind(vh, PostrollAd(ContentData(), null, null), actions, null)
        presenter.bind(vh, PostrollAd(ContentData(), ContentData(), null), actions, null)
        // Stopped first so a running countdown does not fire during the rest of the test; the
        // asserts read visibility only.
        vh.countdownTimer.cancelCountdown()
        assertEquals(View.VISIBLE, vh.countdownTimer.visibility)
        assertEquals(View.VISIBLE, vh.nextEpisodeTitle.visibility)
    }
}
