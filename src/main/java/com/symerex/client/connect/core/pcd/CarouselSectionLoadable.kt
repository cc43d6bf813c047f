/*
 * Turns a carousel's content into a list of ContentData when constructed, then lets load() fetch
 * details for shared references before the section is shown. The constructor drops programs that
 * have already ended unless catch-up is enabled, and drops items the factory cannot convert.
 * load() replaces contentDataList with the fetched results, so it must run after construction. If
 * filtering leaves nothing, load() fails instead of completing.
 */
package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.AppManager
import app.di.DependencyComponent
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RegionIdsQuery
import com.symerex.client.rest.data.Carousel
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import sections.ContentLoadable
import app.playback.PlaybackAccess
import rx.Completable
import rx.Observable

class CarouselSectionLoadable(private val carousel : Carousel) : ContentLoadable {
    var sectionKey : String?=null
    var sectionName : String?=null
    /**
     * Set in init from the filtered items, and replaced by load() once every detail request has
     * succeeded.
     */
    var contentDataList : List<ContentData>

    init {
        val tempList = mutableListOf<ContentData>()
        // Time and VOD permission are read once, so every item is judged against the same values.
        val currentTime = TimeUtils.getCurrentTime()
        val isVodAllowedForCurrentUser = PlaybackAccess.isVodAllowedForUser()

        carousel.getContentList().forEach { content ->
            var shouldShowItem = true
            if (content.programData != null) {
                val pd = content.programData
                currentTime.let {
                    // An ended program is hidden unless catch-up is on: at time 100, end_time 100
                    // is hidden and end_time 101 stays.
                    if (it >= pd.end_time && !content.programData.is_catchup_enabled) {
                        shouldShowItem = false
                    }
                }
            }
            if (shouldShowItem) {
                // A null from the factory means the item is skipped, not added.
                ContentDataFactory.fromContent(content, isVodAllowedForCurrentUser)?.let { tempList.add(it) }
            }
        }

        contentDataList = tempList
    }

    override fun load(): Completable {
        return if (StringUtils.hasItems(contentDataList)) {
            // concatMap keeps list order and runs one details request at a time; toList collects
            // them, so an error leaves the old list in place.
            Completable.fromObservable(Observable.from(contentDataList)
                .map {item -> item as ContentData }
                .concatMap {data->
                    // Shared references without assets or children need their details fetched first
                    if ("shared_ref" == data.refTypeName && StringUtils.isEmpty(data.hintedAssets) && StringUtils.isEmpty(data.children)) {
                        val query = RegionIdsQuery(data.id, (AppManager.dependencies as DependencyComponent).epgDmaManager.regions, false)
                        ContentDataSourceFactory.createSource(ContentDataSource.Type.SHARED_REF_DETAILS).load(query)
                    }else{
                        Observable.just(data)
                    }
                }.toList()
                .doOnNext{ list -> contentDataList = list  })
        }else{
            // Failing lets callers tell an empty or fully filtered carousel apart from a loaded
            // one.
            Completable.error(RuntimeException("PCD carousel has no items. Possibly due to filtering"))
        }
    }

    override fun toString(): String {
        return "PCD Screen Carousel = ${carousel.name}"
    }
}
