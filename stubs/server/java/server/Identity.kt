// Part of the operator backend stand-in (see Backend): the operator's OAuth host (/oauth/token,
// /api/mobi_id) and the platform identity service (/identity/v5/...): checks credentials against
// users.json, issues, refreshes, validates and revokes tokens, and checks PINs.
package server

import com.google.gson.JsonObject
import java.util.Base64
import okhttp3.mockwebserver.MockResponse
import server.Store.Companion.obj

class Identity(private val store: Store) {
    val routes = listOf(
        Route("POST", "/oauth/token", ::oauthToken),
        Route("GET", "/api/mobi_id") { call ->
            store.holder(call.token, "oauth")?.let { Http.json(obj("mobi_id" to it.str("mobi_id"))) } ?: Http.unauthorized()
        },
        Route("POST", "/identity/v5/oauth2/{cpv}/tokens.json", ::platformToken),
        Route("POST", "/identity/v5/idam/{cpv}/tokens.json", ::platformToken),
        Route("POST", "/identity/v5/idam/{cpv}/tokens/renew.json", ::platformToken),
        Route("POST", "/identity/v5/oauth2/{cpv}/autologin/refresh/tokens.json", ::platformToken),
        Route("POST", "/identity/v5/oauth2/{cpv}/autologin/tokens.json") { call ->
            if (call.body.str("grant_type") == "refresh_token") platformToken(call)
            // Signing in by the network a device is on needs the operator's access network.
            else Http.error(403, "IDAM4031", "Automatic sign-in is not available on this network")
        },
        Route("GET", "/identity/v5/idam/{cpv}/token/validate.json") { call ->
            val user = store.holder(call.query("token"), "platform") ?: return@Route Http.unauthorized()
            Http.json(obj("billing_id" to store.accountId(user), "account_id" to store.accountId(user), "user_id" to user.str("mobi_id"),
                "mobi_id" to user.str("mobi_id"), "username" to user.str("username"), "email" to user.str("username")))
        },
        Route("POST", "/identity/v5/idam/{cpv}/{billing_id}/logout.json") { call ->
            val user = store.holder(call.token, "platform") ?: return@Route Http.unauthorized()
            if (store.accountId(user) != call.param("billing_id")) return@Route Http.error(403, "IDAM4032", "Token does not belong to this account")
            store.revoke(call.token)
            Http.empty()
        },
        Route("POST", "/identity/v5/authmanager/{cpv}/pin/validate.json") { call ->
            val user = store.holder(call.token ?: call.query("access_token"), "platform") ?: return@Route Http.unauthorized()
            val pin = call.body.str("pin")
            val profilePin = store.profiles(user).firstOrNull { it.str("profile_id") == call.body.str("profile_id") }?.str("pin").orEmpty()
            if (pin.isNotEmpty() && (pin == store.accountPin(user) || pin == profilePin)) Http.json(store.issue(user, "platform"))
            else Http.error(401, "AM-110", "Incorrect PIN")
        },
    )

    /** The operator's own sign-in: the client in the Basic header, then the user's password or refresh token. */
    private fun oauthToken(call: Call): MockResponse {
        val client = call.header("Authorization")?.takeIf { it.startsWith("Basic ") }
            ?.let { String(Base64.getUrlDecoder().decode(it.removePrefix("Basic ").trim())) }
        val known = store.users.objects("clients").any { "${it.str("client_id")}:${it.str("client_secret")}" == client }
        if (!known) return Http.error(401, "IDAM4014", "Unknown client")
        return grant(call.body, "oauth")
    }

    /** The platform token, for an OAuth assertion of the operator's sign-in, a password or a refresh token. */
    private fun platformToken(call: Call): MockResponse {
        val body = call.body
        if (body.str("grant_type") != "ext_assertion") return grant(body, "platform")
        val user = store.holder(body.str("ext_assertion"), "oauth") ?: return Http.error(401, "IDAM4013", "Invalid or expired assertion")
        val credential = body.str("ext_credential")
        // The credential is the user's mobi_id, or, when a session is renewed, the device's address as the backend sees it.
        if (credential != user.str("mobi_id") && credential != (call.header("X-Forwarded-For")?.substringBefore(',')?.trim() ?: "127.0.0.1"))
            return Http.error(401, "IDAM4013", "Assertion does not match the credential")
        return active(user) ?: Http.json(store.issue(user, "platform"))
    }

    private fun grant(body: JsonObject, kind: String): MockResponse = when (body.str("grant_type")) {
        "refresh_token" -> store.refresh(body.str("refresh_token"), kind)?.let { Http.json(it) }
            ?: Http.error(401, "IDAM4012", "Invalid or spent refresh token")
        "password", "" -> {
            val user = store.userNamed(body.str("username").ifEmpty { body.str("email") })
            if (user == null || user.str("password") != body.str("password")) Http.error(401, "IDAM4013", "Incorrect username or password")
            else active(user) ?: Http.json(store.issue(user, kind))
        }
        else -> Http.error(400, "IDAM4000", "Unsupported grant_type ${body.str("grant_type")}")
    }

    /** Refuses an account that is not in good standing, null when it is. */
    private fun active(user: JsonObject): MockResponse? = when (user.str("status")) {
        "enabled" -> null
        "suspended" -> Http.error(403, "IDM4010", "Account is suspended")
        "disabled" -> Http.error(403, "IDM4011", "Account is disabled")
        else -> Http.error(403, "IDM4012", "Account is deleted")
    }
}
