// Part of the operator backend stand-in (see Backend): the guide service (/guide/v5*/...) and the
// core v5.3 recording calls: channels and programs (each channel's schedule in guide.json laid on the
// clock around now), search and suggestions, on-demand movies and series, shared refs, networks,
// persons, recommendations, catch-up, thumbnails, and the recordings and series recordings a
// profile asks for, within its DVR allowance.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import server.Store.Companion.obj

class Guide(private val store: Store) {
    private val data = store.guide
    private val channels = data.objects("channels")
    private val vods: List<JsonObject> = data.objects("vod").map(::vod) +
        data.objects("series").flatMap { s -> s.objects("episodes").map { e -> vod(e, s) } }
    private val series: List<JsonObject> = data.objects("series").map(::series)
    private val recording = "/guide/v5/recording/{cpv}/default"

    init {
        // The recordings the operator's network DVR already holds (guide.json): the program the channel aired that many
        // hours ago, recorded for the profile and sold under the offers the entry names.
        for (held in data.objects("recordings")) {
            val aired = store.now() - held["aired_hours_ago"].asLong * 3600
            val p = programs(channelsNamed(listOf(held.str("channel_id"))).single(), aired, aired + 1).single()
            store.list(store.recordings, held.str("profile_id")) += recordingOf(p, held.str("profile_id")).apply { add("offers", held["offers"]); add("sku_id", skus(held)) }
        }
    }

