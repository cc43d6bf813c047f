/*
 * Tracks one post-roll at a time through shown and pendingContent. onEndOfMedia pushes a
 * PostrollFragment wired back to this manager as its PostRollActions. Back, play-next and view-all
 * each go through dismiss, which clears that state and pops the fragment only if it is still on
 * top. Every entry point needs menuHost to be a TvUiNavigator; otherwise it does nothing and
 * reports false.
 */
package postroll

import android.view.View
import android.widget.ImageView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.postroll.PostRollActions
import com.symerex.client.connect.core.postroll.PostrollAd
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.menu.MenuHost
import app.tv.playback.PlaybackLauncher

/**
 * The TV post-roll screen: when an episode ends and its next episode is known ([postroll]), the
 * post-roll fragment is pushed on the screen stack of [menuHost]; its buttons play the next episode
 * or open the series.
 */
class PostrollManager : PostRollActions {
    /**
     * Set through setUiFragInterface; a host that is not a TvUiNavigator turns the post-roll off
     * entirely.
     */
    @JvmField var menuHost: MenuHost? = null
    @JvmField var postroll: PostrollAd? = null
    /** The episode the shown post-roll offers next. */
    @JvmField var pendingContent: ContentData? = null
    /** Whether the post-roll screen is up. */
    @JvmField var shown = false

    /**
     * The same flag as shown, exposed as a property.
     */
    var isShowing: Boolean
        get() = shown
        set(value) { shown = value }

    fun setUiFragInterface(menuHost: MenuHost?) {
        this.menuHost = menuHost
    }

    /**
     * At the end of the media the post-roll screen opens over [backgroundView] when a post-roll
     * is known; returns false (nothing shown) otherwise.
     */
    fun onEndOfMedia(backgroundView: ImageView): Boolean {
        val ad = postroll ?: return false
        val navigator = menuHost as? TvUiNavigator ?: return false
        // A second end of media while the screen is up reports true without pushing a second
        // fragment.
        if (shown) return true
        // The factory's result is cast, so if that name maps to another fragment type, a
        // ClassCastException is thrown.
        val fragment = BaseMenuFragment.createFragment("post_roll") as PostrollFragment
        fragment.viewModel = ad
        fragment.callbacks = this
        // Taken from the ad before the screen shows; dismiss clears it again.
        pendingContent = ad.nextEpisode
        shown = true
        backgroundView.visibility = View.VISIBLE
        logEvent("Show Postroll Screen")
        navigator.pushUIFragment(fragment, true)
        navigator.showUI()
        return true
    }

    /** Back on the post-roll screen closes it; returns whether the key was used. */
    fun handleBackForPostroll(): Boolean {
        val navigator = menuHost as? TvUiNavigator ?: return false
        // Back is claimed only while the post-roll fragment is on top, so other screens keep their
        // own back handling.
        if (navigator.uiFragment !is PostrollFragment) return false
        logEvent("Dismiss Postroll Screen")
        dismiss(navigator)
        return true
    }

    override fun onPlayNext(content: ContentData) {
        val navigator = menuHost as? TvUiNavigator ?: return
        logEvent("Play Next Episode")
        dismiss(navigator)
        // Dismiss runs first, so the post-roll is off the stack before the next episode's playback
        // starts.
        PlaybackLauncher.startPlayback(content, navigator, navigator.menuListener, false)
    }

    override fun onViewAllEpisodes(content: ContentData) {
        val navigator = menuHost as? TvUiNavigator ?: return
        logEvent("View All Episodes")
        dismiss(navigator)
        // The series opens with the content passed in by the fragment, not with pendingContent,
        // which dismiss has already cleared.
        navigator.pushContent(content, null)
    }

    private fun dismiss(navigator: TvUiNavigator) {
        shown = false
        pendingContent = null
        // The check keeps dismiss from popping some other screen when the post-roll is no longer
        // on top.
        if (navigator.uiFragment is PostrollFragment) {
            navigator.doPop(true)
        }
    }

    companion object {
        @JvmStatic
        fun logEvent(event: String) {
            EventLogger.getInstance().logInfo("PostrollManager", event)
        }
    }
}
