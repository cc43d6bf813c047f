/*
 * Checks RelatedContentLoader for clips. A title found by search is relabelled as a clip, and its
 * related list must include vod-2001; the ids found are printed in the failure message.
 */
package com.symerex.client.connect.core.models

import android.app.Activity
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class RelatedContentLoaderTest {

    /** An on-demand clip's related row lists the on-demand titles of its genres, whatever their category. */
    @Test fun aClipsRelatedRowListsTitlesOfItsGenres() {
        Robolectric.buildActivity(Activity::class.java).setup()
        // REF_TYPES limits the search to vod, so that single() below sees exactly one item.
        val request = SearchRequest().addParam("q", "Northern Lights").addParam(SearchRequest.REF_TYPES, "vod")
        val clip = AppManager.sessionHelper.onDemandService.searchItems(request).toBlocking().single().items.single()
        // Only the content type changes; the rest of the search result stays as returned.
        clip.contentType = ContentData.ContentType.CLIP
        val related = RelatedContentLoader().loadRelated(clip).blockingGet()
        assertTrue(related.map { it.id }.toString(), related.any { it.id == "vod-2001" })
    }
}
