/*
 * Resolves a navigator entry to channel ContentData, using the entry name as the channel id for
 * the EPG loader taken from AppManager's dependencies.
 */
package com.symerex.client.connect.core.datasources

import app.di.DependencyComponent

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.data.NavigatorEntry
import rx.Observable

internal object NavigatorEntryToObservable : (NavigatorEntry) -> Observable<ContentData> {
    override fun invoke(entry: NavigatorEntry): Observable<ContentData> {
        if (entry.name.isNotEmpty()) {
            // AppManager.dependencies is cast to DependencyComponent to reach epgDataLoader.
            val def = AppManager.dependencies as DependencyComponent
            val channelInfo = def.epgDataLoader.getChannel(entry.name)
            if (channelInfo != null) {
                return Observable.just(ContentDataFactory.fromChannel(channelInfo))
            } else {
                // A name the EPG lacks, or an empty name, is logged and yields an empty stream, so
                // the entry is skipped without ending the stream with an error.
                EventLogger.getInstance().logError("ChannelSearchByFacetsDataSource", "Channel id {} is not part of EPG.", entry.name)
            }
        } else {
            EventLogger.getInstance().logError("ChannelSearchByFacetsDataSource", "Entry is invalid")
        }
        return Observable.empty()
    }
}
