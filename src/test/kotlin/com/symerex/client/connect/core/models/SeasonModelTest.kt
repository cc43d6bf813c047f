/*
 * Checks that SeasonModel keeps its season list after one season's episodes load. The names read
 * after load() must equal the names read after observeSeason on the first season.
 */
package com.symerex.client.connect.core.models

import android.app.Activity
import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class SeasonModelTest {

    /** Loading the first season's episodes keeps the series' seasons, which the season picker lists. */
    @Test fun loadingASeasonKeepsTheSeasons() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val model = SeasonModel("ser-otter", "")
        model.load().await()
        val seasons = model.seasons.map { it.name }
        assertTrue(seasons.isNotEmpty())
        // Blocks until the first season's value arrives, so the second read happens after that
        // load.
        model.observeSeason(model.firstSeasonName).toBlocking().value()
        assertEquals(seasons, model.seasons.map { it.name })
    }
}
