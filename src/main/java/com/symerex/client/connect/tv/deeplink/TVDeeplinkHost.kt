/*
 * Turns deeplink URIs into calls on a single TVDeeplinkActionHandler built from the activity, the
 * UI hosts, the login controller and the client config. For each link, handle() parses a
 * FlowAction, stores it on the TvDeeplinkSeekChecker that wraps the same handler, and then picks a
 * handler method from the action path and the lowercased first segment. Some branches report their
 * own success; others always count as handled. A link that is not handled shows a toast and yields
 * null.
 */
package com.symerex.client.connect.tv.deeplink

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.deeplink.DeeplinkIntentParser
import com.symerex.client.connect.core.deeplink.TvDeeplinkSeekChecker
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.menu.MenuHost

/**
 * Deeplink parser for the TV app that hands deeplink actions to a [TVDeeplinkActionHandler].
 */
class TVDeeplinkHost(activity: FragmentActivity, mUIFragmentInterface: MenuHost, uiActionHandler: ContentHost,
                     loginController: LoginController, clientConfig: ClientConfig) : DeeplinkIntentParser()  {
    override val tag = TVDeeplinkHost::class.java.simpleName
    /**
     * Built once per host, so every deeplink this host handles goes to the same handler instance.
     */
    private val actionHandler = TVDeeplinkActionHandler(activity,
        mUIFragmentInterface, uiActionHandler, loginController, clientConfig)
    /**
     * Shares actionHandler with the dispatch below; its flowAction is overwritten on every handle
     * call, so it holds only the latest link.
     */
    private val deeplinkHandler = TvDeeplinkSeekChecker(actionHandler)

    /**
     * Parses [uri] into a [FlowAction] and runs the command it names: /navigate opens a screen,
     * /play and /show open content, /search and /watch search, /control drives playback.
     * Returns the action, or null when the link names nothing the TV knows.
     */
    fun handle(uri: Uri, context: Context): FlowAction? {
        val action = FlowAction(uri)
        deeplinkHandler.flowAction = action
        val handler = actionHandler
        // Only the segment is lowercased, so "Guide" matches "guide", while the action path is
        // compared as parsed and "/Play" falls to the else branch.
        val first = action.firstSegment.lowercase()
        // Empty string when the link has fewer than two segments, so play and goToDetails never
        // receive null.
        val second = action.segments.getOrNull(1) ?: ""
        EventLogger.getInstance().logDebug(tag, "deeplink {} -> {} {}", uri, action.action, action.segments)
        // Branches in braces always count as handled; the others use the handler's own Boolean,
        // e.g. "/control" with "pause" depends on handleDeeplinkPause(), while an unknown command
        // gives false.
        val handled = when (action.action) {
            "/navigate" -> when (first) {
                "", "home" -> { handler.openHome(); true }
                "guide", "live" -> { handler.openProgramGuide(action); true }
                "managerecording", "recordings" -> { handler.openRecordings(); true }
                "settings" -> { handler.openSettings(action); true }
                "search" -> { handler.handleDeeplinkOpenSearch(action); true }
                "movies" -> { handler.handleDeeplinkMoviesAction(action); true }
                "shows", "tv" -> { handler.handleDeeplinkOpenShows(action); true }
                "profiles" -> handler.openProfiles()
                "category", "filter" -> handler.handleCategoryOrFilter(action)
                else -> handler.handleDeeplinkMenuAction(action)
            }
            "/play" -> { handler.play(first, second); true }
            "/show" -> { handler.goToDetails(first, second); true }
            "/search" -> { handler.handleDeeplinkSearchContent(action); true }
            "/watch" -> { handler.handleDeeplinkWatch(action); true }
            "/control" -> when (first) {
                "play", "resume" -> handler.handleDeeplinkPlayback()
                "pause" -> handler.handleDeeplinkPause()
                "playpause" -> handler.handleDeeplinkTogglePlayPause()
                "fastforward" -> handler.handleDeeplinkFastForward(action.parseQueryToBundle())
                "rewind" -> handler.handleDeeplinkRewind(action.parseQueryToBundle())
                "record" -> handler.recordCurrentProgram()
                "startover" -> handler.startOver()
                "live" -> handler.goToLivePoint()
                "channelup", "next" -> handler.handleNextChannelAction()
                "previous", "channeldown" -> handler.handleDeeplinkPrevChannel()
                "mute" -> { handler.handleDeeplinkMuteAudio(); true }
                "unmute" -> { handler.handleDeeplinkUnmuteAudio(); true }
                "close", "stop" -> { handler.handleDeeplinkVideoClose(); true }
                else -> false
            }
            else -> false
        }
        // Any false result, whether from an unknown path or from a handler that declined, shows
        // the error toast.
        if (!handled) {
            ToastHelper.show(context, context.getString(R.string.deeplink_toast_error_message))
            // Null tells the caller that the link was not handled.
            return null
        }
        return action
    }
}