    val routes = listOf(
        Route("GET", "/guide/v5/program/{cpv}/default/programs.json") { call ->
            val ids = call.queryList("programs")
            val found = if (ids.isNotEmpty()) ids.mapNotNull(::program) else {
                val start = call.query("start-time")?.toLong()?.takeIf { it > 0 } ?: store.now()
                val end = start + (call.query("timeslice")?.toLong()?.takeIf { it > 0 } ?: 3 * 3600)
                channelsNamed(call.queryList("channels")).flatMap { programs(it, start, end) }
            }
            Http.json(obj("programs" to found.drop(call.query("offset")?.toInt() ?: 0), "total" to found.size))
        },
        Route("GET", "$recording/programs.json") { call -> Http.json(obj("programs" to call.queryList("programIds").mapNotNull(::program))) },
        Route("GET", "/guide/v5.1/search/{cpv}/search.json") { call -> hits(call, shared = false, details = false) },
        Route("GET", "/guide/v5.1/search/{cpv}/search/details.json") { call -> hits(call, shared = false, details = true) },
        Route("GET", "/guide/v5.1/search/{cpv}/search/shared.json") { call -> hits(call, shared = true, details = false) },
        Route("GET", "/guide/v5.1/search/{cpv}/search/shared/details.json") { call -> hits(call, shared = true, details = true) },
        Route("GET", "/guide/v5.2/search/{cpv}/search/shared/details.json") { call -> hits(call, shared = true, details = true) },
        Route("GET", "/guide/v5.1/search/{cpv}/search/suggest.json") { call ->
            val q = call.query("q")?.lowercase().orEmpty()
            val found = search(call).filter { it.second.str("name").lowercase().contains(q) }
                .map { (type, item) -> obj("name" to item.str("name"), "ref_type" to type, "ref_id" to item.str("id")) }.distinctBy { it.str("name") }
            Http.json(obj("search_suggestions" to found.take(call.query("length")?.toInt()?.takeIf { it > 0 } ?: 10)))
        },
        Route("GET", "/guide/v5/lineup/{cpv}/default/ondemand/inventories.json") { call ->
            val ids = call.queryList("inventory_ids")
            Http.json(obj("inventories" to vods.filter { ids.isEmpty() || it.str("id") in ids }))
        },
        Route("GET", "/guide/v5/lineup/{cpv}/default/ondemand/series.json") { call -> seriesNamed(call.queryList("series_ids")) },
        Route("GET", "/guide/v5.2/lineup/{cpv}/series/details.json") { call -> seriesNamed(call.queryList("series_ids")) },
        Route("GET", "/guide/v5.1/lineup/series.json") { call -> seriesNamed(call.queryList("series_ids")) },
        Route("GET", "/guide/v5.1/lineup/{cpv}/shared_ref/details.json") { call -> sharedRefs(call) },
        Route("GET", "/guide/v5.2/lineup/{cpv}/shared_ref/details.json") { call -> sharedRefs(call) },
        Route("GET", "/guide/v5/lineup/{cpv}/default/network.json") { call ->
            val wanted = call.queryList("networks")
            Http.json(obj("networks" to data.objects("networks").filter { wanted.isEmpty() || it.str("network") in wanted }))
        },
        Route("GET", "/guide/v5/{cpv}/persons.json") { call ->
            val ids = call.queryList("person_ids")
            val q = (call.query("q") ?: call.query("name"))?.lowercase()
            Http.json(obj("persons" to data.objects("persons").filter { p ->
                (ids.isEmpty() || p.str("person_id") in ids) && (q == null || p.str("person_name").lowercase().contains(q))
            }))
        },
        Route("GET", "/guide/v5/recommendations/{cpv}/default/content/recommendation.json") { call ->
            Http.json(obj("hits" to related(call.query("ref_id"), call.query("genre")).map(::hit), "total" to 0))
        },
        Route("GET", "/guide/v5.1/recommendations/{cpv}/profile/{profile_id}/content/{ref}/recommendation.json") { call ->
            recommendations(related(call.param("ref"), call.query("genre")), call)
        },
        Route("GET", "/guide/v5/recommendations/{cpv}/default/profile/{profile_id}/recommendation.json") { call ->
            Http.json(obj("hits" to forYou(call.param("profile_id"), call.query("genre")).map(::hit)))
        },
        Route("GET", "/guide/v5.1/recommendations/{cpv}/profile/{profile_id}/recommendation.json") { call ->
            recommendations(forYou(call.param("profile_id"), call.query("genre")), call)
        },
        Route("GET", "/guide/v5.1/recommendations/{cpv}/popular.json") { call ->
            val watched = store.recents.values.flatten().groupingBy { it.str("ref_id") }.eachCount()
            recommendations(catalogue().sortedByDescending { watched[it.second.str("id")] ?: 0 }, call)
        },
        // The network DVR records a start-over program as it airs (start-over plays it from there), an aired one for catch-up.
        Route("GET", "$recording/catchup/recording_details.json") { call ->
            val past = call.queryList("program_ids").mapNotNull(::program)
                .filter { it["start_time"].asLong <= store.now() && if (it["end_time"].asLong > store.now()) it["is_startover_enabled"].asBoolean
                    else it["is_catchup_enabled"].asBoolean && it["end_time"].asLong > store.now() - it["catchup_duration"].asLong }
            Http.json(obj("recording" to past.map { p -> recordingOf(p, "") }))
        },
        Route("GET", "$recording/{profile_id}/all.json") { call ->
            mine(call) { profile ->
                Http.json(obj("recordings" to obj("recording" to filtered(call, profile)),
                    "series_recordings" to obj("series_recording" to store.list(store.seriesRecordings, profile))))
            }
        },
        Route("GET", "$recording/{profile_id}/single.json") { call -> mine(call) { profile -> Http.json(obj("recording" to filtered(call, profile))) } },
        Route("POST", "$recording/{profile_id}/single.json", ::manageRecording),
        Route("GET", "$recording/{profile_id}/series/{series_id}.json") { call ->
            mine(call) { _ -> seriesOf(call.param("series_id"))?.let { Http.json(it) } ?: Http.error(404, "GUIDE4041", "No such series") }
        },
        Route("GET", "$recording/{profile_id}/usage_summary.json") { call -> mine(call) { profile -> Http.json(usage(profile)) } },
        Route("POST", "/guide/v5.1/recording/{cpv}/default/{profile_id}/series.json") { call -> mine(call) { profile -> saveSeries(call, profile, create = true) } },
        Route("PUT", "/guide/v5.1/recording/{cpv}/default/{profile_id}/series.json") { call -> mine(call) { profile -> saveSeries(call, profile, create = false) } },
        Route("DELETE", "/guide/v5.1/recording/{cpv}/default/{profile_id}/series.json") { call ->
            mine(call) { profile ->
                val seriesId = call.query("series_id") ?: return@mine Http.error(400, "REC4001", "series_id is required")
                val channel = call.query("channel_id")
                val gone = store.list(store.seriesRecordings, profile).filter { it.str("series_id") == seriesId && (channel == null || it.str("channel_id") == channel) }
                store.list(store.seriesRecordings, profile).removeAll(gone.toSet())
                store.list(store.recordings, profile).removeIf { r ->
                    r["start_time"].asLong > store.now() && gone.any { it.str("id") == r.str("series_recording_id") }
                }
                Http.json(obj("cancel_series_channel_info" to gone.map { obj("series_id" to seriesId, "channel_id" to it.str("channel_id")) }))
            }
        },
        Route("GET", "/core/v5.3/recording/{cpv}/seriesRecordings/{profile_id}/detail.json") { call ->
            mine(call) { profile -> Http.json(obj("series_recording_details" to store.list(store.seriesRecordings, profile))) }
        },
        Route("GET", "/core/v5.3/recording/{cpv}/recordings/{profile_id}/summary.json") { call ->
            mine(call) { profile ->
                val all = current(profile)
                val from = call.query("nextPageCursor")?.toIntOrNull() ?: 0
                val next = if (from + PAGE < all.size) (from + PAGE).toString() else ""
                Http.json(obj("recording_summaries" to all.drop(from).take(PAGE), "next_page_cursor" to next))
            }
        },
        Route("GET", "/core/v5.3/recording/{cpv}/recordings/{profile_id}/detail/{program_id}.json") { call ->
            mine(call) { profile ->
                current(profile).firstOrNull { it.str("program_id") == call.param("program_id") }?.let { Http.json(it) }
                    ?: Http.error(404, "REC4040", "No recording of this program")
            }
        },
        Route("GET", "/guide/v5/thumbnail/{all}") { call -> thumbnail(call) },
        Route("GET", "/guide/v5.2/thumbnail/{all}") { call -> thumbnail(call) },
    )

