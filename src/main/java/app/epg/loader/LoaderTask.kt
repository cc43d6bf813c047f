/*
 * Builds the Observable a deferred load subscribes to, choosing its source by kind.
 */
package app.epg.loader

import com.symerex.client.connect.core.models.ContentDetailModel
import rx.Observable
import rx.functions.Func0
import sections.DataSourceLoadable

/**
 * Starts a deferred load when it is subscribed: kind 1 emits the content of a detail model, kind 3
 * loads a section's tiles from its data source.
 */
class LoaderTask(private val target: Any, private val kind: Int) : Func0<Observable<*>> {

    override fun call(): Observable<*> = when (kind) {
        1 -> Observable.just((target as ContentDetailModel).content)
        else -> {
            val loadable = target as DataSourceLoadable
            loadable.dataSource.load(loadable.key)
        }
    }
}
