/*
 * Shows a profile picker used as its own screen: it lays out a placeholder layout, checks that the
 * menu container and title are present, and nests a ProfileMenuFragment inside the container. A
 * caller that needs to react to a finished profile switch sets listener before the view is
 * created, and onViewCreated passes it to the child along with menuHost and contentHost. The
 * screen stays off the back stack and reports MENU and BACK keys as unhandled. After loading ends,
 * focus is moved onto the screen's parent view.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.tv.menu.BaseMenuFragment

/**
 * Full view select default profile screen.
 */
class DefaultProfileFragment : BaseMenuFragment() {

    /**
     * Optional. The only read is in onViewCreated, behind an isInitialized check, so a listener
     * assigned after that point never reaches the child menu.
     */
    lateinit var listener: ProfileMenuFragment.ProfileSwitchListener

    override fun isBackStackEnabled(): Boolean {
        return false
    }

    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        if (keyEvent.keyCode == KeyEvent.KEYCODE_MENU ||
            keyEvent.keyCode == KeyEvent.KEYCODE_BACK
        ) {
            // Returns false instead of letting the base class handle these keys.
            return false
        }
        return super.handleKeyEvent(keyEvent)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        if (!isLoading && menuHost != null) {
            // The focus request is posted to the main looper, so it runs after the current loading
            // callback returns. It reaches only the direct parent of this fragment's view and does
            // nothing if the view is already gone.
            Handler(Looper.getMainLooper()).post { (this@DefaultProfileFragment.view?.parent as? View)?.requestFocusFromTouch() }
        }
    }

    override fun getTitle(): String {
        return "Select Profile"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.sessionHelper
            .getVoiceOver()
            .announce(AppManager.getAppContext().getString(R.string.accessibility_who_is_watching_with_hint))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both flags are set before inflation so the base menu fragment knows this screen is
        // neither full view nor a top menu.
        setIsFullView(false)
        setTopMenu(false)
        val rootView: View = inflater.inflate(
            R.layout.tv_full_view_default_profile_placeholder_fragment,
            container,
            false
        )
        // Both child views are required by the layout
        val id = R.id.default_profile_menu_fragment_container
        ViewBindings.findChildViewById<FrameLayout>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.getResources().getResourceName(id)}")
        val id1 = R.id.default_profile_menu_title
        ViewBindings.findChildViewById<LocalizedTextView>(rootView, id1)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.getResources().getResourceName(id1)}")
        // The cast assumes the root of this layout is a LinearLayout.
        return rootView as LinearLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A child restored by the fragment manager after recreation already has this tag, so the
        // check keeps a second menu from being added on top of it.
        if (childFragmentManager.findFragmentByTag("DefaultProfileMenuFragment") == null) {
            val profileMenuFragment = ProfileMenuFragment()

            if (::listener.isInitialized) {
                profileMenuFragment.switchListener = listener
            }

            profileMenuFragment.menuListener = menuHost
            profileMenuFragment.tvListener = contentHost
            // The child menu receives the host references and the active-profile marking before
            // the transaction is committed, so they are in place when it first runs.
            profileMenuFragment.markActiveProfile = true

            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(
                R.id.default_profile_menu_fragment_container,
                profileMenuFragment,
                "DefaultProfileMenuFragment"
            )
            transaction.commit()
        }
    }

    companion object {
        const val FIRST_INDEX = 0
    }
}
