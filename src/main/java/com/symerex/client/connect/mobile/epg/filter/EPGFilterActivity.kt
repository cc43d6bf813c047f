/*
 * Shows EPGFilterListFragment under a toolbar titled with the display name of the selected live
 * filter. Orientation and soft-input mode are set before super.onCreate. The toolbar becomes the
 * action bar, with an up button, only when a filter is selected. Pressing up finishes the
 * activity.
 */
package com.symerex.client.connect.mobile.epg.filter

import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreActivity
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.mobile.util.TabsUtils
import alert.ErrorAlert

class EPGFilterActivity : CoreActivity() {
    private lateinit var filterListFragment: EPGFilterListFragment

    public override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate so the orientation applies from the first layout.
        TabsUtils.setScreenOrientation(this)


        // Mobile devices show the soft keyboard on entry; other devices use the unspecified adjust
        // mode.
        if (AppManager.isMobile) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        } else {

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_layout_with_toolbar)
        val toolbar = findViewById<Toolbar>(R.id.epgToolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)

        // Without a selected filter the toolbar keeps its default title and no action bar or up
        // button is set up.
        if (LiveFilterManager.getInstance().selectedFilter != null) {
            toolbarTitle.text = LiveFilterManager.getInstance().selectedFilter.display_name
            setSupportActionBar(toolbar)

            val actionBar = supportActionBar

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setDisplayShowTitleEnabled(true)
                actionBar.setDisplayShowHomeEnabled(true)
            }
        }

        filterListFragment = EPGFilterListFragment()
        val transaction = supportFragmentManager.beginTransaction()
        // Adds a new list fragment each time onCreate runs.
        transaction.add(R.id.fragment_container, filterListFragment, null)
        transaction.commit()

        // Subscribe to dictionary language changed observable.
        subscribeToDictionaryLanguageChangedObservable()

    }

    /**
     * No error callback is provided for this screen.
     */
    override fun getOnErrorListener(): ErrorAlert.ErrorTypeCallback? {
        return null
    }

    override fun refreshUI(message: String) {
        // do nothing here
    }

    override fun logScreenView(screenPath: String) {
        // do nothing here
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->  {
                // app icon in Action Bar clicked
                finish()
                return true
            }
        }
        // Every item returns true, so items other than home are consumed here and never reach
        // super.
        return true
    }
}
