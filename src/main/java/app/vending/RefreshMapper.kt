/*
 * Turns a purchase list into a Completable that loads the purchased offers. Each offer id is first
 * wrapped in a RawOffer. If the catalog already holds exactly those ids, it completes at once, and
 * an empty list gives an error. Otherwise it requests the offer details from the server, maps
 * them, and passes the collected list to a ResultHandler on the catalog. The request is an RxJava
 * 1 Observable converted to an RxJava 3 Completable.
 */
package app.vending

import offer.OfferCatalog as OffersDataSource
import app.offer.RawOffer
import com.symerex.client.connect.core.ResultHandler
import com.symerex.client.connect.core.datasources.ObservableMapper
import com.symerex.client.connect.core.datasources.ResponseMapper
import com.symerex.client.rest.data.OfferData
import com.symerex.client.rest.data.OfferDetailsResponse
import com.symerex.client.rest.data.PurchasedData
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingRefresher
import com.symerex.client.vending.error.VendingException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.schedulers.Schedulers
import rx.functions.Func1

internal class RefreshMapper(private val vendingService: VendingRefresher) :
	Function<List<PurchasedData>, Completable> {
	override fun apply(purchases: List<PurchasedData>): Completable =
		purchases.map { RawOffer(it.offer_id, thumbnailFormats = mutableListOf()) }.let { rawOffers ->
			val offersDataSource = vendingService.offersDataSource as OffersDataSource
			// Logged when apply runs, for every branch, not on subscription.
			OffersDataSource.logger.info("OffersDataSource: Requesting offers...")
			when {
				offersDataSource.run {
					// The fetch is skipped when the catalog is non-empty, matches the purchase
					// count, and contains every purchased id. For example, catalog {a,b} with
					// purchases [b,a] completes immediately.
					offersById.isNotEmpty() && offersById.size == rawOffers.size && rawOffers.all { offersById.containsKey(it.offerId) }
				} -> Completable.complete().apply {
					OffersDataSource.logger.info("OffersDataSource: OffersDataSource list unchanged, task completed.")
				}
				// An empty purchase list never matches the first branch: an empty catalog fails
				// isNotEmpty and a non-empty one fails the size check. So it ends here as a
				// VendingException error.
				StringUtils.isEmpty(rawOffers) -> Completable.error(VendingException())
				else -> {
					OffersDataSource.logger.info("OffersDataSource: Requesting offers from server")
					// The joined ids are requested with "launch_sequence" and observed on the io
					// scheduler. Each response is flattened into offer data, mapped against
					// rawOffers, collected into one list, and handed to ResultHandler.
					// fromObservable completes when that stream completes. offerService!! throws
					// while apply runs, not on subscribe.
					RxJavaInterop.toV3Completable(
						rx.Completable.fromObservable(
							offersDataSource.offerService!!
								.getOfferDetailsObservable(StringUtils.join(rawOffers.map { it.offerId }), "launch_sequence")
								.observeOn(RxJavaInterop.toV1Scheduler(Schedulers.io()))
								.flatMapIterable(ResponseMapper(25) as Func1<OfferDetailsResponse, List<OfferData>>)
								.map(ObservableMapper(rawOffers, 1))
								.toList()
								.doOnNext(ResultHandler(offersDataSource))
						)
					)
				}
			}
		}
}
