/*
 * Acts as the error fallback of a dictionary fetch: it reads the bundled file of the same name,
 * installs it on the provider and emits it.
 */
package localization

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import strings.DictionaryHolder
import strings.StringProvider

/**
 * When the backend's dictionary can't be had, takes the bundled file of the same name (or keeps
 * the bundled default dictionary when there is no such file).
 */
class LocalDictionaryLoader(
    private val context: Context,
    private val provider: StringProvider,
    private val holder: DictionaryHolder,
    private val name: String,
) : Function<Throwable, SingleSource<JsonObject>> {
    override fun apply(error: Throwable): SingleSource<JsonObject> {
        provider.logger.warn("Remote dictionary {} not loaded ({}), using the bundled one", name, error.toString())
        // When there is no bundled file, the original error goes back to the stream and the
        // provider keeps the dictionary it had.
        val text = provider.assets.loader.read(name) ?: return Single.error(error)
        // Malformed or non-object JSON throws here, before the provider is changed.
        val dictionary = JsonParser.parseString(text).asJsonObject
        provider.dictionary = dictionary
        // Both caches are cleared after the swap, so strings resolved from the old dictionary are
        // not served again.
        provider.stringCache.clear()
        provider.localizedCache.clear()
        return Single.just(dictionary)
    }
}
