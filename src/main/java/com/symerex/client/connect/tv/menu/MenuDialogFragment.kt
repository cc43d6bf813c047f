/*
 * Holds a content host that callers set directly and a screen name that stays null unless a
 * subclass overrides it.
 */
package com.symerex.client.connect.tv.menu

import androidx.fragment.app.DialogFragment
import com.symerex.client.connect.tv.ContentHost

/**
 * A dialog over the TV menus (extra recording time, series channel list).
 */
abstract class MenuDialogFragment : DialogFragment() {
    @JvmField
    var host: ContentHost? = null

    open fun getScreenName(): String? = null
}
