/*
 * Shows the profile picker: the profiles the profile manager has loaded fill a recycler, laid out
 * as a two-column grid on mobile and as one horizontal row otherwise. A click disables the listed
 * items, shows the spinner and starts a switch of the active profile on the repository's
 * scheduler, with the result going to ProfileSwitchCallback. The view model's profile and error
 * live data are observed for the activity's lifetime, and back navigation does nothing.
 */
package com.symerex.client.connect.mobile.profile

import alert.ErrorAlert
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.profile.ProfileSwitchCallback
import com.symerex.client.connect.core.profile.ProfileViewModel
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.playback.SwitchObserver
import app.di.DependencyComponent
import app.handlers.ResultDispatcher

/**
 * The adapter gets this activity as its selection listener, so item clicks arrive in
 * onProfileClick.
 */
class ProfileActivity : BaseActivity(), ProfileAdapter.ProfileSelectionListener {

    private lateinit var viewModel: ProfileViewModel

    private var profileRecyclerView: RecyclerView? = null
    var progressSpinnerView: View? = null

    override fun getScreenName(): String {
        return "Select Profile"
    }

    override fun refreshUI(action: String?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observers are bound to this activity as lifecycle owner, so they stop receiving
        // updates once it is destroyed.
        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        viewModel.profileLiveData.observe(this, SwitchObserver(this, 1))
        viewModel.errorLiveData.observe(this, ResultDispatcher(this, 0))

        setContentView(R.layout.activity_profile_selection)

        progressSpinnerView = findViewById(R.id.progress_spinner_view)

        profileRecyclerView = findViewById(R.id.profile_selection_recycler_view)
        // Example: when AppManager.isMobile is true, profiles wrap two per row; otherwise they
        // scroll left to right in a single row.
        val layoutManager = if (AppManager.isMobile) GridLayoutManager(this, 2) else LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        profileRecyclerView!!.layoutManager = layoutManager

        val profileList = (AppManager.dependencies as DependencyComponent).profileManager.loadedProfiles
        val profileAdapter = ProfileAdapter(profileList, this)
        profileRecyclerView!!.adapter = profileAdapter

    }

    override fun onDestroy() {
        profileRecyclerView!!.adapter = null
        profileRecyclerView = null
        progressSpinnerView = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Keeps getIntent returning the newest intent when an existing instance is reused.
        setIntent(intent)
    }

    override fun getOnErrorListener(): ErrorAlert.ErrorTypeCallback? {
        return null
    }

    override fun onProfileClick(profileId: String) {
        // Disabling the items first keeps a second tap from starting another switch while this one
        // runs; nothing in this class re-enables them or hides the spinner.
        setChildrenClickable(false)

        progressSpinnerView!!.visibility = View.VISIBLE

        // No observeOn is applied in this chain, so this code does not move the callback to the
        // main thread.
        viewModel.profileManager.switchActiveProfileSingle(profileId)
                .subscribeOn(viewModel.profileRepository.scheduler())
                .subscribe(ProfileSwitchCallback(viewModel, profileId))
    }

    fun setChildrenClickable(clickable: Boolean) {
        // Only the item views currently attached are changed; views the recycler binds later keep
        // their own clickable state.
        for (index in 0 until profileRecyclerView!!.childCount) {
            profileRecyclerView!!.getChildAt(index).isClickable = clickable
        }
    }

    override fun onBackPressed() {
        // back navigation is disabled on profile selection
    }
}
