package com.symerex.client.connect.mobile.recordings.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.mobile.BaseTabFragment

/**
 * Hosts ManageRecordingsFragment in R.id.fragment_container and adds or removes it as the tab's
 * user-visible hint changes, so the child exists only while the tab is shown.
 */
class ManageRecordingsContainerFragment : BaseTabFragment() {

    private var fragment: ManageRecordingsFragment? = null

    /**
     * Starts from the hint at construction so the first setUserVisibleHint call with an unchanged
     * value is ignored.
     */
    private var lastUserVisibleHint: Boolean = userVisibleHint

    override fun getTitle(): String = fragment?.title ?: "ManageRecordingsContainerFragment"

    override fun navigateTo(path: String?) {
        // no-op
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_container_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Covers a tab already visible before its view existed; setUserVisibleHint cannot add the
        // child then because no container view is there yet.
        if (userVisibleHint) {
            showPrimaryFragment()
        }
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)

        // Repeated calls with the same value do nothing, so a child is never added or removed
        // twice for one change.
        if (lastUserVisibleHint != visible) {
            lastUserVisibleHint = visible

            EventLogger.getInstance().logDebug("ManageRecordingsContainerFragment",
                "Container visibility = $visible state=${lifecycle.currentState.name}")

            when {
                // Removal only runs once resumed; a hint change before that leaves any existing
                // child in place.
                !visible && lifecycle.currentState >= Lifecycle.State.RESUMED -> {
                    fragment = null

                    childFragmentManager.findFragmentById(R.id.fragment_container)?.let { oldFragment ->
                        EventLogger.getInstance().logDebug("ManageRecordingsContainerFragment",
                            "Remove primary fragment: $oldFragment")

                        fragment = null
                        childFragmentManager.commit {
                            remove(oldFragment)
                        }
                    }
                }

                // STARTED is the lowest state at which the container view exists, so the add has
                // somewhere to go.
                visible && lifecycle.currentState >= Lifecycle.State.STARTED -> {
                    showPrimaryFragment()
                }
            }
        }
    }

    private fun showPrimaryFragment() {
        // The container lookup is the guard against stacking a second child when both
        // onViewCreated and setUserVisibleHint reach here.
        if (childFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val doAdd = ManageRecordingsFragment().apply {
                fragment = this
            }

            childFragmentManager.commit {
                add(R.id.fragment_container, doAdd)
            }
        }
    }

    override fun onDeepLink(path: String?) {
        // Deep links are dropped while no child is attached.
        fragment?.onDeepLink(path)
    }
}
