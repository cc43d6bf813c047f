package app.interceptor

import com.symerex.client.util.StringUtils
import java.util.Collections
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that normalizes query parameters before sending the request.
 * <p>
 * This interceptor performs the following transformations on all query parameters:
 * <ul>
 *   <li>Sorts the parameters alphabetically by key</li>
 *   <li>Keeps the values in their original order for these parameters:
 *     <ul>
 *       <li>{@code sort_direction}, {@code sort_by}</li>
 *       <li>{@code orderOn}, {@code orderBy}</li>
 *       <li>{@code metadata_root_ids}</li>
 *       <li>{@code series_id}, {@code series_ids}, {@code seriesIds}</li>
 *       <li>{@code inventory_ids}, {@code shared_ref_ids}, {@code sharedRefIds}</li>
 *       <li>{@code program_ids}, {@code programIds}, {@code programs}</li>
 *       <li>{@code channel_id}, {@code channels}</li>
 *       <li>{@code ref_id}, {@code tms_id}, {@code recent_id}, {@code recent_id_list}</li>
 *     </ul>
 *   </li>
 *   <li>For all other parameters, sorts the values lexicographically (as strings)
 *     and re-adds them as a single comma separated value</li>
 * </ul>
 * <p>
 * This normalization ensures consistent URL formatting,
 * making requests deterministic regardless of parameter order in the original URL.
 */
class QueryNormalizingInterceptor : Interceptor {

    // query param names for which the value(s) should keep the order
    val listParamNames =
        listOf("sort_direction", "sort_by", "orderOn", "orderBy", "metadata_root_ids",
            "series_id", "series_ids", "seriesIds", "inventory_ids", "shared_ref_ids", "sharedRefIds",
            "program_ids", "programIds", "programs", "channel_id", "channels",
            "ref_id", "tms_id", "recent_id", "recent_id_list")

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        with(originalRequest.url) {
            val queryParamNames = queryParameterNames
            // A URL with no query parameters is forwarded as is, skipping the rebuild.
            if (StringUtils.isEmpty(queryParamNames)) {
                return chain.proceed(originalRequest)
            }
            // sort the parameter names
            val sortedParamNames = queryParamNames.toSortedSet()


            // store off all values of all params (reusing the same list where it is unnecessary to sort)
            val paramToValuesMap: MutableMap<String?, List<String?>> = HashMap()

            // builder for the normalized URL
            val urlBuilder = newBuilder()
            for (queryParamName in sortedParamNames){
                // Listed parameters keep every value in its original order, as separate entries.
                if (listParamNames.contains(queryParamName)) {
                    paramToValuesMap[queryParamName] = queryParameterValues(queryParamName)
                } else {
                    // sort the values of this parameter by converting them to joined array string and sort them
                    val parameterValues = queryParameterValues(queryParamName)
                    // Round-tripping through CSV splits values that already contain commas, so
                    // "c,a" and "b" sort as three items, giving "a,b,c".
                    val sortedEncodedValues = StringUtils.csvToList(StringUtils.listToCsv(parameterValues))
                        .toMutableList()
                    // Values are compared as strings, so "10" sorts before "9".
                    Collections.sort(sortedEncodedValues)
                    // store the sorted values joined into a single value
                    paramToValuesMap[queryParamName] = listOf(StringUtils.listToCsv(sortedEncodedValues))
                }
                // remove the original parameter values so we can re-insert sorted ones
                urlBuilder.removeAllQueryParameters(queryParamName)
            }


            // re-add all query params with sorted values to the URL
            if (StringUtils.hasEntries(paramToValuesMap)) {
                // Each parameter is added once: a listed parameter's values are joined into one
                // comma separated entry here too, e.g. ids=1&ids=2 becomes ids=1,2.
                for (queryParamName in sortedParamNames) {
                    // Values are added as already encoded, which relies on the decoded values
                    // needing no extra escaping.
                    urlBuilder.addEncodedQueryParameter(queryParamName, StringUtils.listToCsv(paramToValuesMap[queryParamName]))
                }
            }

            // update the URL
            val builder = originalRequest.newBuilder()
            val newUrl = urlBuilder.build()
            val newRequest = builder.url(newUrl).build()

            return chain.proceed(newRequest)
        }
    }
}
