/*
 * Adapts an Action to the RecordingMapper interface. The id chooses which type the action's result
 * is cast to before it is returned, and ids outside 0 to 13 are handed to invokeMapper.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.deeplink.DeeplinkPlayableContentProvider
import com.symerex.client.connect.core.models.ContentDetailModel
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.diagcodes.invokeMapper
import functions.RecordingMapper
import lambdas.Action
import rx.Observable
import app.tiles2.NamedTileList

class MappingFunction(val mapper: Action, val id: Int) : RecordingMapper {
    
    /**
     * The casts only check the result. A null result passes every case, while a non-null result of
     * the wrong type throws ClassCastException, so each id must be paired with an action returning
     * its listed type.
     */
    public override fun call(any: Any?): Any? =
        when (this.id) {
            0 -> this.mapper.invoke(any) as ContentData?
            1 -> this.mapper.invoke(any) as Iterable<*>?
            2 -> this.mapper.invoke(any) as Boolean?
            3 -> this.mapper.invoke(any) as Observable<*>?
            4 -> this.mapper.invoke(any) as Observable<*>?
            5 -> this.mapper.invoke(any) as DeeplinkPlayableContentProvider.Content?
            6 -> this.mapper.invoke(any) as ContentDetailModel.ContentIndexPair?
            7 -> this.mapper.invoke(any) as Boolean?
            8 -> this.mapper.invoke(any) as Observable<*>?
            9 -> this.mapper.invoke(any) as NamedTileList?
            10 -> this.mapper.invoke(any) as ContentData?
            11 -> this.mapper.invoke(any) as Recording?
            12 -> this.mapper.invoke(any) as List<*>?
            13 -> this.mapper.invoke(any) as ContentData?
            else -> invokeMapper(this.mapper, any)
        }
}
