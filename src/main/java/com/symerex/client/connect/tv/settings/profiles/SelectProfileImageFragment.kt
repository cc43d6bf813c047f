/*
 * Builds the full-view avatar picker. onCreateView inflates the layout, finds the grid container
 * and the title, and wraps them in a binding. onViewCreated then moves focus to the title when
 * voice-over accessibility is active, and adds a ProfileImagesPageFragment into the container
 * once. The grid fragment is given this fragment's navigator and host. A back key press hides the
 * host's loading indicator before the normal key handling runs.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import common.SelectProfileImageBinding
import app.helpers.CommonUtils

/**
 * Fragment for select image UI. It shows the avatar grid within a container.
 */
class SelectProfileImageFragment : BaseMenuFragment() {

    /**
     * Assigned only in onCreateView after both required views are found, and read in
     * onViewCreated, so it must not be used before onCreateView has run.
     */
    lateinit var binding: SelectProfileImageBinding

    /**
     * Back hides the loading indicator that a retry in the grid can show on the same host; every
     * key, back included, still goes to the base handler.
     */
    override fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
            (host as TvMainFragment).hideLoading()
        }
        return super.onKeyEvent(keyEvent)
    }

    override fun getTitle(): String {
        return "Select Profile Image"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        hasSecondaryMenu = true
        isHeaderVisible = false
        val view = inflater.inflate(R.layout.tv_full_view_profile_images_fragment, container, false)
        // Id of the first required view that could not be found.
        var missingId = R.id.profile_images_fragment_container
        val containerFragment: FrameLayout? =
            CommonUtils.findViewByIdRecursive(view, R.id.profile_images_fragment_container) as FrameLayout?
        if (containerFragment != null) {
            // missingId is advanced before each lookup so the exception names whichever view was
            // absent; for example, if the container is found but the title is not, the message
            // names select_profile_image_title.
            missingId = R.id.select_profile_image_title
            val title: LocalizedTextView? =
                CommonUtils.findViewByIdRecursive(view, R.id.select_profile_image_title) as LocalizedTextView?
            if (title != null) {
                val root = view as LinearLayout
                binding = SelectProfileImageBinding(
                    root,
                    containerFragment,
                    title
                )
                return root
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (AppManager.sessionHelper.getVoiceOver().isAccessibilityActive) {
            binding.selectProfileImageTitle.isFocusable = true
            binding.selectProfileImageTitle.requestFocus()
            CommonUtils.postInvalidateSafely(binding.selectProfileImageTitle)
        }
        // Add the fragment for the image grid.
        if (childFragmentManager.findFragmentByTag(TAG_GRID_FRAGMENT) == null) {
            // The tag check stops a second grid from being added when the child fragment manager
            // already holds one.
            val imageFragment = ProfileImagesPageFragment()
            // ProfileImagesCallback casts these to TvUiNavigator and TvMainFragment to pop back on
            // cancel and show loading on retry.
            imageFragment.menuListener = navigator
            imageFragment.contentHost = host
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.profile_images_fragment_container, imageFragment, TAG_GRID_FRAGMENT)
            transaction.commit()
        }
    }

    companion object {
        const val TAG_GRID_FRAGMENT = "profileImagesFragment"
    }
}
