// Part of the operator backend stand-in (see Backend): the core service (/core/v5*/...) and the
// operator list: client config, dictionaries, media URL templates, profiles and their settings,
// devices, parental controls and PINs, vending (unpaid unless a test grants), OTT providers, app
// upgrade policy, EAS alerts, DMA and recents.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import server.Store.Companion.obj

class Core(private val store: Store) {
    private val data = store.core
    private val accounts = "/core/v5/accounts/{cpv}"

    val routes = listOf(
        Route("GET", "/platform/v1/vid/smalloperator") { Http.json(obj("body" to store.operators["operators"], "statusCode" to 200)) },
        Route("GET", "/core/v5/vids/{product_group}.json") { call ->
            store.operators["vids"].asJsonObject[call.param("product_group")]?.let { Http.json(it) } ?: Http.json(JsonArray())
        },
        Route("GET", "/core/v5/config/{cpv}/client_config.json") { Http.json(without(store.clientConfig, "_about")) },
        Route("GET", "/core/v5/dictionary/{cpv}/{name}.json") { call ->
            val language = Regex("^dictionary_([a-z]+)").find(call.param("name"))?.groupValues?.get(1)
            store.dictionary[language ?: ""]?.let { Http.json(it) } ?: Http.error(404, "CORE4042", "No dictionary ${call.param("name")}")
        },
        // The playback URL template of a media class (by its transport); the operator offers no seek thumbnails.
        Route("GET", "/core/v5/templates/{cpv}/{media_type}/{template_type}.json") { call ->
            data["templates"].asJsonObject[call.param("media_type")]?.takeIf { call.param("template_type") !in setOf("thumbnails", "thumbnail-list") }
                ?.let { Http.json(obj("template" to it)) } ?: Http.error(404, "CORE4043", "No ${call.param("template_type")} template for ${call.param("media_type")}")
        },
        Route("GET", "/core/v5/remote_logging/{cpv}/config.json") { Http.json(obj("remote_log_config" to data["remote_log_config"])) },
        Route("GET", "/core/v5/pcd/{cpv}/failopen.json") { Http.json(data["fail_open"]) },
        Route("GET", "/core/v5/dma/{cpv}/dma.json") { call ->
            val dma = data["dma"].asJsonObject.entrySet().map { it.value.asJsonObject }
            Http.json(dma.firstOrNull { it.str("zip_code") == call.query("zip_code") } ?: dma.first())
        },
        Route("GET", "/core/v5/eas/{cpv}/alerts/{fips}.json") { call ->
            val now = store.now() * 1000
            data["eas_alerts"].asJsonObject.objects(call.param("fips")).map { a ->
                val start = now + a["minutes_from_now"].asLong * 60_000
                obj("alert_id" to a.str("alert_id"), "event_code" to a.str("event_code"), "alert_message" to a.str("alert_message"),
                    "audio_url" to a.str("audio_url").replace("{cpv}", call.param("cpv")), "origination_time_in_millis" to start,
                    "expiration_time_in_millis" to start + a["minutes_long"].asLong * 60_000)
            }.lastOrNull { it["origination_time_in_millis"].asLong <= now && now < it["expiration_time_in_millis"].asLong }
                ?.let { Http.json(it) } ?: Http.error(404, "EAS4040", "No active alert")
        },
        // An alert's audio: its length of the EAS attention signal (853 Hz and 960 Hz together), as a WAV file.
        Route("GET", "/core/v5/eas/{cpv}/audio/{alert}.wav") { call ->
            val alert = data["eas_alerts"].asJsonObject.entrySet().flatMap { it.value.asJsonArray.map { a -> a.asJsonObject } }
                .firstOrNull { it.str("alert_id") == call.param("alert") } ?: return@Route Http.error(404, "EAS4041", "No such alert audio")
            val format = javax.sound.sampled.AudioFormat(8000f, 16, 1, true, false)
            val samples = alert["audio_seconds"].asInt * 8000
            val pcm = java.nio.ByteBuffer.allocate(samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            for (i in 0 until samples) pcm.putShort((8000 * (Math.sin(2 * Math.PI * 853 * i / 8000) + Math.sin(2 * Math.PI * 960 * i / 8000))).toInt().toShort())
            val wav = okio.Buffer()
            javax.sound.sampled.AudioSystem.write(javax.sound.sampled.AudioInputStream(pcm.array().inputStream(), format, samples.toLong()),
                javax.sound.sampled.AudioFileFormat.Type.WAVE, wav.outputStream())
            MockResponse().setHeader("Content-Type", "audio/wav").setBody(wav)
        },
        Route("GET", "/core/v5/session/{cpv}/current/profile.json") { call ->
            val user = store.holder(call.token, "platform") ?: return@Route Http.unauthorized()
            Http.json(store.profiles(user).first { it["is_admin_profile"].asBoolean })
        },
        Route("GET", "$accounts/{profile_id}/profiles.json") { call -> owned(call) { user, _ -> profileList(user) } },
        Route("POST", "$accounts/{profile_id}/profiles.json") { call ->
            owned(call) { user, _ ->
                val profiles = store.profiles(user)
                if (profiles.size >= user["max_profiles"].asInt) return@owned Http.error(403, "CORE4031", "Profile limit reached")
                val nick = call.body.str("user_nick_name").trim()
                if (nick.isEmpty()) return@owned Http.error(400, "CORE4001", "user_nick_name is required")
                val profile = profiles.first().deepCopy().apply {
                    addProperty("profile_id", store.nextId("PRF"))
                    addProperty("user_nick_name", nick)
                    addProperty("first_name", nick)
                    addProperty("avatar_url", call.body.str("avatar_url"))
                    addProperty("partner_profile_id", call.body.str("partner_profile_id"))
                    addProperty("is_admin_profile", false)
                    addProperty("deletable", true)
                    addProperty("pin", "")
                }
                profiles += profile
                Http.json(profile)
            }
        },
        Route("PUT", "$accounts/{profile_id}/profiles/{target}.json") { call ->
            owned(call) { user, _ ->
                val target = store.profiles(user).firstOrNull { it.str("profile_id") == call.param("target") }
                    ?: return@owned Http.error(404, "CORE4044", "No such profile")
                val locked = setOf("profile_id", "account_id", "account", "carrier", "product", "is_admin_profile", "deletable", "user_name")
                call.body.entrySet().filter { it.key !in locked && !it.value.isJsonNull && !(it.value.isJsonPrimitive && it.value.asString.isEmpty()) }
                    .forEach { target.add(it.key, it.value) }
                Http.json(target)
            }
        },
        Route("DELETE", "$accounts/{profile_id}/profiles/{target}.json") { call ->
            owned(call) { user, _ ->
                val profiles = store.profiles(user)
                val target = profiles.firstOrNull { it.str("profile_id") == call.param("target") }
                    ?: return@owned Http.error(404, "CORE4044", "No such profile")
                if (!target["deletable"].asBoolean) return@owned Http.error(403, "CORE4032", "This profile can't be deleted")
                profiles.remove(target)
                Http.empty()
            }
        },
        Route("GET", "/core/v5/prefs/{cpv}/{profile_id}/settings.json") { call ->
            owned(call) { _, profile ->
                val name = call.query("name")
                Http.json(obj("settings" to JsonArray().apply { settings(profile).filter { name == null || it.str("name") == name }.forEach(::add) }))
            }
        },
        Route("PUT", "/core/v5/prefs/{cpv}/{profile_id}/settings.json") { call ->
            owned(call) { _, profile ->
                val settings = store.settings.getOrPut(profile.str("profile_id")) { JsonArray().apply { settings(profile).forEach(::add) } }
                for (sent in call.body.objects("settings")) {
                    settings.firstOrNull { it.asJsonObject.str("name") == sent.str("name") }?.let { settings.remove(it) }
                    settings.add(obj("name" to sent.str("name"), "value" to sent.str("value")))
                }
                Http.empty()
            }
        },
        Route("POST", "$accounts/{profile_id}/devices.json") { call ->
            owned(call) { user, _ ->
                val devices = store.list(store.devices, store.accountId(user))
                val id = call.body.str("native_device_id")
                if (id.isEmpty()) return@owned Http.error(400, "CORE4002", "native_device_id is required")
                val device = devices.firstOrNull { it.str("native_device_id") == id } ?: run {
                    if (devices.size >= user["max_devices"].asInt) return@owned Http.error(403, "DEVICE_LIMIT_REACHED", "Device limit reached")
                    obj("native_device_id" to id, "device_name" to call.body.str("device_model").ifEmpty { id },
                        "device_type" to call.body.str("device_type"), "device_model" to call.body.str("device_model")).also { devices += it }
                }
                Http.json(device.deepCopy().apply { addProperty("device_register_poll_interval", store.clientConfig.str("device_register_poll_interval")) })
            }
        },
        Route("GET", "$accounts/{profile_id}/devices.json") { call ->
            owned(call) { user, _ -> Http.json(obj("devices" to store.list(store.devices, store.accountId(user)))) }
        },
        Route("DELETE", "$accounts/{profile_id}/devices.json") { call ->
            owned(call) { user, _ ->
                val removed = store.list(store.devices, store.accountId(user)).removeIf { it.str("native_device_id") == call.query("native_device_id") }
                if (removed) Http.empty() else Http.error(404, "CORE4045", "No such device")
            }
        },
        Route("GET", "$accounts/{profile_id}/devices/stat.json") { call ->
            owned(call) { user, _ ->
                val count = store.list(store.devices, store.accountId(user)).size
                Http.json(obj("max" to user["max_devices"].asInt, "registered" to count, "remaining" to user["max_devices"].asInt - count))
            }
        },
        Route("GET", "$accounts/{profile_id}/devices/{device}/status.json") { call ->
            owned(call) { user, _ ->
                val active = store.list(store.devices, store.accountId(user)).any { it.str("native_device_id") == call.param("device") }
                Http.json(obj("native_device_id" to call.param("device"), "is_device_active" to active,
                    "device_checkstatus_poll_interval" to store.clientConfig.str("device_checkstatus_poll_interval")))
            }
        },
        Route("PUT", "$accounts/{account_id}/{profile_id}/parental_control.json") { call ->
            val profile = store.profile(call.param("profile_id"))
            val owner = store.profileOwner(call.param("profile_id"))
            if (profile == null || owner == null || store.accountId(owner) != call.param("account_id"))
                return@Route Http.error(404, "CORE4044", "No such profile")
            listOf("parental_control_tv", "parental_control_movie").forEach { k -> call.body.str(k).takeIf { it.isNotEmpty() }?.let { profile.addProperty(k, it) } }
            call.body["enabled"]?.let { enabled -> store.profiles(owner).forEach { it["account"].asJsonObject.add("parental_control_enabled", enabled) } }
            Http.empty()
        },
        Route("PUT", "$accounts/pin.json") { call ->
            val user = store.holder(call.token ?: call.header("x-access-token"), "platform") ?: return@Route Http.unauthorized()
            val pin = call.body.str("pin")
            if (!pin.matches(Regex("\\d{4}"))) return@Route Http.error(400, "CORE4003", "A PIN is four digits")
            store.accountPins[store.accountId(user)] = pin
            store.profiles(user).forEach { it["account"].asJsonObject.addProperty("pin_enabled", true) }
            Http.empty()
        },
        // The app sends this call without a token (CoreAPI.getPurchased): the account and profile in the path must belong together.
        Route("GET", "/core/v5/vending/{cpv}/{account_id}/{profile_id}/purchased.json") { call ->
            if (store.profileOwner(call.param("profile_id"))?.let(store::accountId) != call.param("account_id"))
                return@Route Http.error(404, "CORE4044", "No such profile in this account")
            val offers = call.queryList("offer_ids")
            val held = store.purchases(call.param("account_id"))
                .filter { (offers.isEmpty() || it.str("offer_id") in offers) && (call.query("status") ?: it.str("status")) == it.str("status") }
            Http.json(obj("purchase_infos" to held))
        },
        Route("GET", "/core/v5/vending/{cpv}/offers.json") { call ->
            val ids = call.queryList("offer_ids")
            // Each offer in the catalogue's own fields and in the form the app's RawOffer reads.
            Http.json(obj("offers" to data.objects("offers").filter { ids.isEmpty() || it.str("offer_id") in ids }.map { o ->
                o.deepCopy().apply {
                    addProperty("offerId", o.str("offer_id"))
                    addProperty("thumbnailId", o.str("offer_id"))
                    add("thumbnailFormats", Store.json(listOf("png")))
                    addProperty("displayPosition", o["display_position"].asLong)
                }
            }))
        },
        Route("GET", "/core/v5/ott/{cpv}/providers.json") { call ->
            val all = data.objects("ott_providers").filter { p -> call.query("provider_type").let { it == null || it == p.str("type") } }
            val offset = call.query("offset")?.toInt() ?: 0
            val length = call.query("length")?.toInt()?.takeIf { it > 0 } ?: all.size
            Http.json(obj("total" to all.size, "providers" to all.drop(offset).take(length)))
        },
        Route("GET", "/core/v5/ott/{cpv}/playback_instructions.json") { Http.json(obj("instructions" to obj("deeplinks" to data["playback_instructions"]))) },
        Route("GET", "/core/v5/app/{cpv}/upgrade.json", ::upgrade),
        Route("GET", "/core/v5/app/upgrade.json", ::upgrade),
        Route("GET", "/core/v5.1/prefs/{cpv}/{profile_id}/recents.json") { call ->
            owned(call) { _, profile ->
                val completed = call.query("completed")?.toBoolean()
                val items = store.list(store.recents, profile.str("profile_id"))
                    .filter { r -> (call.queryList("category").let { c -> c.isEmpty() || r.str("category").split(',').any { it.trim() in c } }) &&
                        (call.query("ref_type") == null || r.str("ref_type") == call.query("ref_type")) &&
                        (completed == null || r["completed"].asBoolean == completed) }
                    .sortedByDescending { it["creation_time"].asLong }
                Http.json(obj("recentlist_items" to items.take(call.query("length")?.toInt() ?: items.size)))
            }
        },
        Route("GET", "/core/v5.1/prefs/{cpv}/{profile_id}/recents/history.json") { call ->
            owned(call) { _, profile ->
                val ids = call.queryList("recent_id_list")
                Http.json(obj("recentlist_items" to store.list(store.recents, profile.str("profile_id")).filter { it.str("recent_id") in ids }))
            }
        },
        Route("POST", "/core/v5.1/prefs/{cpv}/{profile_id}/recents.json") { call ->
            owned(call) { _, profile ->
                val recents = store.list(store.recents, profile.str("profile_id"))
                for (item in call.body.objects("recentlist_items")) {
                    recents.removeIf { it.str("ref_id") == item.str("ref_id") && it.str("ref_type") == item.str("ref_type") }
                    recents += item.deepCopy().apply {
                        if (str("recent_id").isEmpty()) addProperty("recent_id", store.nextId("rct"))
                        addProperty("creation_time", store.now())
                    }
                }
                Http.empty()
            }
        },
        Route("DELETE", "/core/v5.1/prefs/{cpv}/{profile_id}/recents/{recent}.json") { call -> deleteRecent(call, call.query("recent_id") ?: call.param("recent")) },
        Route("DELETE", "/core/v5.1/prefs/{cpv}/{profile_id}/recents.json") { call -> deleteRecent(call, call.query("recent_id")) },
        Route("GET", "/core/v5/geofence/{cpv}/check.json") { call ->
            if (inFootprint(call, null)) Http.empty(200) else Http.error(403, "GEO4030", "Outside the service area")
        },
        Route("GET", "/core/v5/session/{cpv}/{profile_id}/{ip}/verify.json") { call ->
            owned(call) { _, _ -> if (inFootprint(call, call.param("ip"))) Http.json(JsonObject()) else Http.error(403, "GEO4031", "Not on the home network") }
        },
        Route("GET", "/core/v5/blackout/{cpv}/policies/{caes}/range.json") { call ->
            Http.json(data.objects("blackouts").filter { it.str("caes") == call.param("caes") })
        },
        Route("POST", "/core/v5/stream_sessions/{cpv}/{profile_id}/{ref_type}/{action}.json", ::stream),
        Route("GET", "/platform/v5/accounts/{cpv}/{profile_id}/devices.json") { call ->
            owned(call) { user, _ -> Http.json(obj("devices" to store.list(store.devices, store.accountId(user)))) }
        },
        Route("DELETE", "/platform/v5/accounts/{cpv}/{profile_id}/devices.json") { call ->
            owned(call) { user, _ ->
                if (store.list(store.devices, store.accountId(user)).removeIf { it.str("native_device_id") == call.query("native_device_id") }) Http.empty()
                else Http.error(404, "CORE4045", "No such device")
            }
        },
        // The caller's own profiles, when the address asked for is the caller's.
        Route("GET", "/platform/v5/accounts/{cpv}/profiles.json") { call ->
            val user = store.holder(call.token, "platform") ?: return@Route Http.unauthorized()
            Http.json(obj("profiles" to if (user.str("username").equals(call.query("email"), ignoreCase = true)) store.profiles(user) else JsonArray()))
        },
        // The DRM licence service grants no licence to the stand-in's media.
        Route("POST", "/core/v5/drm2") { Http.error(403, "DRM4030", "No licence for this content") },
        Route("POST", "/core/v5/drm2/{all}") { Http.error(403, "DRM4030", "No licence for this content") },
    )

    /** Whether the client's address (forwarded, or the loopback it reached the stand-in by) is in the service footprint. */
    private fun inFootprint(call: Call, ip: String?): Boolean {
        val address = ip ?: call.header("X-Forwarded-For")?.substringBefore(',')?.trim() ?: call.header("x-symerex-source-ip") ?: "127.0.0.1"
        return data.strings("footprint_networks").any { address.startsWith(it) }
    }

    private val streams = java.util.concurrent.ConcurrentHashMap<String, MutableList<JsonObject>>()

    /** Play takes one of the account's concurrent stream slots, heartbeat keeps it, stop gives it back. */
    private fun stream(call: Call): MockResponse = owned(call) { user, _ ->
        val held = store.list(streams, store.accountId(user))
        val device = call.body.str("native_device_id")
        val now = store.now()
        held.removeIf { it["expires"].asLong < now }
        val mine = held.firstOrNull { it.str("native_device_id") == device }
        when (call.param("action")) {
            "play" -> {
                if (mine == null && held.size >= data["max_streams"].asInt) return@owned Http.error(403, "STRMGR403", "Too many streams are playing on this account")
                val slot = mine ?: obj("id" to store.nextId("strm"), "native_device_id" to device).also { held += it }
                slot.addProperty("expires", now + KEEP_ALIVE * 2)
                Http.json(obj("id" to slot.str("id"), "keep_alive_time" to KEEP_ALIVE, "echo_ip_v4" to "127.0.0.1"))
            }
            "heartbeat" -> mine?.let { it.addProperty("expires", now + KEEP_ALIVE * 2); Http.json(obj("id" to it.str("id"), "keep_alive_time" to KEEP_ALIVE))
                .setHeadersDelay(store.keepAliveAnswerMs, java.util.concurrent.TimeUnit.MILLISECONDS) }
                ?: Http.error(409, "STRMGR409", "No stream session to keep alive")
            "stop" -> { mine?.let { held.remove(it) }; Http.json(obj("id" to mine?.str("id").orEmpty(), "keep_alive_time" to 0)) }
            else -> Http.error(400, "STRMGR400", "Unknown action ${call.param("action")}")
        }
    }

    /** Runs [block] for the profile in the path when the caller's token belongs to its account. */
    private fun owned(call: Call, block: (JsonObject, JsonObject) -> MockResponse): MockResponse {
        val user = store.holder(call.token, "platform") ?: return Http.unauthorized()
        val profile = store.profiles(user).firstOrNull { it.str("profile_id") == call.param("profile_id") }
            ?: return Http.error(403, "CORE4033", "Profile is not in this account")
        return block(user, profile)
    }

    private fun profileList(user: JsonObject): MockResponse {
        val profiles = store.profiles(user)
        val max = user["max_profiles"].asInt
        return Http.json(obj("profiles" to profiles, "profile_stat" to obj("max" to max, "registered" to profiles.size, "remaining" to max - profiles.size)))
    }

    private fun settings(profile: JsonObject): List<JsonObject> =
        store.settings[profile.str("profile_id")]?.map { it.asJsonObject } ?: data.objects("profile_settings")

    private fun deleteRecent(call: Call, recentId: String?): MockResponse = owned(call) { _, profile ->
        if (store.list(store.recents, profile.str("profile_id")).removeIf { it.str("recent_id") == recentId }) Http.empty()
        else Http.error(404, "CORE4046", "No such recent")
    }

    /** A retired app is shut down and a refused device model denied; else a version below the minimum must upgrade, one below the latest is offered the upgrade (optional) and the rest are allowed. */
    private fun upgrade(call: Call): MockResponse {
        val policy = data["upgrade"].asJsonObject
        val version = call.query("app_version") ?: return Http.error(400, "CORE4004", "app_version is required")
        if (policy.str("shutdown_message").isNotEmpty()) return Http.json(obj("action" to "shutdown", "message" to policy.str("shutdown_message"), "url" to policy.str("url")))
        if (call.query("platform").let { it != null && it != "android" } || call.query("device_model") in policy.strings("denied_device_models"))
            return Http.json(obj("action" to "deny", "message" to "This device is not supported", "url" to ""))
        return when {
            older(version, policy.str("minimum_version")) -> Http.json(obj("action" to "forced_upgrade", "message" to policy.str("force_message"), "url" to policy.str("url")))
            older(version, policy.str("latest_version")) -> Http.json(obj("action" to "optional", "message" to policy.str("suggest_message"), "url" to policy.str("url")))
            else -> Http.json(obj("action" to "allow", "message" to "", "url" to policy.str("url")))
        }
    }

    private fun older(a: String, b: String): Boolean {
        val x = a.split('.', '-').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.', '-').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d < 0
        }
        return false
    }

    private fun without(o: JsonObject, key: String) = o.deepCopy().apply { remove(key) }

    private companion object {
        const val KEEP_ALIVE = 60L
    }
}
