/*
 * Acts as the success step of a dictionary fetch. It installs the served dictionary on the
 * provider and clears both string caches so nothing resolved from the old one remains. Then it
 * logs and emits the same object again.
 */
package localization

import android.content.Context
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import strings.DictionaryHolder
import strings.StringProvider

/**
 * Takes the dictionary the backend served as the provider's language dictionary.
 */
class RemoteDictionaryLoader(
    private val context: Context,
    private val provider: StringProvider,
    private val holder: DictionaryHolder,
    private val name: String,
) : Function<JsonObject, SingleSource<JsonObject>> {
    override fun apply(dictionary: JsonObject): SingleSource<JsonObject> {
        provider.dictionary = dictionary
        provider.stringCache.clear()
        provider.localizedCache.clear()
        // holder.language is read only for this log line.
        provider.logger.info("Loaded dictionary {} for language {}", name, holder.language)
        return Single.just(dictionary)
    }
}
