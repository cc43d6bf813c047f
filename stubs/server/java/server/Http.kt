// Part of the operator backend stand-in (see Backend): one request as the routes see it, the path
// patterns they answer, and the JSON answers they give.
package server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class Call(request: RecordedRequest) {
    val method: String = request.method ?: "GET"
    private val headers = request.headers

    /** The request line names the whole URL when it came through the plain HTTP proxy. */
    val url: HttpUrl = request.requestLine.split(" ")[1].let { target ->
        if (target.startsWith("http")) target.toHttpUrl() else "https://${request.getHeader("Host")}$target".toHttpUrl()
    }
    val path: String = url.pathSegments.joinToString("/", "/")
    private val text: String = request.body.readUtf8()
    var params: Map<String, String> = emptyMap()

    fun param(name: String): String = params.getValue(name)
    fun query(name: String): String? = url.queryParameter(name)?.takeIf { it.isNotEmpty() }
    fun queryList(name: String): List<String> = query(name)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
    fun header(name: String): String? = headers[name]

    /** The JSON body, an empty object when there is none. */
    val body: JsonObject by lazy { if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject }

    /** The token of the Authorization header, sent with or without "Bearer ". */
    val token: String? get() = header("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
}

class Route(val method: String, pattern: String, val handler: (Call) -> MockResponse) {
    private val names = mutableListOf<String>()

    /** {cpv} stands for the carrier/product/version segments, {all} for the rest of the path, any other {name} for one segment. */
    private val regex = Regex(Regex("\\{(\\w+)}|[^{]+").findAll(pattern).joinToString("") { m ->
        val name = m.groups[1]?.value ?: return@joinToString Regex.escape(m.value)
        names += name
        when (name) { "cpv" -> "([^/]+/[^/]+/[^/]+)"; "all" -> "(.+)"; else -> "([^/]+)" }
    })

    fun match(call: Call): Map<String, String>? =
        if (call.method != method) null else regex.matchEntire(call.path)?.let { names.zip(it.groupValues.drop(1)).toMap() }
}

object Http {
    val gson = Gson()

    fun json(body: Any?, code: Int = 200): MockResponse = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(if (body is JsonElement) body.toString() else gson.toJson(body))

    fun empty(code: Int = 204): MockResponse = MockResponse().setResponseCode(code)

    /** The platform's error body, read by the app as ErrorWrapper. */
    fun error(code: Int, errorCode: String, message: String): MockResponse =
        json(mapOf("error_code" to errorCode, "error_message" to message, "error_detail" to message), code)

    fun unauthorized(): MockResponse = error(401, "IDAM4001", "Missing, unknown or expired access token")
}
