/*
 * Each bind rebuilds the row's buttons from the bound MenuRow, one per menu item with a freshly
 * generated id. It remembers the first button as the Back target and tracks the last one focused.
 * A click calls open, which turns the item id into a category and pushes the screen
 * BaseMenuFragment creates for it through the host as a TvUiNavigator. Sign in and search return
 * early, to the login controller and the search screen.
 */
package com.symerex.client.connect.tv.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.leanback.widget.RowPresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.menu.MenuItem
import com.symerex.client.connect.core.notification.NotificationHelper
import com.symerex.client.connect.tv.TvUiNavigator
import java.util.Locale

/**
 * Draws the main navigation row (a [MenuRow]): one button per menu item. A click opens the item's
 * screen; sign in starts the login and search opens the search screen.
 */
class MenuTabRowPresenter(
    val uiFragment: MenuHost,
    val loginController: LoginController,
    val notificationHelper: NotificationHelper
) : RowPresenter() {
    /**
     * The holder of the last row view created; each createRowViewHolder call replaces it.
     */
    var viewHolder: MenuTabViewHolder? = null

    /** The button Back moves the focus to (the first item). */
    var defaultButtonId = View.NO_ID
    /**
     * NO_ID until a button gains focus; ids are regenerated on every bind, so a value from before
     * a rebind matches no current button.
     */
    var focusedButtonId = View.NO_ID

    init {
        // With no header presenter the row draws without a row header.
        headerPresenter = null
    }

    class MenuTabViewHolder(view: View) : RowPresenter.ViewHolder(view) {
        val buttonContainer: LinearLayout = view.findViewById(R.id.menu_button_container)
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tv_menu_tab_row, parent, false)
        return MenuTabViewHolder(view).also { viewHolder = it }
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(vh, item)
        val holder = vh as MenuTabViewHolder
        // Clearing first keeps a rebind from adding a second set of buttons, and the reset lets
        // the loop pick this bind's first button as the default.
        holder.buttonContainer.removeAllViews()
        defaultButtonId = View.NO_ID
        for (menuItem in (item as MenuRow).menuItems) {
            val button = Button(holder.view.context)
            button.id = View.generateViewId()
            // Only the first character is title-cased, in the default locale, so an id such as
            // "guide" shows as "Guide".
            button.text = menuItem.id.replaceFirstChar { it.titlecase(Locale.getDefault()) }
            button.setOnClickListener { open(menuItem) }
            button.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) focusedButtonId = v.id }
            if (defaultButtonId == View.NO_ID) {
                defaultButtonId = button.id
            }
            holder.buttonContainer.addView(button)
        }
    }

    /** Opens the screen of a main navigation item. */
    fun open(item: MenuItem) {
        // The host must also be a TvUiNavigator, or this cast throws before any item is handled.
        val navigator = uiFragment as TvUiNavigator
        val category = when (item.id) {
            MenuItem.Companion.MenuId.SIGNIN -> {
                loginController.tryToLogin(StartLoginCallback(this))
                return
            }
            MenuItem.Companion.MenuId.SEARCH -> {
                navigator.pushSearch(null)
                return
            }
            // Guide, shows, movies and DVR map to fixed categories; the other known ids below pass
            // their own id through as the category.
            MenuItem.Companion.MenuId.GUIDE -> "live"
            MenuItem.Companion.MenuId.SHOWS -> "tv_all"
            MenuItem.Companion.MenuId.MOVIES -> "movies_all"
            MenuItem.Companion.MenuId.DVR -> "profile"
            MenuItem.Companion.MenuId.HOME, MenuItem.Companion.MenuId.SETTINGS, MenuItem.Companion.MenuId.APPS -> item.id
            MenuItem.Companion.MenuId.OLYMPIC, MenuItem.Companion.MenuId.COMEDY -> item.id
            else -> {
                // An id with no screen is only logged, and the click does nothing else.
                EventLogger.getInstance().logDebug(TAG, "No screen for menu item {}", item.id)
                return
            }
        }
        navigator.pushUIFragment(BaseMenuFragment.createFragment(category), true)
    }

    companion object {
        private const val TAG = "MenuTabRowPresenter"
    }
}
