/*
 * Converts lists of image, extended metadata, offer and media records to and from JSON with Moshi,
 * and offers CSV helpers. Each instance builds one adapter per list type; the parse functions go
 * through parseList, and toJsonString writes any adapter's list into a Buffer.
 */
package app.json

import com.symerex.client.rest.data.ExtendedMetaData
import com.symerex.client.rest.data.ImageData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.rest.data.OfferInfo
import com.symerex.client.util.StringUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okio.Buffer
import java.io.IOException

/**
 * Java-callable Moshi adapters for metadata list (de)serialization.
 */
class MetadataJsonAdapters {

    val imageListAdapter: JsonAdapter<List<ImageData>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, ImageData::class.java))

    val extendedMetaListAdapter: JsonAdapter<List<ExtendedMetaData>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, ExtendedMetaData::class.java))

    val offerInfoListAdapter: JsonAdapter<List<OfferInfo>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, OfferInfo::class.java))

    val mediaListAdapter: JsonAdapter<List<MediaData>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, MediaData::class.java))

    /**
     * A null from parseList, as when the JSON text is the literal null, becomes an empty list
     * here.
     */
    fun parseImageList(json: String?): List<ImageData> = parseList(imageListAdapter, json) ?: emptyList()
    fun parseExtendedMetaList(json: String?): List<ExtendedMetaData> = parseList(extendedMetaListAdapter, json) ?: emptyList()
    fun parseOfferInfoList(json: String?): List<OfferInfo> = parseList(offerInfoListAdapter, json) ?: emptyList()

    companion object {
        @JvmStatic
        fun <T> parseList(adapter: JsonAdapter<List<T>>, json: String?): List<T>? {
            // Only a null string or exactly "[]" skips the adapter; "[ ]" with a space still goes
            // through fromJson.
            if (json == null || json == "[]") {
                return emptyList()
            }
            return try {
                adapter.fromJson(json)
            } catch (e: IOException) {
                emptyList()
            }
        }

        @JvmStatic
        fun toCsv(media: List<String>?): String = StringUtils.listToCSV(media)

        @JvmStatic
        fun fromCsv(json: String?): MutableList<String> = StringUtils.csvToList(json).toMutableList()

        @JvmStatic
        fun <T> toJsonString(adapter: JsonAdapter<List<T>>, list: List<T>?): String {
            // A null list becomes an empty string, not "null" or "[]".
            if (list == null) return ""
            val buffer = Buffer()
            try {
                adapter.toJson(buffer, list)
            } catch (e: IOException) {
                // Writing to an in-memory Buffer is not expected to fail, so an IOException is
                // rethrown unchecked as AssertionError.
                throw AssertionError(e)
            }
            return buffer.readUtf8()
        }
    }
}
