package app.search.filter

import com.google.gson.annotations.SerializedName

/**
 * Both fields are expected non-empty when loaded from config; defaults use an empty search value.
 */
data class Filter(
    /**
     * Key used to look up localized Strings within a dictionary.
     **/
    @SerializedName("dictionary_key") val dictionaryKey: String,

    /**
     * Search value paired with the dictionary key.
     **/
    @SerializedName("search_value") val searchValue: String,
)
