package listeners

import com.symerex.client.connect.core.favorites.FavoritesManager
import com.symerex.client.connect.tv.live.LiveTvGuideFragment

/** The live guide screen, as the favorites manager keeps it to check its favorites-only filter when a favorite goes. */
class FavoritesChangeListener(@JvmField val screen: LiveTvGuideFragment) : FavoritesManager.Listener
