// Part of the operator backend stand-in (see Backend): the aggregator (/aggregator/v1/...: tiles, tile
// lists, promotizr tiles, scheduled series episodes) and the PCD featured screens (/pcd/v1/...),
// built from tiles.json and resolved against the guide's catalogue when asked.
package server

import com.google.gson.JsonObject
import java.util.Base64
import okhttp3.mockwebserver.MockResponse
import server.Store.Companion.obj

class Tiles(private val store: Store, private val guide: Guide) {
    private val data = store.tiles
    private val aggregator = "/aggregator/v1"

    val routes = listOf(
        Route("GET", "$aggregator/tile/{tile}.json") { call -> tile(call.param("tile"), call)?.let { Http.json(it) } ?: missing(call) },
        Route("GET", "$aggregator/screen/{screen}/tile/{tile}.json") { call -> tile(call.param("tile"), call)?.let { Http.json(it) } ?: missing(call) },
        Route("GET", "$aggregator/promotizr/{screen}/tile/{tile}.json") { call ->
            (tile("${call.param("screen")}-${call.param("tile")}", call) ?: tile(call.param("tile"), call))?.let { Http.json(it) } ?: missing(call)
        },
        Route("GET", "$aggregator/v2/tilelist/{list}.json") { call -> tileList(call.param("list"), call) },
        Route("GET", "$aggregator/v2/promotizr/{screen}/tilelist/{list}.json") { call ->
            tileList(call.param("screen").takeIf { data["tile_lists"].asJsonObject.has(it) } ?: call.param("list"), call)
        },
        Route("GET", "$aggregator/profile/{profile_id}/scheduled_episodes.json") { call ->
            if (store.holder(call.token, "platform") == null) return@Route Http.unauthorized()
            val episodes = call.queryList("series_ids").flatMap { guide.upcoming(it) }.map { p ->
                obj("program_id" to p.str("id"), "shared_ref_id" to p.str("shared_ref_id"), "series_id" to p.str("series_id"),
                    "channel_id" to p.str("channel_id"), "program_start_time" to p["start_time"], "program_end_time" to p["end_time"])
            }
            Http.json(obj("scheduled_episode" to episodes))
        },
        Route("GET", "/pcd/v1/screens/{cpv}/{profile_id}/screen.json") { call ->
            val id = call.query("screen_id") ?: "home"
            val screen = data["screens"].asJsonObject[id]?.asJsonObject ?: return@Route missing(call)
            val names = screen.strings("carousels")
            val from = call.query("cursor")?.toIntOrNull() ?: call.query("offset")?.toIntOrNull() ?: 0
            val size = (call.query("size") ?: call.query("length"))?.toIntOrNull()?.takeIf { it > 0 } ?: names.size
            Http.json(obj("id" to id, "name" to screen.str("name"), "carousels" to names.drop(from).take(size).mapNotNull { carousel(it, null) },
                "next_page_cursor" to if (from + size < names.size) (from + size).toString() else ""))
        },
        Route("GET", "/pcd/v1/carousels/{cpv}/{profile_id}/{carousel}.json") { call ->
            carousel(call.param("carousel"), call.query("max_entities")?.toIntOrNull())?.let { Http.json(it) } ?: missing(call)
        },
    )

    private fun missing(call: Call): MockResponse = Http.error(404, "AGG4040", "Nothing curated at ${call.path}")

    /** The curated items of a tile, or those its query finds in the catalogue. */
    private fun items(name: String): List<Pair<String, JsonObject>>? {
        val tile = data["tiles"].asJsonObject[name]?.asJsonObject ?: return null
        // A tile of pictures (the profile avatars): each an image served as a thumbnail under its id.
        tile["images"]?.let { ids -> return ids.asJsonArray.map { "image" to obj("id" to it.asString, "name" to it.asString, "thumbnail_id" to it.asString) } }
        val catalogue = guide.catalogue() + data["external"].asJsonObject.entrySet().map { (ref, item) -> "external" to item.asJsonObject.deepCopy().apply { addProperty("ref", ref) } }
        tile["query"]?.asJsonObject?.let { q ->
            val types = q.str("ref_types").split(',')
            return catalogue.filter { (type, item) -> type in types && (q.str("on_now") != "true" || item["is_live"]?.asBoolean == true) }
        }
        return tile.strings("items").mapNotNull { ref ->
            catalogue.firstOrNull { (type, item) -> "$type:${item.str("ref").ifEmpty { item.str("id") }}" == ref }
        }
    }

    /** A tile with its items; "params" carries the client's filters, URL-safe Base64 encoded JSON. */
    private fun tile(name: String, call: Call): JsonObject? {
        val found = items(name) ?: return null
        val params = call.query("params")?.let { runCatching { String(Base64.getUrlDecoder().decode(it)) }.getOrNull() }.orEmpty()
        val length = Regex("\"?length\"?[=:]\"?(\\d+)").find(params)?.groupValues?.get(1)?.toInt() ?: call.query("length")?.toIntOrNull() ?: 20
        return obj("id" to name, "tile_name" to data["tiles"].asJsonObject[name].asJsonObject.str("tile_name"), "tile_query" to data["tiles"].asJsonObject[name].asJsonObject.str("tile_query").ifEmpty { params },
            "tile_items" to found.take(length).map(::tileItem))
    }

    private fun tileList(name: String, call: Call): MockResponse {
        val names = data["tile_lists"].asJsonObject[name]?.asJsonArray?.map { it.asString } ?: return missing(call)
        return Http.json(obj("tiles" to names.mapNotNull { tile(it, call) }))
    }

    private fun tileItem(found: Pair<String, JsonObject>): JsonObject {
        val (type, item) = found
        val channel = guide.catalogue().firstOrNull { it.first == "channel" && it.second.str("id") == item.str("channel_id").ifEmpty { if (type == "channel") item.str("id") else "" } }?.second
        return obj("id" to item.str("id"), "identifier" to item.str("id"), "type" to if (type == "program" && item["is_live"].asBoolean) "live" else type,
            "ref_id" to item.str("id"), "ref_type" to type, "title" to item.str("name"), "description" to item.str("description"),
            "image_url" to "https://secure.tvplatform.test/guide/v5.2/thumbnail/${item.str("thumbnail_id")}", "channel_id" to channel?.str("id"), "thumbnail_id" to item.str("thumbnail_id").ifEmpty { null },
            "channel_number" to channel?.str("tuner_position"), "channel" to channel, "start_time" to (item["start_time"]?.asLong ?: 0),
            "end_time" to (item["end_time"]?.asLong ?: 0), "duration" to (item["duration"]?.asLong ?: 0), "year" to item.str("year"),
            "network" to item.str("network"), "genre_list" to item.strings("genre_list"),
            "child_protection_rating" to item.str("child_protection_rating"), "actors_list" to item.strings("actors_list"),
            "is_catchup_enabled" to (item["is_catchup_enabled"]?.asBoolean ?: false), "is_startover_enabled" to (item["is_startover_enabled"]?.asBoolean ?: false),
            "offers" to (item["offers"] ?: Store.json(emptyList<String>())), "extended_properties" to item["extended_properties"])
    }

    private fun carousel(name: String, max: Int?): JsonObject? {
        val found = items(name) ?: return null
        return obj("name" to name, "title" to data["tiles"].asJsonObject[name].asJsonObject.str("tile_name"), "path" to name,
            "content_list" to found.take(max ?: found.size).map { (type, item) -> obj("ref_type" to type, "ref_id" to item.str("id"), "name" to item.str("name"), type to item) })
    }
}