    // ---- catalogue ----

    private fun channel(c: JsonObject) = c.deepCopy().apply {
        remove("schedule")
        addProperty("type", "channel")
        addProperty("media_class", "tv")
        addProperty("media_aspect_ratio", "16:9")
        addProperty("thumbnail_id", "logo-${c.str("id")}")
        add("thumbnail_formats", FORMATS)
        addProperty("has_program_data", true)
        addProperty("is_out_of_home_playback_enabled", true)
        addProperty("provider_id", "default")
        addProperty("region", c.strings("regions").first())
        addProperty("channel_number", c["tuner_position"].asLong)
        add("sku_ids", skus(c))
    }

    /** The ids of the offers an item is sold under: its SKUs, as the app's purchase check (VendingManager.resolveOfferId) reads them. */
    private fun skus(item: JsonObject) = Store.json(item.objects("offers").map { it.str("offer_id") })

    private fun channelsNamed(ids: List<String>) = channels.filter { ids.isEmpty() || it.str("id") in ids }

    private fun vod(v: JsonObject, s: JsonObject? = null) = v.deepCopy().apply {
        remove("episodes")
        addProperty("type", "vod")
        addProperty("media_class", "vod")
        addProperty("media_aspect_ratio", "16:9")
        // Each on-demand item has its own shared ref (an episode too: the series has its own).
        addProperty("shared_ref_id", v.str("id"))
        addProperty("thumbnail_id", v.str("id"))
        add("thumbnail_formats", FORMATS)
        if (s == null) add("images", poster(v.str("id")))
        addProperty("runtime", v["duration"].asLong)
        addProperty("start_of_availability", store.now() - 30 * DAY)
        addProperty("expires", store.now() + 365 * DAY)
        if (str("media_id").isEmpty()) addProperty("media_id", "${v.str("id")}-m")
        add("media", Store.json(listOf(mapOf("artifact_type" to "hls", "media_class" to "vod", "media_id" to str("media_id"),
            "media_aspect_ratio" to "16:9", "duration" to v["duration"].asString))))
        if (s != null) for (k in listOf("genre_list", "category", "child_protection_rating", "actors_list", "network")) if (!has(k)) add(k, s[k])
        if (s != null) { addProperty("series_id", s.str("id")); addProperty("series_name", s.str("name")) }
        add("provider_networks", Store.json(listOf(str("network"))))
        add("sku_ids", skus(v))
    }

    /** A film's or a series' poster (the phone's grids show it), served as its thumbnail. */
    private fun poster(id: String) = Store.json(listOf(mapOf("id" to id, "name" to "poster", "formats" to listOf("PNG"))))

    private fun series(s: JsonObject) = s.deepCopy().apply {
        remove("episodes")
        addProperty("type", "series")
        addProperty("series_id", s.str("id"))
        addProperty("series_name", s.str("name"))
        addProperty("shared_ref_id", s.str("id"))
        addProperty("thumbnail_id", s.str("id"))
        add("thumbnail_formats", FORMATS)
        add("images", poster(s.str("id")))
        if (s.has("network")) add("provider_networks", Store.json(listOf(s.str("network"))))
    }

