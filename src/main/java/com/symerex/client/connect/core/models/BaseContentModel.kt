/*
 * Base for content models: two mutable ContentData lists, contents and selected, and an abstract
 * fetch returning an Observable.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import java.util.ArrayList
import rx.Observable

abstract class BaseContentModel {
    val contents = ArrayList<ContentData>()
    val selected = ArrayList<ContentData>()

    abstract fun fetch(): Observable<ContentData>
}
