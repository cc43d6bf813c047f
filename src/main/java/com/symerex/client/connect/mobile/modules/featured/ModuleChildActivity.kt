/*
 * Supplies the source for the "see all" list screen. It first asks the factory for a source built
 * from the section id and search query in the launching intent. Only if that yields null does it
 * fall back to the tiles left in the static childModuleData. That static list is handed off once:
 * it is read, replaced with an empty list and wrapped in a non-paging source that emits each item
 * and then runs a lifecycle task.
 */
package com.symerex.client.connect.mobile.modules.featured

import android.content.Intent
import androidx.media3.exoplayer.hls.KindValuePair
import app.details.modules.ModuleListActivity
import app.request.ContentSourceFactory
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner
import com.symerex.client.util.StringUtils
import java.util.Collections
import rx.Observable

open class ModuleChildActivity : ModuleListActivity() {
    final override fun createPlayer(title: String?): KindValuePair? {
        val intent: Intent = getIntent()
        val sectionId = intent.getStringExtra("module_section_id")
        val action = intent.getStringExtra("fullSearchQuery")

        var mediaSource = ContentSourceFactory.createSourceForUri(sectionId, action)
        if (mediaSource == null) {
            val content = childModuleData
            // If this check fails, mediaSource stays null and the method returns null.
            if (StringUtils.isNotEmpty(content)) {
                // the shared list is consumed once, then cleared
                childModuleData = Collections.emptyList()
                mediaSource = KindValuePair(ChildModuleDataSource(content))
            }
        }

        return mediaSource
    }

    final override fun getScreenName(): String {
        return "See All"
    }

    companion object {
        /** The tiles a "see all" hands to this screen when no section source applies; read once. */
        @JvmStatic var childModuleData: List<ContentData> = Collections.emptyList()
    }

    class ChildModuleDataSource(
        val items: List<ContentData>
    ) : ContentDataSource<ContentData>(ContentDataSource.Type.CURATED_AGGREGATOR_LIST, null) {

        /**
         * fetch emits the whole list at once, so there are no further pages to request.
         */
        override fun supportsPaging(): Boolean {
            return false
        }

        override fun fetch(contentData: ContentData?): Observable<ContentData> {
            // The contentData argument is ignored, and each call re-emits the same items before
            // running the completion task.
            return Observable.from(items).doOnCompleted(LifecycleTaskRunner(this, 8))
        }
    }

}