    /** The programs of a channel that overlap [from, to): its schedule repeated from a midnight some days back. */
    private fun programs(c: JsonObject, from: Long, to: Long): List<JsonObject> {
        val schedule = c.objects("schedule")
        val anchor = (store.now() / DAY - data["schedule_days_back"].asLong) * DAY
        val last = (store.now() / DAY + data["schedule_days_ahead"].asLong) * DAY
        val cycle = schedule.sumOf { it["minutes"].asLong * 60 }
        val out = mutableListOf<JsonObject>()
        var round = maxOf(0, (from - anchor) / cycle)
        var t = anchor + round * cycle
        while (t < minOf(to, last)) {
            for (s in schedule) {
                val length = s["minutes"].asLong * 60
                if (t + length > from && t < to) out += program(c, s, t, length, round)
                t += length
            }
            round++
        }
        return out
    }

    private fun program(c: JsonObject, s: JsonObject, start: Long, length: Long, round: Long): JsonObject {
        val seriesId = s.str("series_id")
        val now = store.now()
        // A series' airings go on from the season 1 episodes its on-demand catalogue holds (those numbers are the catalogue's episodes).
        val held = vods.count { it.str("series_id") == seriesId && it.str("season_number") == "1" }
        // An episode's airings share the episode's ref (series, season 1, episode number); a film's the film's.
        val episode = if (seriesId.isEmpty()) "" else (round % 50 + 1 + held).toString()
        val sharedRef = if (seriesId.isNotEmpty()) "$seriesId-s1e$episode" else vods.firstOrNull { it.str("name") == s.str("name") }?.str("id") ?: "sr-" + s.str("name").lowercase().replace(Regex("\\W+"), "-")
        return obj("id" to "${c.str("id")}.$start", "name" to s.str("name"), "description" to s.str("description"), "type" to "program",
            "start_time" to start, "end_time" to start + length, "duration" to length, "channel_id" to c.str("id"),
            "genre_list" to s["genre"], "category" to c["category"], "year" to s.str("year"),
            "series_id" to seriesId, "series_name" to if (seriesId.isEmpty()) "" else s.str("name"), "is_episode" to seriesId.isNotEmpty(),
            "season_number" to if (seriesId.isEmpty()) "" else "1", "episode_number" to episode,
            "child_protection_rating" to s.str("rating"), "allow_recording" to c["is_recording_enabled"].asBoolean,
            "is_recording_enabled" to c["is_recording_enabled"].asBoolean, "is_catchup_enabled" to c["is_catchup_enabled"].asBoolean,
            "catchup_duration" to DAY, "is_timeshift_enabled" to c["is_timeshift_enabled"].asBoolean, "timeshift_duration" to 3600,
            "is_startover_enabled" to c["is_timeshift_enabled"].asBoolean, "is_live" to (start <= now && now < start + length),
            "thumbnail_id" to "${c.str("id")}-${sharedRef}", "shared_ref_id" to sharedRef, "linked_channel_number" to c["tuner_position"].asLong, "provider_networks" to listOf(c.str("network")),
            "media_aspect_ratio" to "16:9", "regions" to c["regions"], "original_air_date" to start, "offers" to (c["offers"] ?: JsonArray()), "sku_ids" to skus(c), "thumbnail_formats" to FORMATS)
    }

    /** A program by its id, "<channel id>.<start>", as long as the channel's schedule places one there. */
    fun program(id: String): JsonObject? {
        val channel = channels.firstOrNull { it.str("id") == id.substringBeforeLast('.') } ?: return null
        val start = id.substringAfterLast('.').toLongOrNull() ?: return null
        return programs(channel, start, start + 1).firstOrNull { it["start_time"].asLong == start }
    }

    /** Upcoming programs of a series, within the schedule, on the given channels (all when empty). */
    fun upcoming(seriesId: String, channelIds: List<String> = emptyList()): List<JsonObject> =
        channelsNamed(channelIds).flatMap { programs(it, store.now(), store.now() + data["schedule_days_ahead"].asLong * DAY) }
            .filter { it.str("series_id") == seriesId && it["start_time"].asLong >= store.now() }

    // ---- search ----

    /** Everything searchable, as (ref_type, item); programs within the window asked for. */
    fun catalogue(call: Call? = null): List<Pair<String, JsonObject>> {
        val catchup = call?.query("catchup")?.toBoolean() == true
        val start = call?.query("start_time")?.toLong() ?: if (catchup) store.now() - DAY else store.now()
        val end = call?.query("end_time")?.toLong() ?: (start + (call?.query("timeslice")?.toLong() ?: if (catchup) DAY else 12 * 3600))
        val programs = channels.flatMap { programs(it, start, end) }.filter { !catchup || (it["is_catchup_enabled"].asBoolean && it["end_time"].asLong <= store.now()) }
        return channels.map { "channel" to channel(it) } + programs.map { "program" to it } + vods.map { "vod" to it } + series.map { "series" to it }
    }

