/*
 * Gathers static helpers on one object so Java can call them through @JvmStatic, and most names
 * are aliases for a few bodies: the null-or-empty checks, the comma join, csvToList and the space
 * join for spoken text. The Kotlin contracts let a Kotlin caller use a value as non-null after a
 * passing check, which is why the file opts into experimental contracts; Java callers get plain
 * booleans. The hex, URL, JSON and key helpers stand apart and share no state.
 */
@file:OptIn(ExperimentalContracts::class)

package com.symerex.client.util

import android.util.Log
import android.util.Patterns
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Null-safe checks and joins for strings, collections and maps. A string counts as empty when it is
 * null or has no characters, as blank when it also holds only whitespace. Lists are joined into the
 * comma-separated form the REST queries take ("a,b,c"), and split back from it with each part
 * trimmed and empty parts dropped. Accessibility texts are joined with single spaces, skipping the
 * parts that are null or blank.
 */
object StringUtils {
    /**
     * Used both to join and to split, so what the join writes, csvToList reads back, minus any
     * empty or padded parts.
     */
    private const val SEPARATOR = ","

    // Emptiness, under every name the callers use.
    @JvmStatic fun isEmpty(s: CharSequence?): Boolean { contract { returns(false) implies (s != null) }; return s.isNullOrEmpty() }
    /**
     * An empty collection, map or array counts as empty just like null; the elements are never
     * looked at, so a list holding only nulls is not empty.
     */
    @JvmStatic fun isEmpty(c: Collection<*>?): Boolean { contract { returns(false) implies (c != null) }; return c.isNullOrEmpty() }
    @JvmStatic fun isEmpty(m: Map<*, *>?): Boolean { contract { returns(false) implies (m != null) }; return m.isNullOrEmpty() }
    @JvmStatic fun isEmpty(a: Array<*>?): Boolean { contract { returns(false) implies (a != null) }; return a.isNullOrEmpty() }
    /**
     * Each isNotEmpty gives the exact opposite of the matching isEmpty for every input.
     */
    @JvmStatic fun isNotEmpty(s: CharSequence?): Boolean { contract { returns(true) implies (s != null) }; return !s.isNullOrEmpty() }
    @JvmStatic fun isNotEmpty(c: Collection<*>?): Boolean { contract { returns(true) implies (c != null) }; return !c.isNullOrEmpty() }
    @JvmStatic fun isNotEmpty(m: Map<*, *>?): Boolean { contract { returns(true) implies (m != null) }; return !m.isNullOrEmpty() }
    @JvmStatic fun isNotEmpty(a: Array<*>?): Boolean { contract { returns(true) implies (a != null) }; return !a.isNullOrEmpty() }
    @JvmStatic fun isNullOrEmpty(s: CharSequence?): Boolean { contract { returns(false) implies (s != null) }; return s.isNullOrEmpty() }
    @JvmStatic fun isNullOrEmpty(c: Collection<*>?): Boolean { contract { returns(false) implies (c != null) }; return c.isNullOrEmpty() }
    @JvmStatic fun isNotNullOrEmpty(s: CharSequence?): Boolean { contract { returns(true) implies (s != null) }; return !s.isNullOrEmpty() }
    @JvmStatic fun isEmptyString(s: CharSequence?): Boolean { contract { returns(false) implies (s != null) }; return s.isNullOrEmpty() }
    @JvmStatic fun isEmptyText(s: CharSequence?): Boolean { contract { returns(false) implies (s != null) }; return s.isNullOrEmpty() }
    @JvmStatic fun isTextEmpty(s: CharSequence?): Boolean { contract { returns(false) implies (s != null) }; return s.isNullOrEmpty() }
    @JvmStatic fun isNotEmptyText(s: CharSequence?): Boolean { contract { returns(true) implies (s != null) }; return !s.isNullOrEmpty() }
    @JvmStatic fun hasText(s: CharSequence?): Boolean { contract { returns(true) implies (s != null) }; return !s.isNullOrEmpty() }
    @JvmStatic fun hasValue(s: CharSequence?): Boolean { contract { returns(true) implies (s != null) }; return !s.isNullOrEmpty() }
    /**
     * For other objects only null matters: hasValue("") is false, but the same string held in an
     * Any? variable picks this overload and gives true.
     */
    @JvmStatic fun hasValue(o: Any?): Boolean { contract { returns(true) implies (o != null) }; return o != null }
    /**
     * Unlike isNotEmpty, whitespace fails here: isValid("  ") is false while isNotEmpty("  ") is
     * true.
     */
    @JvmStatic fun isValid(s: CharSequence?): Boolean { contract { returns(true) implies (s != null) }; return !s.isNullOrBlank() }
    /**
     * For a collection, one element is enough, even a null one.
     */
    @JvmStatic fun isValid(c: Collection<*>?): Boolean { contract { returns(true) implies (c != null) }; return !c.isNullOrEmpty() }
    /**
     * isBlank is true for null, for "" and for " \t" alike.
     */
    @JvmStatic fun isBlank(s: CharSequence?): Boolean { contract { returns(false) implies (s != null) }; return s.isNullOrBlank() }
    @JvmStatic fun isNotBlank(s: CharSequence?): Boolean { contract { returns(true) implies (s != null) }; return !s.isNullOrBlank() }
    @JvmStatic fun isPresent(s: CharSequence?): Boolean { contract { returns(true) implies (s != null) }; return !s.isNullOrEmpty() }
    @JvmStatic fun isPresent(c: Collection<*>?): Boolean { contract { returns(true) implies (c != null) }; return !c.isNullOrEmpty() }
    @JvmStatic fun hasItems(c: Collection<*>?): Boolean { contract { returns(true) implies (c != null) }; return !c.isNullOrEmpty() }
    @JvmStatic fun hasItems(a: Array<*>?): Boolean { contract { returns(true) implies (a != null) }; return !a.isNullOrEmpty() }
    @JvmStatic fun hasElements(c: Collection<*>?): Boolean { contract { returns(true) implies (c != null) }; return !c.isNullOrEmpty() }
    @JvmStatic fun hasElements(a: Array<*>?): Boolean { contract { returns(true) implies (a != null) }; return !a.isNullOrEmpty() }
    @JvmStatic fun hasEntries(m: Map<*, *>?): Boolean { contract { returns(true) implies (m != null) }; return !m.isNullOrEmpty() }
    @JvmStatic fun hasEntries(c: Collection<*>?): Boolean { contract { returns(true) implies (c != null) }; return !c.isNullOrEmpty() }
    @JvmStatic fun isEmptyList(c: Collection<*>?): Boolean { contract { returns(false) implies (c != null) }; return c.isNullOrEmpty() }
    @JvmStatic fun isEmptyCollection(c: Collection<*>?): Boolean { contract { returns(false) implies (c != null) }; return c.isNullOrEmpty() }
    @JvmStatic fun isNotEmptyList(c: Collection<*>?): Boolean { contract { returns(true) implies (c != null) }; return !c.isNullOrEmpty() }
    @JvmStatic fun isListNotEmpty(c: Collection<*>?): Boolean { contract { returns(true) implies (c != null) }; return !c.isNullOrEmpty() }
    @JvmStatic fun isNotEmptyCollection(c: Collection<*>?): Boolean { contract { returns(true) implies (c != null) }; return !c.isNullOrEmpty() }
    @JvmStatic fun isValidList(c: Collection<*>?): Boolean { contract { returns(true) implies (c != null) }; return !c.isNullOrEmpty() }
    @JvmStatic fun isNotNull(o: Any?): Boolean { contract { returns(true) implies (o != null) }; return o != null }
    /**
     * With no arguments, all() is true, so allNotNull() returns true.
     */
    @JvmStatic fun allNotNull(vararg values: Any?): Boolean = values.all { it != null }
    /**
     * A null counts as false, so allTrue(true, null) is false, while allTrue() is true.
     */
    @JvmStatic fun allTrue(vararg values: Boolean?): Boolean = values.all { it == true }

