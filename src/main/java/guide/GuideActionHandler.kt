package guide

import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.live.LiveTvGuideFragment
import com.symerex.client.connect.tv.menu.MenuHost

/**
 * The live guide's action handler: the guide screen with the hosts its actions open screens and
 * start playback in (the guide hands it to its EpgFragment as actionHandler).
 */
class GuideActionHandler(val fragment: LiveTvGuideFragment, val menuHost: MenuHost?, val contentHost: ContentHost?)
