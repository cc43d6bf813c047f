/*
 * Leanback row holding menu items; the fragment's presenter selector renders it.
 */
package com.symerex.client.connect.tv.menu

import androidx.leanback.widget.Row

import com.symerex.client.connect.core.menu.MenuItem

class MenuRow(
    val menuItems: List<MenuItem>
) : Row()
