// Part of the operator backend stand-in (see Backend): the data files it serves from and the state it
// keeps while it runs (tokens, profiles, settings, PINs, devices, recordings, recents, purchases).
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Store {
    val users = file("users")
    val operators = file("operators")
    val clientConfig = file("client_config")
    val dictionary = file("dictionary")
    val guide = file("guide")
    val core = file("core")
    val tiles = file("tiles")

    /** The carrier/product/version values the backend serves. */
    val vids: Set<String> = operators["operators"].asJsonArray.map { it.asJsonObject }
        .map { "${it.str("carrier")}/${it.str("product")}/${it.str("version")}" }.toSet()

    /** How long an issued access token lives; a test may shorten it. */
    @Volatile var tokenTtlSeconds: Long = users["token_ttl_seconds"].asLong

    /** How long, in milliseconds, the stream manager takes to answer a keep-alive; a test may slow it. */
    @Volatile var keepAliveAnswerMs: Long = 0

    /** The clock of the backend, in seconds. */
    fun now(): Long = System.currentTimeMillis() / 1000

    class Grant(val user: JsonObject, val kind: String, val expiresAt: Long)

    private val grants = ConcurrentHashMap<String, Grant>()

    /** Issues an access and a refresh token of the given kind ("oauth" or "platform") for the user. */
    fun issue(user: JsonObject, kind: String): JsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        grants[access] = Grant(user, kind, now() + tokenTtlSeconds)
        grants[refresh] = Grant(user, "$kind-refresh", Long.MAX_VALUE)
        return obj("access_token" to access, "refresh_token" to refresh, "expires_in" to tokenTtlSeconds,
            "token_type" to "Bearer", "scope" to if (kind == "oauth") "symerex" else "role_verified_identity")
    }

    /** The user a live token of that kind was issued to, null when it is unknown, revoked or expired. */
    fun holder(token: String?, kind: String): JsonObject? =
        token?.let { grants[it] }?.takeIf { it.kind == kind && it.expiresAt > now() }?.user

    /** Trades a refresh token for new tokens; the old refresh token is spent. */
    fun refresh(refreshToken: String?, kind: String): JsonObject? =
        holder(refreshToken, "$kind-refresh")?.let { grants.remove(refreshToken); issue(it, kind) }

    fun revoke(token: String?) { token?.let { grants.remove(it) } }

    /** Ends every access token at once, as if their lifetime had passed. */
    fun expireAccessTokens() {
        grants.entries.filter { !it.value.kind.endsWith("refresh") }
            .forEach { grants[it.key] = Grant(it.value.user, it.value.kind, 0) }
    }

    fun userNamed(username: String?): JsonObject? =
        users["users"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("username").equals(username, ignoreCase = true) }

    fun userWithMobiId(mobiId: String?): JsonObject? =
        users["users"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("mobi_id") == mobiId }

    fun accountId(user: JsonObject): String = user["account"].asJsonObject.str("account_id")

    private val profiles = ConcurrentHashMap<String, MutableList<JsonObject>>()

    /** The profiles of the user's account, as they stand after the adds, edits and deletes sent. */
    fun profiles(user: JsonObject): MutableList<JsonObject> = profiles.getOrPut(accountId(user)) {
        CopyOnWriteArrayList(user["profiles"].asJsonArray.map { p ->
            p.deepCopy().asJsonObject.also {
                it.addProperty("account_id", accountId(user))
                it.addProperty("carrier", vids.first().substringBefore('/'))
                it.add("account", user["account"].deepCopy())
                // The profile carries its account's region (its home lineup), FIPS code (its EAS area), ZIP code and
                // billing id ("<carrier>_user_id", the account id the app asks for purchases by) as extended properties,
                // and whether the account is used at home (home_indicator: the stand-in's clients all reach it from its footprint).
                val account = user["account"].asJsonObject
                if (!it.has("extended_property")) it.add("extended_property", json(listOf("region" to "region", "fips_code" to "fips_code",
                    "zip_code" to "address_postal_code", it.str("carrier") + "_user_id" to "account_id")
                    .map { (name, key) -> mapOf("name" to name, "value" to account.str(key)) } + mapOf("name" to "home_indicator", "value" to "yes")))
            }
        })
    }

    /** The user whose account holds the profile. */
    fun profileOwner(profileId: String): JsonObject? =
        users["users"].asJsonArray.map { it.asJsonObject }.firstOrNull { u -> profiles(u).any { it.str("profile_id") == profileId } }

    fun profile(profileId: String): JsonObject? = profileOwner(profileId)?.let { u -> profiles(u).first { it.str("profile_id") == profileId } }

    val accountPins = ConcurrentHashMap<String, String>()
    fun accountPin(user: JsonObject): String = accountPins.getOrPut(accountId(user)) { user.str("account_pin") }

    val settings = ConcurrentHashMap<String, JsonArray>()
    val devices = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val recordings = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val seriesRecordings = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val recents = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val purchases = ConcurrentHashMap<String, MutableList<JsonObject>>()

    fun list(map: ConcurrentHashMap<String, MutableList<JsonObject>>, key: String): MutableList<JsonObject> =
        map.getOrPut(key) { CopyOnWriteArrayList() }

    /** What the account has bought: nothing, unless a test grants it. */
    fun purchases(accountId: String): List<JsonObject> = list(purchases, accountId)

    /** For a test only: lets the account hold the offer as if it had paid for it. */
    fun grantPurchase(accountId: String, offerId: String) {
        list(purchases, accountId) += obj("id" to purchases(accountId).size + 1, "offer_id" to offerId, "type" to "subscription",
            "offer_type" to "subscription", "created_time" to now(), "status" to "active")
    }

    private var counter = 0
    @Synchronized fun nextId(prefix: String): String = "$prefix-${++counter}"

    companion object {
        fun file(name: String): JsonObject = Store::class.java.classLoader.getResourceAsStream("server/$name.json")!!
            .reader().use { JsonParser.parseReader(it).asJsonObject }

        fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, json(v)) } }

        fun json(value: Any?): JsonElement = if (value is JsonElement) value else Http.gson.toJsonTree(value)
    }
}

fun JsonObject.str(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
fun JsonObject.strings(name: String): List<String> = get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
fun JsonObject.objects(name: String): List<JsonObject> = get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()
