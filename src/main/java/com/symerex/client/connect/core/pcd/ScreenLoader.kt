/*
 * Loads a PCD screen page by page through ProfileSearchHelper and exposes all of its carousels as
 * one stream. createFlowableFrom calls loadScreen repeatedly and feeds each page's
 * next_page_cursor back in as the cursor. Only the first call asks for the first-page length, and
 * only that call can fall back to a stored backup response. That backup is the JSON saved by
 * PcdBackupResponseMapper under KEY_PCD_BACKUP_RESPONSE_PREF, read as an object keyed by screen
 * id. Requests take genres and person_id from the params given at construction.
 */
package com.symerex.client.connect.core.pcd

import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.rest.data.Carousel
import com.symerex.client.rest.data.Screen
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.di.DependencyProvider
import app.di.ProfileSearchHelper
import app.flags.FeatureFlags2
import app.helpers.AirDateCalculator
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import org.json.JSONObject

class ScreenLoader(private val params: LinkedHashMap<String, String>) {
    private val loader: ProfileSearchHelper = ProfileSearchHelper()
    /**
     * Read when the loader is built, so constructing it throws if AppManager.dependencies is not
     * yet set.
     */
    private val dependencyProvider: DependencyProvider = AppManager.dependencies!!

    /**
     * Blocks the calling thread until the fetch finishes. Returns the fetched screen or, after a
     * failed first call, the backup copy for screenId; otherwise the fetch error is rethrown.
     */
    fun loadScreen(screenId: String?, filters: String?, isFirstCall: Boolean): Screen? {
        val dependencyComponent: DependencyComponent =
            dependencyProvider as DependencyComponent
        // Throws NullPointerException when no session key is present, before any request is made.
        val sessionKey = dependencyComponent.authController.sessionKey!!
        val timezone = StringUtils.encode(AirDateCalculator.getTimezone())
        // The page length comes from client config and is sent as both length and size; the cursor
        // argument carries the filters parameter.
        var startPosValue: String?
        startPosValue = if (isFirstCall) {
            dependencyComponent.clientConfig.getRaw("featured_screen_first_page_length").toString()
        } else {
            dependencyComponent.clientConfig.getRaw("featured_screen_next_page_length").toString()
        }
        val uxProviderId = OttHelper.getUxProviderId()
        val networks = params["network"]
        val personId = params["person_id"]
        val genres = params["genres"]
        val childProtectionRating: String? = FilterManager.getChildProtectionRatingJoined()
        val loadBetaLayoutComponents: String? =
            if (FeatureFlags2.PcdFlags.isScreenOverridesEnabled()) {
                FeatureFlags2.PcdFlags.isBetaEnabled()?.let { "$it" }
            } else null
        val omitPaywall =
            !(AppManager.dependencies as DependencyComponent).profileManager.isUserInHome
        try {
            return loader.fetchScreenDetails(
                screenId = screenId,
                filterType = null,
                genre = genres,
                rating = childProtectionRating,
                year = null,
                performer = personId,
                language = null,
                audience = null,
                page = null,
                length = startPosValue,
                cursor = filters,
                size = startPosValue
            ).blockingGet()
        } catch (e: Exception) {
            EventLogger.getInstance().logError(
                "s",
                "Exception while loading screen $screenId, ${e.message}"
            )
            // Only a first page has a fallback; a later page rethrows its original error
            // unchanged.
            if (isFirstCall) {
                EventLogger.getInstance().logError(
                    "s",
                    "Creating backup response for $screenId"
                )
                val pcdPrefs = (AppManager.dependencies as DependencyComponent).pcdPreferencesHolderProvider.get()

                var screenResult: Screen? = null
                try {
                    // A missing preference is parsed as an empty object, and optString picks out
                    // just this screen's stored entry.
                    val backupResponse = JSONObject(
                        pcdPrefs.preferences.preferences.getString(
                            PcdConstants.KEY_PCD_BACKUP_RESPONSE_PREF, "{}"
                        )
                    ).optString(screenId)

                    val screenTypeAdapter = Gson().getAdapter(ScreenTypeToken())
                    // Parse errors are caught and logged below, leaving screenResult null.
                    screenResult = screenTypeAdapter.fromJson(backupResponse)
                } catch (ex: Exception) {
                    EventLogger.getInstance().logError(
                        "PCDBackupResponseProvider",
                        "Exception while loading backup response for screen $screenId, ${ex.message}"
                    )
                }
                // A missing or unparsable backup rethrows the original fetch error, not the parse
                // error.
                if (screenResult == null) {
                    EventLogger.getInstance().logError(
                        "s",
                        "Backup response not available for $screenId"
                    )
                    throw e
                }
                EventLogger.getInstance().logError(
                    "s",
                    "Returning backup response for $screenId"
                )
                return screenResult
            } else {
                throw e
            }
        }
    }

    /** The screen's carousels, page after page, until a page comes back without a next-page cursor. */
    fun createFlowableFrom(screenId: String): Flowable<Carousel> =
        Flowable.create<Screen>({ emitter ->
            var cursor: String? = null
            // firstCall is true for exactly one loadScreen call, which selects the first-page
            // length and enables the backup fallback.
            var firstCall = true
            do {
                // A null screen ends paging early and completes normally. An exception thrown here
                // is caught by Flowable.create and delivered as onError. BUFFER holds pages until
                // the downstream requests them.
                val screen = loadScreen(screenId, cursor, firstCall) ?: break
                emitter.onNext(screen)
                // A null or empty cursor ends the loop. Cancellation is checked only between
                // pages, so a request already in flight still finishes.
                cursor = screen.next_page_cursor
                firstCall = false
            } while (StringUtils.isNotEmpty(cursor) && !emitter.isCancelled)
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER).concatMapIterable { it.carousels }

    companion object {
        private const val DEFAULT_INT = 0;
    }
}
