package app.tasks

import android.content.Context
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.rest.CoreAPI
import io.reactivex.rxjava3.functions.Supplier
import hu.akarnokd.rxjava3.interop.RxJavaInterop
/**
 * The constructor values become the request parameters; each get() call builds a new fetch chain.
 */
class RemoteLoggingFetcher(
    @JvmField val context: Context,
    @JvmField val coreAPI: CoreAPI,
    @JvmField val deviceType: String,
    @JvmField val appVersion: String,
    @JvmField val locale: String,
    @JvmField val region: String,
    @JvmField val brand: String
) : Supplier<io.reactivex.rxjava3.core.Completable> {
    @Throws(Throwable::class)
    override fun get(): io.reactivex.rxjava3.core.Completable {
        // When a non-empty partner ID is stored, it is sent in place of brand.
        val partnerId = RemoteLoggingManager.getPartnerId(context)
        val response: io.reactivex.rxjava3.core.Completable = io.reactivex.rxjava3.core.Completable.fromAction(CarouselFetchDone(0))
        val configSource = when {
            !partnerId.isNullOrEmpty() ->
                RxJavaInterop.toV3Observable(coreAPI.getRemoteLoggingConfigWithPartnerId(deviceType, appVersion, "android", locale, region, partnerId))
            else ->
                RxJavaInterop.toV3Observable(coreAPI.getRemoteLoggingConfig(deviceType, appVersion, "android", locale, region, brand))
        }

        // Run the start action, then fetch the config and hand each result to RemoteLogConfigHandler
        val observable = response.andThen(configSource)
        return (observable.doOnNext(RemoteLogConfigHandler)).ignoreElements()
            .doAfterTerminate(VendingRefreshDone(0))
            // A disposed subscriber leaves the fetch running to its end, so the io thread that took
            // the lock (a ReentrantLock, held per thread) unlocks it.
            .cache()
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
    }
}
