/*
 * Pairs a title resource with a path resource, where 0 means no path.
 */
package com.symerex.client.connect.mobile.menu

import androidx.annotation.StringRes

/**
 * One entry of the side menu: its title and the app path it opens, or no path for sign out.
 */
class MenuItem(@StringRes val titleId: Int, @StringRes val pathId: Int = 0) {
    /**
     * An item made with only a title gets path 0 and so counts as sign out.
     */
    val isSignOut: Boolean
        get() = pathId == 0
}
