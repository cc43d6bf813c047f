/*
 * Runs one of two tasks chosen by taskType, casting primary and secondary to what that task needs,
 * so mismatched arguments throw ClassCastException. TYPE_REQUEST_PROVIDER_JSON pages through the
 * OTT providers endpoint, blocking on each page, and wraps the collected apps in a Single. Any
 * other type updates the account pin through ParentalAuthHelper and returns a Completable.
 */
package com.symerex.client.connect.core.ott

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.data.OttApp
import com.symerex.client.rest.data.UpdatePinPostData
import com.symerex.client.util.StringUtils
import app.flags.FeatureFlags2.SuperAggregationFlags
import io.reactivex.rxjava3.functions.Supplier
import app.parental.ParentalAuthHelper
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ProvidersLoader(
    val taskType: Int,
    val primary: Any,
    val secondary: Any
): Supplier<Any> {
    override fun get(): Any {
        return when (taskType) {
            TYPE_REQUEST_PROVIDER_JSON -> {
                loadProvidersFile()
            }
            else -> {
                // Every taskType other than TYPE_REQUEST_PROVIDER_JSON lands here, so primary must
                // be a ParentalAuthHelper and secondary the pin string.
                autoLinkBte(primary as ParentalAuthHelper, secondary as String)
            }
        }
    }

    private fun loadProvidersFile(): Any {
        val coreAPI = primary as CoreAPI
        val ottAppProvider = secondary as OttAppProvider

        EventLogger.getInstance().logDebug("OttAppProvider", "Providers.json triggered")
        val providersList = ArrayList<OttApp>()

        // for paging purposes
        val totalCount = AtomicInteger(0)
        val isPaging = AtomicBoolean(true)
        // The provider type is recomputed for each page using the UX-mode-then-default lookup that
        // getUxProviderId also uses.
        do {
            var providerType: String? = null
            if (!OttHelper.isSuperAggregationEnabled()) {
                // With super aggregation off, the type comes from a client setting instead of the
                // lineup maps.
                providerType =
                    ottAppProvider.coreServices.getString("provider_type_if_superaggregation_disabled")
            } else {
                val uxMode = ottAppProvider.profileManager.getUXMode()
                val superAggridMap: Map<String, String>

                val isSuperAggregated = SuperAggregationFlags.isSuperAggregationOverridden()
                        && SuperAggregationFlags.isSuperAggregationEnabled()
                if (isSuperAggregated) {
                    superAggridMap = ottAppProvider.getLineupConfig().managed
                } else {
                    superAggridMap = ottAppProvider.getLineupConfig().unmanaged
                }
                // A missing or empty entry for the UX mode falls back to the default key, which
                // can itself be absent and give null.
                if (superAggridMap.containsKey(uxMode) && StringUtils.isNotEmpty(superAggridMap[uxMode])) {
                    providerType = superAggridMap[uxMode]
                } else {
                    providerType = superAggridMap["default"]
                }
            }
            // totalCount holds the offset of the page being requested, starting at 0.
            val response = coreAPI.getOttProviders(providerType, totalCount.get(), PAGE_SIZE)
                    .toBlocking()
                    .value()

            // After each page the offset grows by PAGE_SIZE and the loop continues while total
            // exceeds it; with total 120, offsets 0, 50 and 100 are fetched and 150 ends it.
            providersList.addAll(response.providers.map(::OttApp))

            // move the offset to the next page
            totalCount.addAndGet(PAGE_SIZE)

            // check if there is next set of page
            isPaging.set(response.total > totalCount.get())
        } while (isPaging.get())

        // All network work has already finished inside get; the Single only carries the collected
        // list.
        return io.reactivex.rxjava3.core.Single.just(providersList)
    }

    private fun autoLinkBte(parentalAuthHelper: ParentalAuthHelper, pin: String): Any {
        val authToken = parentalAuthHelper.authController.getAuthToken()
        val updatePinPostData = UpdatePinPostData()
        updatePinPostData.pin = pin
        val accessToken = parentalAuthHelper.authController.getAccessToken()

        // The pin update call is converted to an RxJava 3 Completable through the interop library.
        return hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(
            parentalAuthHelper.api.updateAccountPin(accessToken, authToken, updatePinPostData).toCompletable()
        )
    }

    companion object {
        const val TYPE_REQUEST_PROVIDER_JSON = 0
        /**
         * Both the page size requested and the offset step between pages.
         */
        private const val PAGE_SIZE = 50
    }
}