    // Comma-separated lists, as the REST queries take them.
    @JvmStatic @JvmOverloads fun join(values: Collection<*>?, separator: String = SEPARATOR): String =
        values?.filterNotNull()?.joinToString(separator) ?: ""
    /**
     * A null array gives "", and any other array goes through the comma join with its nulls
     * dropped and each element written by its toString: ["a", null, "b"] gives "a,b".
     */
    @JvmStatic fun join(values: Array<*>?): String = join(values?.asList())
    @JvmStatic fun toCsv(values: Collection<*>?): String = join(values)
    @JvmStatic fun csv(values: Collection<*>?): String = join(values)
    @JvmStatic fun listToCSV(values: Collection<*>?): String = join(values)
    @JvmStatic fun listToCsv(values: Collection<*>?): String = join(values)
    @JvmStatic fun joinList(values: Collection<*>?): String = join(values)
    /**
     * The separator is used exactly as given, with no spaces added.
     */
    @JvmStatic fun listToString(values: Collection<*>?, separator: String): String = join(values, separator)
    /** Null when there is nothing to join, so an optional query parameter is left out. */
    @JvmStatic fun joinValues(values: Collection<*>?): String? = if (values.isNullOrEmpty()) null else join(values)
    /** Sorted first, so the same set always gives the same string (and the same cache key). */
    @JvmStatic fun listToSortedCSV(values: Collection<*>?): String = join(values?.filterNotNull()?.map { it.toString() }?.sorted())
    /**
     * Sorting compares the toString forms, so numbers sort as text: 9 and 10 give "10,9".
     */
    @JvmStatic fun joinSorted(values: Collection<*>?): String = listToSortedCSV(values)

