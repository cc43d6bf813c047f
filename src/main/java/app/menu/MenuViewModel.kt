package app.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.symerex.client.connect.core.menu.MenuItem
import com.symerex.client.connect.core.menu.MenuModel

class MenuViewModel : ViewModel() {

    val menuItemsLive = MutableLiveData<List<MenuItem>>()

    internal val menuModel = MenuModel()

    /**
     * Seeds the live data before attaching the listener, so observers get the current menu even if
     * no change ever fires.
     */
    init {
        // Update the menuItemsLive with the latest menuItems
        menuItemsLive.setValue(menuModel.menuItems)
        // listen for changes in the menu model.
        menuModel.listener = MenuItemsListener(this)
    }

    /**
     * Cleans the menu model before the view model is torn down.
     */
    public override fun onCleared() {
        menuModel.clean()
        super.onCleared()
    }
}
