/*
 * Forwards menu-model item changes to the view model's LiveData and logs each one; postValue
 * accepts calls from any thread.
 */
package app.menu

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.menu.MenuItem
import com.symerex.client.connect.core.menu.MenuModel

class MenuItemsListener constructor(val viewModel: MenuViewModel)
    : MenuModel.Listener {
    override fun onMenuItemsChanged(items: List<MenuItem>) {
        EventLogger.getInstance().logDebug(MenuViewModelTag.TAG, "View Model Menu Items Changed!")
        viewModel.menuItemsLive.postValue(items)
    }
}
