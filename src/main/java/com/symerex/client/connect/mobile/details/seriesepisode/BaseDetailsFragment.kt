/*
 * Shared base for series and episode detail fragments that implements the RecordingView callbacks
 * by toggling a spinner, the window's not-focusable flag and dialog display. spinner and
 * recyclerView are lateinit, so they must be assigned before any progress callback runs, or access
 * throws. Subclasses implement initViews, which onViewCreated calls after the parent's setup.
 */
package com.symerex.client.connect.mobile.details.seriesepisode

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.recording.RecordingView
import com.symerex.client.connect.core.ui.TrackedDialogFragment
import com.symerex.client.connect.mobile.BaseTabFragment

/**
 * Base Class for Series and Episode Details fragments
 */
abstract class BaseDetailsFragment : BaseTabFragment(), RecordingView {
    lateinit var spinner: ProgressBar
    lateinit var recyclerView: RecyclerView
    var contentTitle: String? = null
    var refId: String = ""
    var initialized = false

    fun setActionBarTitle(title: String?) {
        val activity = requireActivity()
        // Throws ClassCastException if the host is not an AppCompatActivity, and changes nothing
        // when there is no action bar.
        val ab = (activity as AppCompatActivity).supportActionBar
        if (ab != null) {
            ab.show()
            ab.setDisplayHomeAsUpEnabled(false)
            ab.setTitle(title)
        }
    }

    fun setSpinnerVisible(visible: Boolean) {
        spinner.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showProgress() {
        setSpinnerVisible(true)
    }

    override fun hideProgress() {
        setSpinnerVisible(false)
    }

    override fun showError() {
        // The window flag is touched only while attached, but the spinner is hidden either way.
        // Clearing FLAG_NOT_FOCUSABLE undoes what showEmpty sets.
        if (isAdded) {
            val window = activity?.getWindow()
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
        setSpinnerVisible(false)
    }

    override fun showEmpty() {
        // Marks the window not focusable and leaves the spinner showing, the reverse of showError.
        if (isAdded) {
            val window = activity?.getWindow()
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
        setSpinnerVisible(true)
    }

    override fun bindAdapter(dialogFragment: TrackedDialogFragment) {
        val fragmentManager = requireActivity().supportFragmentManager
        // Uses the activity's fragment manager under the fixed tag dialog_fragment.
        dialogFragment.show(fragmentManager, "dialog_fragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the parent's view setup, so subclasses bind their views here.
        initViews()
    }

    protected abstract fun initViews()
}