    /**
     * Parts are trimmed before empty ones are dropped: " a, ,b," gives ["a", "b"], and null gives
     * an empty list. A joined element that itself holds a comma comes back as two elements.
     */
    @JvmStatic fun csvToList(csv: String?): List<String> =
        csv?.split(SEPARATOR)?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
    @JvmStatic fun splitToList(csv: String?): List<String> = csvToList(csv)
    @JvmStatic fun splitList(csv: String?): List<String> = csvToList(csv)
    @JvmStatic fun splitCsv(csv: String?): List<String> = csvToList(csv)
    @JvmStatic fun split(csv: String?): List<String> = csvToList(csv)
    @JvmStatic fun toList(csv: String?): List<String> = csvToList(csv)

    /**
     * A non-null list comes back as the same object, while null becomes the read-only emptyList().
     */
    @JvmStatic fun <T> toSafeList(list: List<T>?): List<T> = list ?: emptyList()
    @JvmStatic fun <T> safeList(list: List<T>?): List<T> = list ?: emptyList()
    @JvmStatic fun <T> nullToEmpty(list: List<T>?): List<T> = list ?: emptyList()
    @JvmStatic fun <T> nonEmpty(list: List<T>?): List<T> = list ?: emptyList()
    /**
     * Gives null for a null or empty list, and also when the first element is null.
     */
    @JvmStatic fun <T> firstItem(list: List<T>?): T? = list?.firstOrNull()

    // Spoken texts: the non-blank parts, one space apart.
    @JvmStatic fun join(vararg parts: CharSequence?): String =
        parts.filter { !it.isNullOrBlank() }.joinToString(" ") { it.toString().trim() }
    /**
     * Blank parts vanish and the rest are trimmed: concat("Play", null, " ", " now ") gives "Play
     * now".
     */
    @JvmStatic fun concat(vararg parts: CharSequence?): String = join(*parts)
    @JvmStatic fun combine(vararg parts: CharSequence?): String = join(*parts)
    @JvmStatic fun joinDescriptions(vararg parts: CharSequence?): String = join(*parts)
    @JvmStatic fun buildContentDescription(vararg parts: CharSequence?): String = join(*parts)
    @JvmStatic fun listToSpacedString(vararg parts: CharSequence?): String = join(*parts)

    /**
     * Unlike the joins above, nulls are kept and printed: buildKey("a", null, 3) gives "a:null:3".
     */
    @JvmStatic fun buildKey(vararg parts: Any?): String = parts.joinToString(":")
    /**
     * String.format uses the default locale, so numbers follow the device: "%.1f" of 1.5 gives
     * "1,5" under a locale that writes decimal commas.
     */
    @JvmStatic fun format(format: String, vararg args: Any?): String = String.format(format, *args)
    /**
     * Form encoding in UTF-8: a space becomes "+", and null is encoded as if it were empty.
     */
    @JvmStatic fun encode(value: String?): String = URLEncoder.encode(value ?: "", "UTF-8")

    /**
     * Writes two characters per byte, high nibble first, each nibble indexing
     * HexDigits.DIGITS_CHARS; the builder is sized for that up front.
     */
    @JvmStatic fun toHexString(bytes: ByteArray): String {
        val out = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // toInt keeps the sign, so a negative byte gives a negative int, but masking with 0xF
            // keeps just the nibble: byte -1 gives indices 15 and 15.
            out.append(HexDigits.DIGITS_CHARS[(b.toInt() shr 4) and 0xF]).append(HexDigits.DIGITS_CHARS[b.toInt() and 0xF])
        }
        // Lowercased at the end, so the result is lower case whatever the case of DIGITS_CHARS.
        return out.toString().lowercase()
    }

    /**
     * Blank input is rejected before the pattern runs; matches() needs the whole string to be a
     * URL, not just to contain one.
     */
    @JvmStatic fun isValidUrl(url: String?): Boolean = !url.isNullOrBlank() && Patterns.WEB_URL.matcher(url).matches()

    @JvmStatic fun isJson(text: String?): Boolean {
        if (text.isNullOrBlank()) return false
        return try {
            // The first non-space character picks the parser; any text not starting with "[" must
            // parse as an object, so a bare number or quoted string gives false.
            if (text.trim().startsWith("[")) JSONArray(text) else JSONObject(text)
            true
        } catch (e: Exception) {
            // Any parse failure means "not JSON"; nothing is thrown to the caller.
            false
        }
    }

    @JvmStatic fun logIpAddress(ipAddress: String?) {
        // A null or empty address is never logged.
        if (!ipAddress.isNullOrEmpty()) Log.d("StringUtils", "ip address: $ipAddress")
    }
}

/** True for a string or collection that holds something. */
@OptIn(ExperimentalContracts::class)
fun CharSequence?.isNotNullOrEmpty(): Boolean { contract { returns(true) implies (this@isNotNullOrEmpty != null) }; return !isNullOrEmpty() }
/**
 * Extension form of the collection check, with the same contract, so a Kotlin caller can use the
 * receiver as non-null after true.
 */
@OptIn(ExperimentalContracts::class)
fun Collection<*>?.isNotNullOrEmpty(): Boolean { contract { returns(true) implies (this@isNotNullOrEmpty != null) }; return !isNullOrEmpty() }
