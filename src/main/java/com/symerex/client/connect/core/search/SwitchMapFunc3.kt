/*
 * Maps a value according to index. For 0 to 2, the target must be an Action, and its result is
 * cast to Observable, SearchSection or Observable respectively. For any other index, the target
 * must be a SearchModel and the argument a ContentData, which becomes an Observable. A shared ref
 * whose children StringUtils counts as empty is loaded from a SHARED_REF_DETAILS data source, and
 * every other item is emitted unchanged.
 */
package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RegionIdsQuery
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.search.SearchModel.SearchSection
import com.symerex.client.util.StringUtils
import lambdas.Action
import functions.RecordingMapper
import rx.Observable

class SwitchMapFunc3(private val target: Any?, private val index: Int) : RecordingMapper {
    override fun call(arg: Any?): Any? {
        return when (index) {
            0 -> (target as Action).invoke(arg) as Observable<*>?
            1 -> (target as Action).invoke(arg) as SearchSection?
            2 -> (target as Action).invoke(arg) as Observable<*>?
            else -> {
                target as SearchModel
                val contentData = arg as ContentData

                when {
                    contentData.refTypeName == "shared_ref" && StringUtils.isEmpty(contentData.children) -> {
                        // shared refs without children are loaded in full from the details source
                        val dataSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.SHARED_REF_DETAILS)
                        val id = contentData.id
                        // The query carries the item's id, and regionSorted follows whether
                        // exclusive content is enabled; the Observable returned by load is the
                        // branch's result.
                        dataSource.load(RegionIdsQuery(id).apply { regionSorted = OttHelper.isExclusiveContentEnabled() })
                    }
                    else -> Observable.just(contentData)
                }
            }
        }
    }
}
