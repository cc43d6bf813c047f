/*
 * Holds the vending manager, client config, a nullable context, the main TV fragment and
 * background playback fragment in one read-only value.
 */
package com.symerex.client.connect.tv

import android.content.Context
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.vending.VendingManager

class TvDependencies(val vendingManager: VendingManager, val clientConfig: ClientConfig, val context: Context?, val tvController: TvMainFragment, val bgPlaybackFragment: BackgroundPlaybackFragment)
