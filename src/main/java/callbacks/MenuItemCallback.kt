package callbacks

import com.symerex.client.connect.mobile.menu.MenuAdapter

/** The listener a menu's adapter holds: it points back at the menu that owns the adapter. */
class MenuItemCallback(@JvmField val owner: Any) : MenuAdapter.Listener