    private fun search(call: Call): List<Pair<String, JsonObject>> {
        val types = call.queryList("ref_types").ifEmpty { listOf("channel", "program", "vod", "series") }
        val q = (call.query("q") ?: call.query("text"))?.lowercase()
        val regions = call.queryList("regions")
        val genres = (call.queryList("genre") + call.queryList("genres") + call.queryList("genre_list")).map { it.lowercase() }
        val excluded = call.queryList("exclude_genre").map { it.lowercase() }
        val categories = call.queryList("category").map { it.lowercase() }
        val channelIds = call.queryList("channels") + call.queryList("channel_ids") + call.queryList("channel_id")
        val seriesIds = call.queryList("series_ids") + call.queryList("series_id")
        val season = call.query("season_number")
        val ratings = call.queryList("child_protection_rating")
        val offers = call.queryList("offer_ids")
        val networks = call.queryList("provider_networks")
        val catchupEnabled = call.query("is_catchup_enabled")?.toBoolean()
        val found = catalogue(call).filter { (type, item) ->
            val itemGenres = item.strings("genre_list").map { it.lowercase() }
            type in types &&
                (q == null || listOf("name", "description", "series_name", "network").any { item.str(it).lowercase().contains(q) } ||
                    item.strings("actors_list").any { it.lowercase().contains(q) } || item.str("tuner_position") == q) &&
                (regions.isEmpty() || item.strings("regions").isEmpty() || item.strings("regions").any { it in regions }) &&
                (genres.isEmpty() || itemGenres.any { it in genres }) && itemGenres.none { it in excluded } &&
                (categories.isEmpty() || item.strings("category").any { it.lowercase() in categories }) &&
                (channelIds.isEmpty() || (item.str("channel_id").ifEmpty { item.str("id") }) in channelIds) &&
                (seriesIds.isEmpty() || item.str("series_id") in seriesIds) && (season == null || item.str("season_number") == season) &&
                (ratings.isEmpty() || item.str("child_protection_rating") in ratings) &&
                // Items sold under no offer are open to all; the others only under the offers asked for.
                (offers.isEmpty() || item.objects("offers").let { o -> o.isEmpty() || o.any { it.str("offer_id") in offers } }) &&
                (networks.isEmpty() || item.strings("provider_networks").any { it in networks }) &&
                (catchupEnabled == null || item["is_catchup_enabled"]?.asBoolean == catchupEnabled)
        }
        val sorted = when (call.query("sort_by")) {
            "channel_number", "linked_channel_number" -> found.sortedBy { (_, i) -> i["tuner_position"]?.asLong ?: i["linked_channel_number"]?.asLong ?: Long.MAX_VALUE }
            "start_time" -> found.sortedBy { (_, i) -> i["start_time"]?.asLong ?: 0 }
            "name", "title" -> found.sortedBy { (_, i) -> i.str("name") }
            else -> found
        }
        return if (call.query("sort_direction") == "desc") sorted.reversed() else sorted
    }

    private fun hits(call: Call, shared: Boolean, details: Boolean): MockResponse {
        var found = search(call)
        if (shared) found = found.groupBy { (type, item) -> if (type == "channel") "channel:" + item.str("id") else "ref:" + item.str("shared_ref_id") }
            .values.map { group -> if (group.first().first == "channel") group.first() else "shared_ref" to sharedRef(group.first().second.str("shared_ref_id"), group) }
        val offset = call.query("offset")?.toInt() ?: 0
        val length = call.query("length")?.toInt()?.takeIf { it > 0 } ?: 50
        val page = found.drop(offset).take(length)
        // The facets asked for (season_number, channel_id, provider_networks ...), each value with its count; else the count of each ref type.
        val facets = call.queryList("facets")
        val navigators = if (facets.isEmpty()) found.groupingBy { it.first }.eachCount().map { (k, v) -> obj("name" to k, "count" to v) }
        else facets.map { f ->
            val values = found.flatMap { (_, item) -> item.strings(f).ifEmpty { listOf(item.str(f)) } }.filter { it.isNotEmpty() }
            obj("name" to f, "count" to found.size, "entries" to values.groupingBy { it }.eachCount().toSortedMap().map { (k, v) -> obj("name" to k, "count" to v) })
        }
        return Http.json(obj("hits" to page.map { if (details) hit(it) else obj("ref_type" to it.first, "ref_id" to it.second.str("id"), "name" to it.second.str("name")) },
            "total" to found.size, "next_index" to if (offset + length < found.size) offset + length else -1, "navigators" to navigators))
    }

