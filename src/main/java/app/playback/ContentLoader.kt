/*
 * Produces one of four reactive results chosen by kind, with source cast to the type that branch
 * expects. Kind 0 fetches media data for every media class found in the channel list, kind 1 looks
 * up the next scheduled episode of a series that has a series recording, kind 2 wraps a movie's
 * content, and any other kind refreshes content purchases and the caches derived from them. source
 * is cast anew on each call, so a kind and source that do not match fail with ClassCastException
 * when get() runs. The purchase branch does its request, store rewrite and cache swap inside get()
 * itself, then returns an already-built Single.
 */
package app.playback

import com.symerex.client.connect.core.datasources.ResponseMapper
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.models.SeriesEpisodes2
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.PurchasedData
import com.symerex.client.rest.data.PurchasedResponse
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.constants.`VendingConstants$PURCHASED_STATUS` as PURCHASED_STATUS
import com.symerex.client.vending.error.VendingException
import app.rx.subscriber.ObservableUtils
import java.io.IOException
import java.util.Collections
import org.slf4j.Logger
import retrofit2.HttpException
import purchase.PurchaseDetails
import purchases.PurchaseSync







/**
 * Not so generic generic loader, distinguished by an internal tag
 */
class ContentLoader(val source: Any?, val kind: Int) : io.reactivex.rxjava3.functions.Supplier<Any?> {
    override fun get(): Any? {
        return when (kind) {
            0 -> {
                val builder = source as PlaybackUrlBuilder

                val set = PlaybackUrlBuilder.collectMediaClasses(builder.epgRepository.getChannelList())
                PlaybackUrlBuilder.log("Channel Dynamic Media Classes: $set")
                // The media class set is copied onto the builder before any fetch starts, so
                // channelMediaClasses holds the full set even when some fetches later fail.
                builder.channelMediaClasses = HashSet<String?>(set)

                val list = ArrayList<io.reactivex.rxjava3.core.Completable>()
                for (s in set as HashSet<String>) {
                    val completable = builder.fetchMediaData(s)
                    val fallback = CompletableFallback(builder, s)
                    // Each fetch gets its own error fallback and runs on the io scheduler, so the
                    // fetches proceed in parallel and a failure the fallback absorbs does not stop
                    // the others.
                    list.add(completable.onErrorResumeNext(fallback).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()))
                }
                // merge completes once every per-class Completable completes, and an error that
                // escapes a fallback ends the merged Completable and disposes the rest; an empty
                // set gives a Completable that completes at once.
                io.reactivex.rxjava3.core.Completable.merge(list)
            }

            2 -> {
                val model = source as MovieInfoModel

                val content = model.content
                // A null content throws NoSuchElementException straight out of get() rather than
                // returning an error Single.
                if (content != null) {
                    io.reactivex.rxjava3.core.Single.just(content)
                } else throw NoSuchElementException()
            }
            1 -> {
                val model: SeriesEpisodes2 = source as DalnoVikItem

                val flag = DalnoVikItem.DEFAULT_FLAG
                val recordingUtils = RecordingUtils
                val seriesId = model.seriesId
                // The query runs only when a series recording is set; otherwise the empty
                // Observable completes with no item, so subscribers see completion without a
                // value.
                if (RecordingUtils.isSeriesScheduled(seriesId, null)) {
                    EventLogger.getInstance()
                        .logDebug("p", "Series Recording Set. Loading upcoming programs scheduled for recording.")
                    // The RxJava 1 stream of upcoming episodes across the series' channels is
                    // filtered, cut to its first match by take(1) and converted to an RxJava 3
                    // Observable.
                    hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(
                        recordingUtils.fetchUpcomingEpisodesForDalnoVik(
                            seriesId, RecordingUtils.getSeriesChannelIds(seriesId)
                        ).filter { ResponseMapper(17).call(it) as Boolean }.take(1)
                    )
                } else io.reactivex.rxjava3.core.Observable.empty<Any>()
            }
            else -> {
                val sync = source as PurchaseSync
                // Without both an account id and a profile id nothing is fetched or rebuilt, the
                // caches on sync keep their old values and the caller gets an empty list.
                if (sync.accountManager.getAccountId() != null && sync.profileId != null) {
                    val store = sync.purchaseStore
                    val logger: Logger = PurchaseSync.logger
                    try {
                        val purchased = sync.api.getPurchased(
                            sync.accountManager.getAccountId(), sync.profileId, "content", null, null, null
                        )
                        val response = ObservableUtils.awaitFirst(purchased.toObservable()) as PurchasedResponse?
                        logger.info("got purchased offers")
                        // The store is cleared and refilled only when the response carries
                        // purchase_infos; a null response or list leaves the stored purchases in
                        // place, and the caches below are still rebuilt from them.
                        if (response != null && response.purchase_infos != null) {
                            logger.info("remove existing CONTENT purchases from db")
                            store.clearPurchases()
                            store.savePurchases(response.purchase_infos)
                        }
                    } catch (e: HttpException) {
                        logger.error("updateContentPurchases: get purchased response failed: " + e.cause)
                        // An HTTP error status is rethrown as a VendingException that carries the
                        // retrofit response.
                        throw VendingException(e.response())
                    } catch (e: RuntimeException) {
                        // A RuntimeException whose cause is an IOException is unwrapped, so that
                        // failure surfaces as the IOException itself; any other runtime exception
                        // propagates unchanged.
                        if (e.cause is IOException) {
                            logger.error("updateContentPurchases: get purchased response failed: " + e.cause)
                            throw e.cause as IOException
                        }
                        throw e
                    }
                    // rebuild the in-memory offer and sku caches from the stored purchases
                    val list = sync.purchaseStore.getPurchases()
                    val map = HashMap<String, PurchaseDetails>()
                    val offerIds = HashSet<String>()
                    val skuIds = HashSet<String>()
                    for (data in list as ArrayList<PurchasedData>) {
                        val item = PurchaseDetails(data)
                        val offerId = data.offer_id
                        // Purchases that share an offer_id overwrite each other in the map, so the
                        // last one in store order wins.
                        map[offerId] = item
                        offerIds.add(offerId)
                        val status: String = data.status
                        // Only ACTIVE or CANCELED purchases, compared without regard to case, add
                        // their sku ids; a CANCELED purchase with skus [a, b] adds both, while one
                        // with any other status adds none even if it lists skus.
                        val active = status.equals(PURCHASED_STATUS.ACTIVE.getValue(), ignoreCase = true)
                                || status.equals(PURCHASED_STATUS.CANCELED.getValue(), ignoreCase = true)
                        val skus = data.sku_ids
                        if (active && StringUtils.hasItems(skus)) {
                            skuIds.addAll(skus)
                        }
                    }
                    // Both fields are replaced together under sync.lock with freshly built
                    // collections, so code reading them under the same lock never pairs the new
                    // offer map with the old sku set.
                    synchronized(sync.lock) {
                        sync.offersById = map
                        sync.activeSkuIds = skuIds
                    }
                    // The Single carries the list read back from the store, not the raw response.
                    io.reactivex.rxjava3.core.Single.just(list)
                } else {
                    io.reactivex.rxjava3.core.Single.just(Collections.emptyList<Any>())
                }
            }
        }
    }
}
