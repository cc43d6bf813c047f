/*
 * Builds the drawer menu when it is inflated and ties it to the profile state while it is
 * attached. onFinishInflate wires the title and the list. onAttachedToWindow creates a MenuModel
 * and follows profile changes, and onDetachedFromWindow drops both the subscriptions and the
 * model. selectItem either confirms sign out or launches a path under the base URL.
 * onProfileSwitched and onProfileSwitchFailed refresh the title.
 */
package com.symerex.client.connect.mobile.menu

import alert.SimpleAlert
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConfig
import app.di.DependencyComponent
import app.helpers.CommonUtils
import app.helpers.ConfigDecryptor as AppSchedulers
import callbacks.MenuItemCallback
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.Profile
import io.reactivex.rxjava3.core.Completable

/**
 * Side menu of the main screen: the active profile as its title (a tap opens profile selection),
 * then the settings screens and sign out.
 */
class MenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    @JvmField
    var titleView: Toolbar? = null
    /**
     * Set by the owner; while it is null, opening a screen skips closing the drawer.
     */
    private var drawerLayout: DrawerLayout? = null
    private var model: MenuModel? = null
    private var profileChanges: rx.Subscription? = null

    /**
     * Rows appear in this order; the last item has no path and so is the sign-out entry.
     */
    val items = listOf(
        MenuItem(R.string.device_info, R.string.path_device_info),
        MenuItem(R.string.parental_controls_text, R.string.path_parental_control),
        MenuItem(R.string.legal_text, R.string.path_legal),
        MenuItem(R.string.privacy_text, R.string.path_privacy_settings),
        MenuItem(R.string.help_text, R.string.path_help),
        MenuItem(R.string.sign_out),
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById(R.id.menu_title)
        titleView?.setOnClickListener { openScreen(AppConfig.getProfileSelectionUrl()) }
        val list: RecyclerView = findViewById(R.id.menu_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = MenuAdapter(items).apply { listener = MenuItemCallback(this@MenuLayout) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val dependencies = AppManager.dependencies as DependencyComponent
        // A new model is made on each attach and dropped on detach.
        val menuModel = MenuModel(dependencies.profileManager, AppSchedulers(), dependencies.loginController)
        menuModel.view = MenuLayoutCallback(this)
        model = menuModel
        // The title shows the active profile at once, before any change arrives.
        showProfile(dependencies.profileManager.activeProfile)
        // A switch made elsewhere (the profile screen) names the new profile too.
        profileChanges = dependencies.profileManager.getProfileChangedObservable().observeOn(menuModel.schedulers.mainScheduler()).subscribe { showProfile(it) }
    }

    override fun onDetachedFromWindow() {
        // Unsubscribing here stops a later profile change from updating a detached view.
        profileChanges?.unsubscribe()
        model?.let {
            it.switchSubscription?.unsubscribe()
            // Clearing view drops the model's callback that holds this layout.
            it.view = null
        }
        model = null
        super.onDetachedFromWindow()
    }

    fun setDrawerLayout(drawerLayout: DrawerLayout?) {
        this.drawerLayout = drawerLayout
    }

    fun switchProfile(profileId: String) {
        model?.switchProfile(profileId)
    }

    fun onProfileSwitchFailed() {
        showProfile((AppManager.dependencies as DependencyComponent).profileManager.activeProfile)
    }

    private fun showProfile(profile: Profile?) {
        // A missing profile or nickname leaves the title empty.
        titleView?.title = profile?.user_nick_name ?: ""
    }

    private fun openScreen(url: String) {
        drawerLayout?.closeDrawer(Gravity.START)
        // The cast requires the layout's context to be an Activity; any other context throws
        // ClassCastException.
        CommonUtils.launchActivity(context as Activity, url)
    }

    private fun confirmSignOut() {
        val builder = SimpleAlert.SimpleAlertBuilder()
        builder.message = (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.sign_out_message)
        builder.setButtonTexts(R.string.ok, -1, R.string.cancel)
        builder.buttonListener = alert.AlertBase.ButtonListener { which ->
            val menuModel = model
            // A model exists only between attach and detach, so a dialog answered after detach
            // does nothing.
            if (which == -1 && menuModel != null) {
                drawerLayout?.closeDrawer(Gravity.START)
                // The model receives the emitter and decides when the sign-out stream completes.
                Completable.create { emitter -> menuModel.logoutWithEmitter(emitter) }.subscribe()
            }
        }
        builder.show()
    }

    companion object {
        @JvmStatic
        fun selectItem(layout: MenuLayout, item: MenuItem) {
            if (item.isSignOut) {
                layout.confirmSignOut()
            } else {
                // For example, with base URL B and a path string "/help", the launched URL is
                // B/help?isDeepLink=false.
                layout.openScreen(AppConfig.getBaseUrl() + layout.context.getString(item.pathId) + "?isDeepLink=false")
            }
        }

        @JvmStatic
        fun onProfileSwitched(layout: MenuLayout, profile: Profile) {
            layout.showProfile(profile)
        }
    }
}
