/*
 * Resolves display text in a fixed order: the current-language dictionary, then the bundled JSON,
 * then Android resources, with results cached by resource id and by key. The constructor's token
 * map gives values, computed only when needed, that are put into every resolved text. Maps that
 * callers pass are applied afterwards by getStringReplaced and its many aliases. loadStrings swaps
 * the dictionary, records the language, clears both caches and publishes the language to
 * languageChanges and, with null values filtered out, to connector.
 */
package strings

import android.content.Context
import android.content.res.Resources
import com.google.gson.JsonObject
import com.symerex.client.connect.core.util.rx.ObservableValue
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * The app's strings. A text is looked up by key (the resource entry name for a resource id) in
 * the language dictionary the backend serves, then in the bundled dictionary, then in the app's
 * resources. Tokens such as "{CHANNEL_NAME}" are replaced from the map a caller gives, and the
 * provider's own tokens (the carrier's display name ...) in every text.
 */
class StringProvider(private val context: Context, private val tokens: Map<String, () -> Any?> = emptyMap()) {
    /** The bundled dictionary (assets/dictionary.json). */
    @JvmField var json: JsonObject? = null
    /** The dictionary of the current language, from the backend or the bundled language file. */
    @JvmField var dictionary: JsonObject? = null
    @JvmField val assets = Assets(context)
    @JvmField val logger: Logger = LoggerFactory.getLogger("StringProvider")
    /** The language of [dictionary]; setting a new one tells [languageChanges]. */
    @JvmField val stringValue = ObservableValue<String?>(null)
    @JvmField val languageChanges: rx.Observable<String?> = stringValue.subject
    /** The language changes as an RxJava 3 stream (the TV face goes back to its main menu on one). */
    @JvmField val connector: io.reactivex.rxjava3.core.Observable<String> =
        hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(languageChanges.filter { it != null }.map { it!! })
    /**
     * Keyed by resource id and filled by getString(Int). It holds text with the constructor's
     * tokens already applied, so if a token's value changes later, the old text stays until
     * loadStrings clears the cache.
     */
    @JvmField val stringCache: MutableMap<Int, String> = HashMap()
    /**
     * Keyed by the string key for getLocalizedString, and also cleared by loadStrings.
     */
    @JvmField val localizedCache: MutableMap<String, String> = HashMap()

    companion object {
        /** The dictionary key of the terms of service link (the EULA dialog opens it). */
        const val KEY_URL_LINK_TERMS = "terms_of_service_url"
    }

    /** Reads the bundled assets. */
    class Assets(context: Context) {
        @JvmField val loader = Loader(context)

