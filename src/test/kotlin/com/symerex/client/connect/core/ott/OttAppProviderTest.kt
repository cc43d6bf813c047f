/*
 * Checks the OttAppProvider from the app's dependency graph under BackendApp: the apps it loads,
 * the ids it counts as selected, and how filterMedia drops media from an unselected app. Loading
 * finishes through the main looper. For that reason the test sets up an activity and drives the
 * looper until apps appear, and only then applies the profile's saved choice.
 */
package com.symerex.client.connect.core.ott

import android.app.Activity
import android.os.Looper
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.rest.data.MediaData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class OttAppProviderTest {

    /**
     * The operator's streaming apps load in display order; the profile's saved choice (the apps it turned
     * off, by their external id) unselects one, and that app's media is left out of what is offered.
     */
    @Test fun appsTheProfileTurnedOffAreLeftOutOfTheMedia() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val provider = (AppManager.dependencies as DependencyComponent).ottAppProvider
        val deadline = System.currentTimeMillis() + 15_000
        // Polls for up to 15 seconds. Each pass runs pending main-looper work, asks for a load
        // while isLoaded is still false, and sleeps 300 ms so replies can arrive.
        while (provider.ottApps.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!provider.isLoaded) provider.loadOttApps()
            Thread.sleep(300)
        }
        assertEquals(listOf("ott-prairie", "ott-lakeside"), provider.ottApps.map { it.id })
        assertEquals(listOf("ott-prairie", "ott-lakeside"), provider.selectedProviderIds)

        // The callback is invoked directly with the saved JSON, so no profile fetch is needed to
        // reach the unselected state.
        LoadUnselectedOttAppsIdsCallback(provider).invoke("""{"unselected_ott_providers":["com.example.lakesidego"]}""")
        assertEquals(listOf("ott-prairie"), provider.selectedProviderIds)
        // filterMedia goes by providerId. The lakeside item is placed first, so its removal shows
        // in the resulting order.
        val media = mutableListOf(MediaData().apply { providerId = "ott-lakeside" }, MediaData().apply { providerId = "ott-prairie" })
        assertEquals(listOf("ott-prairie"), provider.filterMedia(media).map { it.providerId })
    }
}
