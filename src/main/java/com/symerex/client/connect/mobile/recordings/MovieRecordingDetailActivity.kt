/*
 * Hosts a MovieRecordingDetailsFragment for the recording named by refId, which is passed under
 * the key mRefId. The fragment decides the screen name and reloads the recording on a refresh
 * action.
 */
package com.symerex.client.connect.mobile.recordings

import android.os.Bundle
import com.arvigwifi.tv.platform.R
import app.details2.DetailsBaseActivity

class MovieRecordingDetailActivity : DetailsBaseActivity() {

    private lateinit var fragment: MovieRecordingDetailsFragment

    /**
     * Calling this before onCreate has created the fragment throws, since the property is
     * lateinit.
     */
    override fun getScreenName(): String {
        return if (fragment.isScheduledRecording) "Movie Recording Actions/Scheduled" else "Movie Recording Actions/Recorded"
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_recording_detail)

        val bundle = Bundle()
        // The key must match the one the fragment reads in its own onCreate.
        bundle.putString("mRefId", refId)

        fragment = MovieRecordingDetailsFragment(this)
        fragment.arguments = bundle

        val manager = supportFragmentManager
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fragment)
        fragmentTransaction.commit()

        setUpActionBar("")
        recyclerView = findViewById(R.id.details_recycler_view)
        progressBar = findViewById(R.id.details_spinner)
        setLoading(false)
    }

    override fun reloadContent() {
        // nothing to reload, the fragment loads its own content
    }

    /**
     * Only the REFRESH_UI action reloads the recording; any other action is ignored.
     */
    override fun refreshUI(action: String?) {
        when (action) {
            "com.symerex.mobiconnect.REFRESH_UI" -> fragment.loadRecording()
        }
    }

}