    fun hit(found: Pair<String, JsonObject>) = obj("ref_type" to found.first, "ref_id" to found.second.str("id"),
        "result" to obj("ref_type" to found.first, found.first to found.second))

    /** Groups what shares one shared ref id (a series, a film and its airings) under that id, its own item (the head) listed first. */
    private fun sharedRef(id: String, members: List<Pair<String, JsonObject>>): JsonObject {
        val head = members.firstOrNull { it.first != "program" }?.second ?: members.first().second
        return head.deepCopy().apply {
            addProperty("id", id)
            addProperty("type", "shared_ref")
            add("assets", Store.json(members.sortedBy { it.first == "program" }.map { (type, item) -> obj("ref_type" to type, "ref_id" to item.str("id"), "asset" to obj(type to item)) }))
        }
    }

    private fun sharedRefs(call: Call): MockResponse {
        val ids = call.queryList("shared_ref_ids")
        val all = catalogue().filter { it.first != "channel" } + channels.flatMap { programs(it, store.now() - DAY, store.now() + 2 * DAY) }.map { "program" to it }
        val refs = ids.mapNotNull { id -> all.filter { it.second.str("shared_ref_id") == id }.distinctBy { it.second.str("id") }.takeIf { it.isNotEmpty() }?.let { sharedRef(id, it) } }
        return Http.json(obj("shared_refs" to refs))
    }

    private fun seriesNamed(ids: List<String>): MockResponse = Http.json(obj("inventories" to if (ids.isEmpty()) series else ids.mapNotNull(::seriesOf)))

    /** A series by its id: an on-demand one, else one that the channels' schedules air. */
    private fun seriesOf(id: String): JsonObject? = series.firstOrNull { it.str("id") == id } ?: channels.flatMap { it.objects("schedule") }
        .firstOrNull { it.str("series_id") == id }?.let { s -> series(obj("id" to id, "name" to s.str("name"), "description" to s.str("description"),
            "genre_list" to s["genre"], "category" to listOf("tv"), "child_protection_rating" to s.str("rating"))) }

    /** Items that share a genre with the item named, best matches first, the item itself (a series with its episodes) left out. */
    private fun related(refId: String?, genre: String?): List<Pair<String, JsonObject>> {
        val all = catalogue().filter { it.first == "vod" || it.first == "series" }
        val genres = (all.firstOrNull { it.second.str("id") == refId || it.second.str("shared_ref_id") == refId }?.second?.strings("genre_list") ?: emptyList()) +
            listOfNotNull(genre)
        return all.filter { it.second.str("id") != refId && it.second.str("shared_ref_id") != refId && it.second.str("series_id") != refId }
            .map { it to it.second.strings("genre_list").count { g -> g in genres } }.filter { it.second > 0 }.sortedByDescending { it.second }.map { it.first }
    }

    /** What the profile has not watched yet, in the genres it watched most. */
    private fun forYou(profileId: String, genre: String?): List<Pair<String, JsonObject>> {
        val watched = store.list(store.recents, profileId).map { it.str("ref_id") }.toSet()
        val all = catalogue().filter { it.first == "vod" || it.first == "series" }
        val liked = all.filter { it.second.str("id") in watched }.flatMap { it.second.strings("genre_list") }.groupingBy { it }.eachCount()
        return all.filter { it.second.str("id") !in watched && (genre == null || genre in it.second.strings("genre_list")) }
            .sortedByDescending { it.second.strings("genre_list").sumOf { g -> liked[g] ?: 0 } }
    }

    /** A page of recommendations, kept to the kind (movie: films, series: series), networks and ratings the app asks for. */
    private fun recommendations(all: List<Pair<String, JsonObject>>, call: Call): MockResponse {
        val kind = call.query("recommendation_type")
        val networks = call.queryList("network")
        val ratings = call.queryList("parental_rating")
        val found = all.filter { (type, item) ->
            (kind == null || (kind == "movie" && type == "vod" && item.str("series_id").isEmpty()) || (kind == "series" && type == "series")) &&
                (networks.isEmpty() || item.strings("provider_networks").any { it in networks }) &&
                (ratings.isEmpty() || item.str("child_protection_rating") in ratings)
        }
        val offset = (call.query("start_index") ?: call.query("offset"))?.toInt() ?: 0
        val length = call.query("length")?.toInt()?.takeIf { it > 0 } ?: 20
        return Http.json(obj("hits" to found.drop(offset).take(length).map(::hit), "total" to found.size,
            "next_index" to if (offset + length < found.size) offset + length else -1,
            "recommendation" to found.drop(offset).take(length).map { obj("metadata_root_id" to it.second.str("id"), "ref_type" to it.first) }))
    }

