/*
 * Ties the guide screen to its hosts. The base class builds the inline card and routes its
 * buttons; this subclass only defines what opening a content's screen does.
 */
package guide

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.live.LiveTvGuideFragment
import com.symerex.client.connect.tv.menu.MenuHost
import listeners.ContentActionHandler

/**
 * The live guide's action handler: the guide screen with the hosts its actions open screens and
 * start playback in (the guide hands it to its EpgFragment as actionHandler). It fills a selected
 * program's inline info card, whose Watch plays it and whose details button opens its screen.
 */
class GuideActionHandler(val fragment: LiveTvGuideFragment, val menuHost: MenuHost?, val contentHost: ContentHost?) :
    ContentActionHandler(contentHost, menuHost) {
    /**
     * The menu host must be a TvUiNavigator; if it is null or of another type, this cast throws.
     */
    override fun onContentSelected(content: ContentData) = (menuHost as TvUiNavigator).pushContent(content, null)
}
