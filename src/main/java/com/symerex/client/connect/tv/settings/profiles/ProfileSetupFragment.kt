/*
 * Hosts the manage-profiles list as a full-view screen. It checks that five required child views
 * are present in the layout and groups them into a RestConnectorFactory binding. When the view is
 * created, it sets the text of the binding's okHttpCache view. It then adds one
 * ManageProfilesFragment to the container, passing along the menu and content hosts and
 * registering itself as the section listener. That child calls back through showLimitLayout and
 * hideLimitLayout to toggle the binding's clientCache view, so the binding must exist before the
 * child loads its profiles.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.dependency.RestConnectorFactory
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import app.di.DependencyComponent

/**
 * Manage Profiles Full View Layout
 */
class ProfileSetupFragment : BaseMenuFragment(), ManageProfilesFragment.ProfileSectionListener {

    /**
     * Assigned in onCreateView. onViewCreated and the limit callbacks read it, so they rely on the
     * view having been created first.
     */
    private lateinit var binding: RestConnectorFactory

    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        // On BACK, loading is hidden on the content host, which must be a TvMainFragment. The key
        // then still goes to the base handler.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
            (contentHost as TvMainFragment).hideLoading()
        }
        return super.handleKeyEvent(keyEvent)
    }

    override fun getTitle(): String {
        return "Manage Profiles"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Marks this screen as full view and not a top menu before inflating.
        setIsFullView(true)
        setTopMenu(false)
        val rootView: View = layoutInflater.inflate(R.layout.tv_full_view_manage_profiles_fragment, container, false)
        // Each required view is looked up in turn. The first one missing throws an exception
        // naming its resource id.
        val id = R.id.add_no_profile
        val addNoProfile: LocalizedTextView = ViewBindings.findChildViewById(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.getResources().getResourceName(id)}")
        val id1 = R.id.manage_profiles_fragment_container
        val container1: FrameLayout = ViewBindings.findChildViewById(rootView, id1)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.getResources().getResourceName(id1)}")
        val id2 = R.id.profile_limit_layout
        val profileLimitLayout: LinearLayout = ViewBindings.findChildViewById(rootView, id2)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.getResources().getResourceName(id2)}")
        val id3 = R.id.profile_page_title
        val profilePageTitle: TextView = ViewBindings.findChildViewById(rootView, id3)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.getResources().getResourceName(id3)}")
        val id4 = R.id.profile_separator
        val profileSeparator: View = ViewBindings.findChildViewById(rootView, id4)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.getResources().getResourceName(id4)}")
        this.binding = RestConnectorFactory(
            rootView as LinearLayout,
            addNoProfile,
            container1,
            profileLimitLayout,
            profilePageTitle,
            profileSeparator
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (binding.okHttpCache as TextView).text = (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.manage_profiles_text)

        // The tag check stops a restored child from being duplicated when the view is recreated.
        if (childFragmentManager.findFragmentByTag("manageProfilesFragment") == null) {
            val profilesFragment = ManageProfilesFragment()

            // The child's hosts and listener are set before the commit, so they are present when
            // it resumes and loads profiles.
            profilesFragment.uiFragmentInterface = menuHost
            profilesFragment.uiActionHandler = contentHost
            profilesFragment.listener = this

            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.manage_profiles_fragment_container, profilesFragment, "manageProfilesFragment")
            transaction.commit()
        }
    }

    /**
     * The visibility toggles assume that clientCache holds a LinearLayout. GONE removes it from
     * layout rather than only hiding it.
     */
    override fun showLimitLayout() {
        (binding.clientCache as LinearLayout).visibility = View.VISIBLE
    }

    override fun hideLimitLayout() {
        (binding.clientCache as LinearLayout).visibility = View.GONE
    }
}
