/*
 * Turns a list of program ids into an Observable of ContentData by asking the API for the programs
 * in chunks of 100 ids. For example, 250 ids make three requests of 100, 100 and 50.
 * concatMapEager subscribes to all the requests at once but emits the results in chunk order.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.util.StringUtils
import rx.Observable
import rx.internal.operators.OnSubscribeFromIterable

class ScheduledEpisodesModelFetchUpcoming(private val model: ScheduledEpisodesModel)
    : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val programIds = p1 as List<String>

        return if (programIds.isNotEmpty()) {
            // Programs are requested in batches of 100 ids
            Observable.from(programIds.chunked(100))
                    .concatMapEager { model.api.getProgramByIds(StringUtils.join(it)) }
                    .flatMap { data: ProgramResponse -> Observable.from(data.programs) }
                    .map { program: ProgramData -> ContentDataFactory.fromProgram(program) }
        } else {
            // An empty id list makes no request at all and completes at once.
            Observable.empty<ContentData>()
        }
    }
}