    // ---- recordings ----

    /** Runs [block] with the profile in the path when the caller's token belongs to its account. */
    private fun mine(call: Call, block: (String) -> MockResponse): MockResponse {
        val user = store.holder(call.token, "platform") ?: return Http.unauthorized()
        val profile = call.param("profile_id")
        if (store.profiles(user).none { it.str("profile_id") == profile }) return Http.error(403, "CORE4033", "Profile is not in this account")
        return block(profile)
    }

    private fun recordingOf(p: JsonObject, profile: String) = obj("id" to store.nextId("rec"), "program_id" to p.str("id"), "profile_id" to profile,
        "name" to p.str("name"), "description" to p.str("description"), "channel_id" to p.str("channel_id"), "backend_channel_id" to p.str("channel_id"),
        "start_time" to p["start_time"], "end_time" to p["end_time"], "recording_start_time" to p["start_time"], "recording_end_time" to p["end_time"],
        "series_id" to p.str("series_id"), "series_name" to p.str("series_name"), "episode_number" to p.str("episode_number"), "shared_ref_id" to p.str("shared_ref_id"),
        "genre_list" to p["genre_list"], "category" to p["category"], "child_protection_rating" to p.str("child_protection_rating"),
        "thumbnail_id" to p.str("thumbnail_id"), "thumbnail_formats" to FORMATS, "media_class" to "recording", "media_aspect_ratio" to "16:9", "guide_provider" to "default",
        "expiry_time" to p["end_time"].asLong + 90 * DAY, "post_roll_duration" to "0", "recording_status" to "scheduled", "sku_id" to p["sku_ids"]).also {
        it.addProperty("media_id", it.str("id"))
        it.addProperty("rec_uid", it.str("id"))
    }

    /** The profile's recordings, series episodes scheduled in, each with its status as of now. */
    private fun current(profile: String): List<JsonObject> {
        val list = store.list(store.recordings, profile)
        for (sr in store.list(store.seriesRecordings, profile)) {
            val on = if (sr["is_series_across_all_channels"].asBoolean) emptyList() else listOf(sr.str("channel_id"))
            for (p in upcoming(sr.str("series_id"), on)) {
                if (list.none { it.str("program_id") == p.str("id") } &&
                    (sr["allow_repeat_recording"].asBoolean || list.none { it.str("series_id") == p.str("series_id") && it.str("name") == p.str("name") && it.str("episode_number") == p.str("episode_number") })) {
                    if (fits(profile, p)) list += recordingOf(p, profile).apply { addProperty("series_recording_id", sr.str("id")); addProperty("post_roll_duration", sr.str("post_roll_duration")) }
                }
            }
        }
        val now = store.now()
        list.forEach { r ->
            r.addProperty("recording_status", when {
                now < r["start_time"].asLong -> "scheduled"
                now < r["end_time"].asLong -> "ongoing"
                else -> "completed"
            })
        }
        return kept(profile).sortedBy { it["start_time"].asLong }
    }

    /** The profile's recordings; one sold under offers of its own is the profile's while the account holds one of them. */
    private fun kept(profile: String): List<JsonObject> {
        val owned = store.purchases(store.accountId(store.profileOwner(profile)!!)).map { it.str("offer_id") }
        return store.list(store.recordings, profile).filter { r -> r.objects("offers").let { o -> o.isEmpty() || o.any { it.str("offer_id") in owned } } }
    }

    private fun filtered(call: Call, profile: String): List<JsonObject> {
        val status = call.queryList("status")
        val programs = call.queryList("programIds")
        val series = call.queryList("seriesIds")
        val shared = call.queryList("sharedRefIds")
        val devices = call.queryList("clientDeviceIds")
        return current(profile).filter { r ->
            (status.isEmpty() || r.str("recording_status") in status) && (programs.isEmpty() || r.str("program_id") in programs) &&
                (series.isEmpty() || r.str("series_id") in series) && (shared.isEmpty() || r.str("shared_ref_id") in shared) &&
                (devices.isEmpty() || r.str("client_device_id") in devices)
        }
    }

