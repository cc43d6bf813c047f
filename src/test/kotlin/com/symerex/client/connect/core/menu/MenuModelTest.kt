/*
 * Checks the phone main menu that MenuViewModel publishes under GraphOnlyApp by comparing each
 * item's id and display_element pair with a fixed list of four tabs. The second test changes the
 * shared client config before it builds the model, and both tests expect the same list.
 */
package com.symerex.client.connect.core.menu

import app.menu.MenuViewModel
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.mobile.GraphOnlyApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = GraphOnlyApp::class)
class MenuModelTest {
    /** The main menu on a phone: the operator's default tabs, without the DVR tab while recordings are off. */
    @Test fun mobileMenuWithoutRecordings() {
        assertEquals(listOf("home" to "label", "guide" to "label", "shows" to "label", "movies" to "label"),
            MenuViewModel().menuItemsLive.value!!.map { it.id to it.display_element })
    }

    /** An operator's client config without the optional Olympics ribbon still gives the phone its main menu. */
    @Test fun mobileMenuWithoutTheOptionalRibbon() {
        // The key is removed before MenuViewModel is constructed, so the model only ever reads a
        // config without it.
        CoreServices.getClientConfig().configMap.remove("olympics_menu")
        assertEquals(listOf("home" to "label", "guide" to "label", "shows" to "label", "movies" to "label"),
            MenuViewModel().menuItemsLive.value!!.map { it.id to it.display_element })
    }
}
