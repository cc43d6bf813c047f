/*
 * Builds filter rows for PCD screens from client configuration. Per-entity settings are parsed
 * once, lazily, from dynamic_filters. Each screen filter must pass isFilterApplicable, and its
 * entity config must pass isFilterValid, before rows are built. loadApiFilter turns the filter
 * source into query parameters, calls the guide API and blocks for the result, while
 * buildDictionaryFilter reads value and label pairs from a config list. Both can put a SELECT_ALL
 * row first, then mark the row that matches filterParams.
 */
package com.symerex.client.connect.core.pcd

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.QueryPlaceholderResolver
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.GuideAPI
import com.symerex.client.util.StringUtils
import app.helpers.AudioCapabilitiesHolder
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import strings.StringProvider

class PCDFilterLoader(private val clientConfig: ClientConfig,
                      private val dictionary: StringProvider,
                      private val guideAPI: GuideAPI) {

    /**
     * Keyed by entity name; filters look up their settings here through filterEntity.
     */
    private val dynamicFilters: Map<String, PCDFilterEntityConfig> by lazy {
        val configDataForFilters = clientConfig.getJSONObject("dynamic_filters")
        val map = mutableMapOf<String, PCDFilterEntityConfig>()
        configDataForFilters.keys().forEach {
            val pcdFilterEntityConfig = Gson().fromJson(configDataForFilters.optString(it), PCDFilterEntityConfig::class.java)
            map[it] = pcdFilterEntityConfig!!
        }
        map
    }

    fun readScreenConfig(path: String): PCDScreenConfig? {
        return try {
            val configDataForFilters = clientConfig.getJSONObject("pcd_screen_configuration")
            //Only the first component of the path is needed
            val screenName = path.split(":").first()
            // A missing screen key gives an empty string, which Gson parses to null.
            Gson().fromJson(configDataForFilters.optString(screenName), PCDScreenConfig::class.java)
        }catch (exp : JsonSyntaxException){
            EventLogger.getInstance().logError("PCDFilterLoader", "Exception while reading config for screenConfig $path ${exp.message}")
            null
        }
    }

    fun isFilterApplicable(filter : PCDScreenConfig.PCDFilter) : Boolean {
        val isAllowedForUser = when {
            // A static filter applies only when the config key taken from its source exists.
            filter.filterType == "staticFilter" -> {
                val configPath = ContentUtils.extractConfigValue(filter.source)
                if (StringUtils.hasText(configPath))
                    clientConfig.hasKey(configPath!!)
                else
                    false
            }
            filter.filterType == "dynamicFilter" -> {
                //sample filter.source - api:name:enable={LINEUP}&orderby=sort_name&sort=asc
                val action = filter.source.replace("api:", "").split(":")[0]
                // For the sample source, action is "name", which must be one of the person fetch
                // keys.
                PcdConstants.getPersonFetchKeys().contains(action)
            }
            else -> false
        }
        // Besides the type check, a filter needs a filterId and an entity known to dynamicFilters.
        return StringUtils.allTrue(isAllowedForUser) && StringUtils.hasText(filter.filterId) && dynamicFilters[filter.filterEntity] != null
    }

    fun loadApiFilter(filter: PCDScreenConfig.PCDFilter, filterParams : Map<String,String>): PCDCarouselData? {
        if(! isFilterApplicable(filter))
            return null
        val entityFilterConfig = dynamicFilters[filter.filterEntity]
        if( ! isFilterValid(entityFilterConfig))
            return null
        val filterKey = filter.source.replaceFirst("api:", "")
        val urlComponents = filterKey.split(":")
        // A source without a second colon part has no method and no parameters, so the when below
        // yields an empty list and the method returns null.
        val methodName = if(urlComponents.size >1) urlComponents[0] else ""
        val parameters = if(urlComponents.size >1) urlComponents[1] else ""
        val placeholderRegex = "\\{(.+?)\\}".toRegex()
        val paramMap = HashMap<String, String>()
        // Pairs without exactly one "=" are dropped; for "a=1&b&c=x=y", only a is kept.
        parameters.removePrefix("?").split("&")
            .map { it.split("=") }
            .filter { it.size == 2 }
            .forEach { paramMap[it[0]] = it[1] }
        // Each "{filter.name}" inside a value is replaced by filterParams[name] when both have
        // text; for example, "{filter.genre}" with genre=drama becomes "drama".
        for (key in paramMap.keys) {
            for (filterParamName in filterParams.keys) {
                if(StringUtils.hasText(paramMap[key]) && StringUtils.hasText(filterParams[filterParamName]))
                    if ((paramMap[key]?.contains("{filter.$filterParamName}"))!!) {
                        paramMap[key] = paramMap[key]?.replace("{filter.$filterParamName}", filterParams[filterParamName]!!)!!
                    }
            }
        }

        for (entry in paramMap.entries) {
            // Only a value that is exactly "{LINEUP}" gets the provider id; a placeholder inside
            // longer text is left to the resolver and the regex below.
            if(entry.value == "{LINEUP}")
                paramMap[entry.key] = OttHelper.getUxProviderId()
        }
        QueryPlaceholderResolver.resolvePlaceholders(paramMap)
        // Unresolved placeholders are stripped; parameters left empty are dropped
        val finalMap = paramMap.mapValues {
            var value = it.value
            if(placeholderRegex.containsMatchIn(value)){
                // For example, "a,{X},b" becomes "a,,b" and then "a,b", while "{X}" alone becomes
                // empty and is then filtered out.
                value = placeholderRegex.replace(value, "").split(",").filter { part -> part.isNotEmpty() }.joinToString(",")
            }
            value
        }.filterValues { StringUtils.hasText(it) }

        // Only fetchPersons_v5 calls the API; any other method name gives an empty list.
        val personList = when (methodName) {
            "fetchPersons_v5" -> {
                RxJavaInterop.toV3Single(guideAPI.getPersons(finalMap))
                        ?.map(AudioCapabilitiesHolder.personListMapper)
                        ?.subscribeOn(Schedulers.io())?.observeOn(Schedulers.io())
                        ?.map(PersonToFilterMapper<List<com.symerex.client.rest.data.Person>, List<PCDFilterData>>(entityFilterConfig!!))
            }
            else ->Single.just(emptyList<PCDFilterData>())
        }

        // blockingGet waits on the calling thread for the API result and rethrows its error.
        val filtersList = personList?.blockingGet()?.let { ArrayList(it) } ?: ArrayList<PCDFilterData>()
        // SELECT_ALL is added only when real options exist, so an empty result still returns null.
        if(filter.showSelectAll && filtersList.isNotEmpty())
            filtersList.add(0, PCDFilterData("SELECT_ALL", "SELECT_ALL", dictionary.getString(filter.selectAllLabelKey)))
        if (filtersList.isNotEmpty()) {
            // path keeps the source without its api: prefix.
            val filterList = PCDCarouselData(true, filter.filterId, entityFilterConfig!!.template, path = filterKey, filterDataList = filtersList, removeOtherFilter = filter.removeOtherFilters)
            markSelectedOptions(filterList, filterParams)
            return filterList
        }
        return null
    }

    fun buildDictionaryFilter(filter: PCDScreenConfig.PCDFilter, filterParams : Map<String,String>): PCDCarouselData? {
        if(isFilterApplicable(filter)) {
            val entityFilterConfig = dynamicFilters[filter.filterEntity]
            if (!isFilterValid(entityFilterConfig))
                return null
            val dictKey = ContentUtils.extractConfigValue(filter.source)!!

            val filterList = ArrayList<PCDFilterData>()
            if (StringUtils.hasText(dictKey) && clientConfig.hasKey(dictKey)) {
                // An entry needs both dictionary_key and search_value. The row key is the entity's
                // search parameter, and the label is the localized dictionary string.
                val list = clientConfig.getRaw(dictKey) as ArrayList<Map<String, String>>
                list.forEach {
                    if (StringUtils.hasText(it["dictionary_key"]) && StringUtils.hasText(it["search_value"])) {
                        filterList.add(PCDFilterData(entityFilterConfig!!.pcdSearchParam, it["search_value"]!!, dictionary.getString(it["dictionary_key"]!!)))
                    }
                }
            }
            if(filter.showSelectAll && filterList.isNotEmpty())
                filterList.add(0, PCDFilterData("SELECT_ALL", "SELECT_ALL", dictionary.getString(filter.selectAllLabelKey)))
            // Unlike loadApiFilter, this returns a carousel even when no rows were built.
            val filterData = PCDCarouselData(true, filter.filterId, entityFilterConfig!!.template,
                    filterDataList = filterList, removeOtherFilter = filter.removeOtherFilters)
            markSelectedOptions(filterData, filterParams)
            return filterData
        }
        return null
    }
    companion object {
        /**
         * A config is usable only if id, name, template and search parameter all have text, and
         * the template is one of the known button layouts.
         */
        fun isFilterValid(entityConfig: PCDFilterEntityConfig?): Boolean {
            return null != entityConfig && StringUtils.hasText(entityConfig.entityFilterId)
                    && StringUtils.hasText(entityConfig.entityName) && StringUtils.hasText(entityConfig.template)
                    && PcdConstants.getFilterButtonLayouts().contains(entityConfig.template)
                    && StringUtils.hasText(entityConfig.pcdSearchParam)
        }

        /**
         * Default select the filter based on the values in the filterParam. If the value is not
         * present in the filter param, the select all option is selected by default
         * @param carouselData
         * @param filterParams
         */
        fun markSelectedOptions(carouselData: PCDCarouselData, filterParams : Map<String,String>){
            val filtersList = carouselData.filterDataList
            var defaultSelectionFound = false
            filtersList.forEach {
                // The carousel id names the parameter to match. For id genre with genre=drama, the
                // drama row is selected and every other row is cleared.
                val paramName = carouselData.id
                if(StringUtils.hasText(filterParams[paramName]) && it.filterValue == filterParams[paramName]){
                    it.isSelected = true
                    defaultSelectionFound = true
                }
                else{
                    it.isSelected = false
                }
            }
            //Select all should be marked as selected by default if no other selection found
            if(!defaultSelectionFound && filtersList.isNotEmpty() && filtersList.first().filterKey == "SELECT_ALL")
                filtersList.first().apply {
                    isSelected = true
                }
        }
    }


}