        class Loader(private val context: Context) {
            /** The text of the asset, or null when there is none. */
            fun read(name: String): String? = try {
                // use closes the reader, and a missing asset throws an exception that the catch
                // turns into null.
                context.assets.open(name).bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun lookup(key: String?): String? {
        if (key.isNullOrEmpty()) return null
        // The current dictionary wins over the bundled one, and either may be null, in which case
        // it is skipped. Only primitive values count, so a key mapped to an object, an array or a
        // JSON null falls through to the next source.
        for (source in arrayOf(dictionary, json)) {
            val value = source?.get(key)
            if (value != null && value.isJsonPrimitive) return value.asString
        }
        return null
    }

    private fun withTokens(text: String): String {
        var result = text
        for ((token, value) in tokens) {
            // Each value supplier runs only when its token appears in the text, and a null value
            // removes the token. For example, a token map with "{NAME}" giving "Net" turns "Call
            // {NAME}" into "Call Net".
            if (result.contains(token)) result = result.replace(token, value()?.toString() ?: "")
        }
        return result
    }

    private fun replace(text: String, replacements: Map<String, *>): String {
        var result = text
        // Replacements are applied in the map's iteration order, so when one value contains
        // another token, a later entry can replace that token too.
        for ((token, value) in replacements) result = result.replace(token, value?.toString() ?: "")
        return result
    }

    /** The text for a resource: the dictionary's under the resource's name, else the resource's own. */
    fun getString(resId: Int): String = stringCache.getOrPut(resId) {
        // getResourceEntryName throws for an unknown id, and the null name then skips the
        // dictionaries, so the resource lookup below decides the result.
        val name = try {
            context.resources.getResourceEntryName(resId)
        } catch (e: Resources.NotFoundException) {
            null
        }
        // For example, a resource whose entry name is "ok" returns the dictionary's "Okay" when
        // the dictionary has one, and otherwise the resource's own text. Tokens are applied before
        // the result is cached.
        withTokens(lookup(name) ?: context.getString(resId))
    }

    /**
     * The resolved text is used as a Java format string with the default locale, so a lone % in a
     * dictionary value makes String.format throw.
     */
    fun getString(resId: Int, vararg args: Any?): String = String.format(Locale.getDefault(), getString(resId), *args)

    /** The text with each token of [replacements] ("{NAME}") replaced, as [getStringReplaced]. */
    fun getString(resId: Int, replacements: Map<String, *>): String = getStringReplaced(resId, replacements)

    /** The text for a dictionary key, else for the resource of that name, else the key itself. */
    fun getString(key: String?): String = getLocalizedString(key)

    fun get(resId: Int): String = getString(resId)

    /** The resource's own text, whatever the dictionary says. */
    fun getResourceString(resId: Int): String = withTokens(context.getString(resId))

    /** The text for a dictionary key (or the resource of that name); "" when there is none. */
    fun getStringByKey(key: String?): String {
        // Looks in the dictionaries first. Only when they miss does it look for a string resource
        // named the same as the key, and that resource's text then goes through getString's cache.
        lookup(key)?.let { return withTokens(it) }
        if (key.isNullOrEmpty()) return ""
        // getIdentifier returns 0 when the package has no string resource with that name.
        val resId = context.resources.getIdentifier(key, "string", context.packageName)
        return if (resId != 0) getString(resId) else ""
    }

    fun getStringForKey(key: String?): String = getStringByKey(key)
    fun getTileNameOverride(key: String?): String = getStringByKey(key)
    fun getDisplayName(key: String?): String = getStringByKey(key)

    /** As [getStringByKey], but the key itself when there is no text for it. */
    fun getLocalizedString(key: String?): String {
        if (key == null) return ""
        // An empty result is replaced by the key, so a missing key such as "settings_title" is
        // shown as "settings_title". Results are cached for each key until loadStrings runs.
        return localizedCache.getOrPut(key) { getStringByKey(key).ifEmpty { key } }
    }

    /** A configured value of the dictionary (an URL ...), null when it has none. */
    fun getConfigString(key: String?): String? = lookup(key)

    /** The text with each token of [replacements] ("{NAME}") replaced by its value. */
    fun getStringReplaced(resId: Int, replacements: Map<String, *>): String = replace(getString(resId), replacements)
    fun getStringWithReplacements(resId: Int, replacements: Map<String, *>): String = getStringReplaced(resId, replacements)
    fun getTokenizedString(resId: Int, replacements: Map<String, *>): String = getStringReplaced(resId, replacements)
    fun formatString(resId: Int, replacements: Map<String, *>): String = getStringReplaced(resId, replacements)
    fun getFormattedString(resId: Int, replacements: Map<String, *>): String = getStringReplaced(resId, replacements)
    fun getFormattedStringWithArgs(resId: Int, replacements: Map<String, *>): String = getStringReplaced(resId, replacements)
    fun resolve(resId: Int, replacements: Map<String, *>): String = getStringReplaced(resId, replacements)

    /** The text as a format, filled with [args]. */
    fun formatString(resId: Int, vararg args: Any?): String = getString(resId, *args)
    /**
     * When a Map is passed, Kotlin picks the Map overload over the vararg one, so a map is never
     * used as a format argument.
     */
    fun getFormattedString(resId: Int, vararg args: Any?): String = getString(resId, *args)
    fun format(resId: Int, vararg args: Any?): String = getString(resId, *args)
    fun format(resId: Int, replacements: Map<String, *>): String = getStringReplaced(resId, replacements)

    /**
     * Loads the bundled dictionary of [locale]'s language ("dictionary_fr.json") as the current
     * one and makes it the holder's language.
     */
    fun loadStrings(context: Context, holder: DictionaryHolder, locale: Locale) {
        // If the file is missing or cannot be read, the old dictionary stays in place, but the
        // language below still changes. Malformed JSON, or JSON that is not an object, throws out
        // of this method before the language changes.
        val name = "dictionary_${locale.language}.json"
        assets.loader.read(name)?.let { dictionary = com.google.gson.JsonParser.parseString(it).asJsonObject }
            ?: logger.warn("No bundled dictionary {}", name)
        holder.setLanguage(locale.language)
        // The caches are cleared after the dictionary swap, so texts resolved under the previous
        // language are not served again.
        stringCache.clear()
        localizedCache.clear()
        // Publishes the language through holder.current(), which returns the language that
        // setLanguage has just set.
        stringValue.setValue(holder.current())
    }
}
