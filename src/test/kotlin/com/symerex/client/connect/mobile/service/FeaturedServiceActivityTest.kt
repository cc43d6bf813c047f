/*
 * Checks that FeaturedServiceActivity rebuilds its service page in place on a DMA update. Launched
 * from a deep link for the news service, it gets refreshUI with the DMA update action. It must
 * then hold exactly one FeaturedServiceFragment.
 */
package com.symerex.client.connect.mobile.service

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class FeaturedServiceActivityTest {

    /** A DMA update rebuilds the service page from its link: the screen then holds one page, not the old one under a new one. */
    @Test fun dmaUpdateRebuildsThePageInPlace() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // The link is built from the app's own scheme string and package name, with the service's
        // display name and id as query parameters.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.scheme) + "://" + app.packageName + "/service/news?itemDisplayName=News&id=svc-news"))
        val screen = Robolectric.buildActivity(FeaturedServiceActivity::class.java, link).setup()
        screen.get().refreshUI("com.symerex.mobiconnect.DMA_UPDATE")
        // Runs the main looper so fragment work posted by the refresh is done before counting.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is FeaturedServiceFragment })
        // Takes the activity through to destroy so it does not outlive the test.
        screen.pause().stop().destroy()
    }
}
