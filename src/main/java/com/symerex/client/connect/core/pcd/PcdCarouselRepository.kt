/*
 * Works out from the route or content type which screen and screen configuration to load, then
 * fetches that screen's carousels and turns them into display rows. The constructor sets
 * screenName and screenConfig once, and every later read of the mandatory filters goes through
 * screenConfig. fetchCarousels sends each carousel through CarouselLoadMapper, which caches it in
 * carouselsByPath. It then sends each one through CarouselDataMapper, whose createSectionData
 * looks the carousel up again by section key.
 */
package com.symerex.client.connect.core.pcd

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.DataSourceFilter
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.Carousel
import com.symerex.client.util.StringUtils
import app.helpers.AirDateCalculator
import app.di.DependencyComponent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import strings.StringProvider
import sections.ContentLoadable
import sections.DataSourceLoadable
import app.tasks.CarouselFetchDone
import com.symerex.client.connect.core.util.clientconfig.ClientConfig

class PcdCarouselRepository(
        source: String,
        sourceContentType: String,
        private val clientConfig: ClientConfig,
        val dictionary: StringProvider,
        private val guideAPI: GuideAPI) {

    internal val carouselUtils = AirDateCalculator()
    var screenName: String = ""
        private set
    internal var screenConfig: String = ""
    internal var filterLoader: PCDFilterLoader
    /**
     * Written by CarouselLoadMapper before each section loads and read by createSectionData; a
     * path that was never cached gives a null carousel.
     */
    internal val carouselsByPath: HashMap<String, Carousel> = HashMap()

    init {
        filterLoader = PCDFilterLoader(clientConfig, dictionary, guideAPI)

        //Generates the screen name based on route and content type.
        val screen: String = when {
            StringUtils.isNotEmpty(source) -> screenIdsBySource.get(source)
                ?: ""
            StringUtils.isNotEmpty(sourceContentType) -> {
                val map = clientConfig.getTyped(MutableMap::class.java, "content_type_screen_map") as Map<String, String>
                ContentUtils.toScreenKey(map.get(sourceContentType)
                        ?: "")
            }
            else -> ""
        }

        // If the key is absent, screenName and screenConfig keep their empty defaults; the casts
        // below assume every nested entry named here exists and is a map.
        if (clientConfig.hasKey(screen)) {
            val screenConfig = clientConfig.getRaw(screen) as Map<String, Any>

            if (screenConfig.containsKey("unmanaged")) {
                val variants = screenConfig.get("unmanaged") as Map<String, Any>
                // Out-of-home users get the "ooh" variant and all others get "ih"; within it, the
                // UX mode picks the entry, falling back to "default".
                val variant = variants[if (ContentUtils.isUserOutOfHome()) "ooh" else "ih"] as Map<String, Any>
                val locale = (AppManager.dependencies as DependencyComponent).profileManager.getUXMode()
                val localeScreenConfig = (variant[locale]  ?: variant["default"]) as Map<String, String>

                this.screenName = localeScreenConfig["screenName"] ?: ""
                this.screenConfig = localeScreenConfig["screenConfig"] ?: ""
            } else {
                val defaultScreenConfig = screenConfig["default"] as Map<String, String>
                this.screenName = defaultScreenConfig["screenName"] ?: ""
                this.screenConfig = defaultScreenConfig["screenConfig"] ?: ""
            }
        }
    }

    fun fetchCarousels(carouselFilters: LinkedHashMap<String, String>): Observable<PCDCarouselData> {

        //Get mandatory filter for corresponding screenName
        val filterConfig: PCDScreenConfig? = readScreenConfig()
        if (filterConfig != null) {
            // Changes the caller's map in place, and only the first key of each mandatory filter
            // map is used. For example, a mandatory genre "news" with a user genre "sports"
            // becomes "news,sports"; an empty user value becomes "news"; a user value that already
            // starts with "news" is left as it is.
            for (mandatoryFilters in filterConfig.getMandatoryFilters()) {
                val key = mandatoryFilters.keys.first()

                if (StringUtils.isNotEmpty(mandatoryFilters[key])) {
                    //add mandatory filter in front of the user filter.
                    if (StringUtils.isNotEmpty(carouselFilters[key])) {
                        val userFilterParam = carouselFilters[key]
                        if (!userFilterParam!!.startsWith(mandatoryFilters[key].toString())) {
                            carouselFilters[key] = mandatoryFilters[key] + "," + userFilterParam
                        }
                    } else {//else just add mandatory filter
                        carouselFilters[key] = mandatoryFilters[key].toString()
                    }
                }
            }
        }

        val fetchCarouselsObservable = ScreenLoader(carouselFilters).createFlowableFrom(screenName)
        val carouselLoadMapper = CarouselLoadMapper(this)
        val carouselDataMapper = CarouselDataMapper(this)
        val errorLogger = PcdUtilityHandler.mainInstance

        // The carousel list is fetched on the IO scheduler and mapped on the main thread. With
        // unlimited concurrency, concatMapEager starts every section's load at once but still
        // emits the results in carousel order.
        val loadCarousels = fetchCarouselsObservable
                .toObservable()
                .doOnNext(ScreenCacheClearer(this))
                .doOnComplete(CarouselFetchDone(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .hide()
                .concatMapEager(carouselLoadMapper, Int.MAX_VALUE, Observable.bufferSize())
                .flatMap(carouselDataMapper)
                .onErrorResumeNext(errorLogger)
        // The default row is emitted only when the stream completes without producing any row;
        // errors that mainInstance logs and re-emits pass through unchanged.
        return loadCarousels.switchIfEmpty(Observable.just(PCDCarouselData()))
    }

    /**
     * Returns the screen parameters as key:value pairs separated by |
     */
    fun toConfigString(): String {
        // getScreenParams returns a fresh map on each call, so removing entries while reading
        // changes nothing shared. For example, {genre=news, lang=en} gives "genre:news|lang:en".
        val filters = getScreenParams()
        val filter = StringBuilder()

        val it = filters.entries.iterator()
        while (it.hasNext()) {
            val pair = it.next()
            it.remove()
            filter.append(pair.key)
            filter.append(":")
            filter.append(pair.value)

            if (it.hasNext()) {
                filter.append("|")
            }
        }

        return filter.toString()
    }

    fun getScreenParams(): LinkedHashMap<String, String> {
        //Get mandatory filter for corresponding screenName
        val filterConfig: PCDScreenConfig? = readScreenConfig()
        // Keeps the configured order of the mandatory filters and skips any entry with a null
        // value; with no configuration, the map is empty.
        val filters = LinkedHashMap<String, String>()
        if (filterConfig != null) {
            for (map in filterConfig.getMandatoryFilters()) {
                val key = map.keys.first()
                val value = map[key]
                if (value != null) {
                    filters[key] = value
                }
            }
        }

        return filters
    }

    fun readScreenConfig(): PCDScreenConfig? {
        try {
            val pcdScreenConfiguration = clientConfig.getJSONObject("pcd_screen_configuration")

            //Only the part of screenConfig before the first ':' names the configuration entry
            val screenConfigList = screenConfig.split(":")
            // For example, a screenConfig of "movies:v2" looks up the "movies" entry and parses it
            // with Gson.
            return Gson().fromJson(pcdScreenConfiguration.optString(screenConfigList.first()), PCDScreenConfig::class.java)
        } catch (ex: JsonSyntaxException) {
            EventLogger.getInstance()
                    .logError("CarouselModuleModel", "Exception while reading config for screenName $screenName ${ex.message}")
            return null
        }
    }

    companion object {

        @JvmField
        val screenIdsBySource = mapOf(
                "home" to "pcd_home_screen",
                "olympic" to "pcd_olympics_screen",
                "comedy" to "pcd_comedy_screen"
        )

        /**
         * Filters the loaded items with filterForFullBleed under the section's title or name and
         * combines them with the carousel cached under the section key. Any other loadable type
         * returns null, which CarouselDataMapper turns into an empty stream.
         */
        fun createSectionData(pcdCarouselRepository: PcdCarouselRepository, loadable: ContentLoadable): PCDCarouselData? {
            with(pcdCarouselRepository) {
                val carouselsByPath = this.carouselsByPath
                when (loadable) {
                    is DataSourceLoadable -> {
                        val filteredSection = DataSourceFilter.filterForFullBleed(loadable.sectionTitle, loadable.items)
                        return carouselUtils.createCarouselData(filteredSection, carouselsByPath[loadable.sectionKey])
                    }
                    is CarouselSectionLoadable -> {
                        val filteredSection = DataSourceFilter.filterForFullBleed(loadable.sectionName, loadable.contentDataList!!)
                        return carouselUtils.createCarouselData(filteredSection, carouselsByPath[loadable.sectionKey])
                    }
                    else -> return null
                }
            }
        }
    }
}