    /** Hours used, left and allowed (-1 unlimited, 0 no DVR). */
    private fun usage(profile: String): JsonObject {
        val allowed = store.profileOwner(profile)!!["dvr_hours"].asLong
        val used = kept(profile).filter { it["start_time"].asLong <= store.now() }
            .sumOf { minOf(store.now(), it["end_time"].asLong) - it["start_time"].asLong } / 3600
        return obj("time_used" to used, "time_available" to if (allowed < 0) -1 else maxOf(0, allowed - used), "time_alloted" to allowed)
    }

    /** Whether the program fits in what is left of the profile's DVR hours, counting what is booked. */
    private fun fits(profile: String, p: JsonObject): Boolean {
        val allowed = store.profileOwner(profile)!!["dvr_hours"].asLong
        if (allowed < 0) return true
        val booked = kept(profile).sumOf { it["end_time"].asLong - it["start_time"].asLong }
        return booked + p["duration"].asLong <= allowed * 3600
    }

    private fun manageRecording(call: Call): MockResponse = mine(call) { profile ->
        val input = call.body
        val list = store.list(store.recordings, profile)
        val existing = list.firstOrNull { it.str("id") == input.str("recording_id") || (input.str("program_id").isNotEmpty() && it.str("program_id") == input.str("program_id")) }
        when (call.query("action")) {
            "create" -> {
                if (existing != null) return@mine Http.json(existing)
                val p = program(input.str("program_id")) ?: return@mine Http.error(404, "REC4041", "No such program")
                if (!p["is_recording_enabled"].asBoolean) return@mine Http.error(403, "REC4032", "This channel can't be recorded")
                if (p["end_time"].asLong <= store.now()) return@mine Http.error(400, "REC4002", "The program has ended")
                if (store.profileOwner(profile)!!["dvr_hours"].asLong == 0L) return@mine Http.error(403, "REC4030", "No recording service on this account")
                if (!fits(profile, p)) return@mine Http.error(403, "REC4031", "Not enough recording space")
                val r = recordingOf(p, profile).apply {
                    addProperty("client_device_id", input.str("client_device_id"))
                    addProperty("post_roll_duration", input.str("post_roll_duration").ifEmpty { "0" })
                }
                list += r
                Http.json(r)
            }
            "delete", "cancel" -> existing?.let { list.remove(it); Http.json(it) } ?: Http.error(404, "REC4040", "No such recording")
            "update" -> existing?.let { it.addProperty("post_roll_duration", input.str("post_roll_duration")); Http.json(it) } ?: Http.error(404, "REC4040", "No such recording")
            else -> Http.error(400, "REC4003", "Unknown action ${call.query("action")}")
        }
    }

    private fun saveSeries(call: Call, profile: String, create: Boolean): MockResponse {
        val seriesId = call.body.str("series_id")
        val infos = call.body.objects(if (create) "create_series_channel_info" else "update_series_channel_info")
            .ifEmpty { listOf(obj("channel_id" to "", "is_series_across_all_channels" to true, "allow_repeat_recording" to false, "post_roll_duration" to 0)) }
        if (seriesOf(seriesId) == null) return Http.error(404, "REC4042", "No such series")
        if (store.profileOwner(profile)!!["dvr_hours"].asLong == 0L) return Http.error(403, "REC4030", "No recording service on this account")
        val list = store.list(store.seriesRecordings, profile)
        val saved = infos.map { info ->
            val channel = info.str("channel_id")
            val sr = list.firstOrNull { it.str("series_id") == seriesId && it.str("channel_id") == channel }
                ?: obj("id" to store.nextId("srec"), "series_id" to seriesId, "channel_id" to channel, "profile_id" to profile,
                    "name" to seriesOf(seriesId)?.str("name"),
                    "creation_time" to store.now()).also { list += it }
            sr.addProperty("allow_repeat_recording", info["allow_repeat_recording"]?.asBoolean ?: false)
            sr.addProperty("post_roll_duration", info.str("post_roll_duration").ifEmpty { "0" })
            sr.addProperty("is_series_across_all_channels", info["is_series_across_all_channels"]?.asBoolean ?: channel.isEmpty())
            obj("channel_id" to channel, "series_recording" to sr)
        }
        current(profile)
        return Http.json(obj("series_id" to seriesId, "series_recording_info" to saved))
    }

    /** A small solid PNG whose colour follows the image id. */
    private fun thumbnail(call: Call): MockResponse {
        val image = BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(call.path.hashCode() or 0x404040)
        g.fillRect(0, 0, 16, 9)
        g.dispose()
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
    }

    private companion object {
        const val DAY = 86_400L
        const val PAGE = 50
        /** The image formats each item's thumbnail is served in (ImageData's format). */
        val FORMATS = JsonArray().apply { add("PNG") }
    }
}
