/*
 * Builds a JWT signed with SHA256withRSA for the Keyed interface, from a map of string keys to
 * string values. getKey first calls loadConfiguration. That fills the shared configuration field
 * from the operator path or, when that leaves it null or empty, from a raw resource decrypted with
 * ConfigDecryptor. createPrivateKey then reads private_key from the same map. getKey combines
 * private_key_id, client_email and the server clock into a header and payload, signs them, and
 * returns the three dot-joined parts, or an empty string on any failure.
 */
package app.auth

import android.content.Context
import android.util.Base64
import app.auth.jwt.JwtHeader
import app.auth.jwt.JwtPayload
import app.di.DependencyComponent
import app.helpers.ConfigDecryptor
import com.symerex.client.auth.LogProvider.Logger2
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.util.ServerClock
import com.torvatro.kmm.reta.api.Keyed
import java.io.BufferedReader
import java.io.InputStreamReader
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Generates the JWT token for reta client using the operator's host configuration
 * or the bundled pubsub_client_configuration raw resource.
 */
class RetaJwtTokenProvider(
    private val context: Context,
    private val logger: Logger2?,
) : Keyed {

    /**
     * Written by loadConfiguration and read by createPrivateKey and getKey; once it holds a
     * non-empty map, later loadConfiguration calls skip the raw-resource fallback unless the
     * operator path replaces it.
     */
    var configuration: Map<String, String>? = null

    /**
     * Returns header.payload.signature with each part Base64url-encoded. It returns an empty
     * string when the key, the key id or the client email is missing, or when any step throws.
     */
    override fun getKey(): String {
        return try {
            // Runs on every call, so the configuration is reloaded for each token.
            loadConfiguration()
            val privateKey = createPrivateKey()
            val header = configuration?.get("private_key_id")?.let { JwtHeader(it) }
            val payload = configuration?.get("client_email")?.let {
                // Server time in whole seconds: 5,500 ms gives 5, and expiresAt adds 3600 seconds,
                // one hour, giving 3605.
                val issuedAt = ServerClock.getInstance().getCurrentTimeMillis() / 1000
                val expiresAt = issuedAt + 3600
                JwtPayload(it, issuedAt, expiresAt)
            }
            // This early return yields the same empty string as the catch branch, so callers see a
            // single failure value.
            if (privateKey == null || header == null || payload == null) {
                return ""
            }

            // URL_SAFE with NO_PADDING and NO_WRAP gives base64url text with no '=' padding and no
            // newlines, as the compact token form needs.
            val headerString =
                Base64.encodeToString(
                    Json.encodeToString(header).toByteArray(),
                    Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
                )
            val payloadString =
                Base64.encodeToString(
                    Json.encodeToString(payload).toByteArray(),
                    Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
                )

            val headerAndPayload = "$headerString.$payloadString"
            // The signature covers the exact text "header.payload", so the two encoded parts must
            // be reused unchanged in the returned token.
            val signature = Signature.getInstance("SHA256withRSA")
            signature.initSign(privateKey)
            signature.update(headerAndPayload.toByteArray())
            val signatureBase64 =
                Base64.encodeToString(
                    signature.sign(),
                    Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
                )
            "$headerAndPayload.$signatureBase64"
        } catch (ex: Exception) {
            logger?.e("RetaJwtTokenProvider", "Exception while generating JWT " + ex)
            ""
        }
    }

    /**
     * Returns null when private_key is absent or cannot be parsed; a parse error is logged here,
     * and getKey then returns an empty string.
     */
    private fun createPrivateKey(): PrivateKey? {
        val privateKeyString = configuration?.get("private_key")
        privateKeyString?.let {
            try {
                // Treats the value as PEM: every line containing "PRIVATE KEY" (the BEGIN and END
                // markers) is dropped, and the rest is joined into one Base64 string. That string
                // is decoded into the PKCS#8 bytes the RSA key factory expects.
                val keyBytes =
                    Base64.decode(
                        it.reader().readLines().filter { line ->
                            !line.contains("PRIVATE KEY")
                        }.joinToString(""),
                        Base64.DEFAULT,
                    )

                val keySpec = PKCS8EncodedKeySpec(keyBytes)
                val kf = KeyFactory.getInstance("RSA")
                return kf.generatePrivate(keySpec)
            } catch (ex: Exception) {
                logger?.e("RetaPubSubKeyGenerator", "Exception while generating private key " + ex)
            }
        }
        return null
    }

    /**
     * On the operator path the map is replaced only when decryption returns non-null; otherwise
     * any map from an earlier call stays.
     */
    fun loadConfiguration() {
        if (ContentUtils.isChameleonOperator()) {
            val operatorConfigLoader = (AppManager.dependencies as DependencyComponent).operatorConfigLoader
            val encryptedConfig: String? =
                if (operatorConfigLoader.isHostConfigLoaded()) {
                    // The operator host config (host, carrier, product, version) carries no
                    // pubsub configuration value, so there is nothing to read here.
                    val pubsubConfiguration = ""
                    var version = ""
                    // The version has each "/" turned into "-", so "a/b" becomes "a-b". A
                    // NullPointerException leaves it empty; other exceptions reach getKey's catch.
                    try {
                        version = (AppManager.dependencies as DependencyComponent)
                            .restSettingsProvider.get().carrierProductVersion.replace("/", "-")
                    } catch (e: NullPointerException) {
                        // the version stays empty when no carrier product version is available
                    }
                    ConfigDecryptor.decrypt(pubsubConfiguration, version)
                } else {
                    null
                }
            if (encryptedConfig != null) {
                // Gson parses the decrypted JSON object into the map that createPrivateKey and
                // getKey read by key.
                configuration = Gson().fromJson(encryptedConfig, Map::class.java) as Map<String, String>
            }
        }

        // Fallback that runs when no map is set or the set map is empty. It reads the whole
        // pubsub_client_configuration raw resource as text, with its lines rejoined by newlines.
        if (configuration == null || configuration?.isEmpty() == true) {
            val identifier =
                context.resources.getIdentifier("pubsub_client_configuration", "raw", context.packageName)
            val encryptedConfig =
                BufferedReader(InputStreamReader(context.resources.openRawResource(identifier)))
                    .readLines()
                    .joinToString("\n")
            var version = ""
            try {
                version = (AppManager.dependencies as DependencyComponent)
                    .restSettingsProvider.get().carrierProductVersion.replace("/", "-")
            } catch (e: NullPointerException) {
                // the version stays empty when no carrier product version is available
            }
            // The decrypted text is parsed as a JSON object of string values; a parse error
            // propagates to getKey's catch.
            val config = Json.decodeFromString<Map<String, String>?>(
                ConfigDecryptor.decrypt(
                    encryptedConfig,
                    version
                ) ?: ""
            )

            configuration = config
        }
        EventLogger.getInstance().logDebug("RetaJwtTokenProvider", "Pubsub configuration.... ")
        configuration?.forEach {
            // Both key fields are kept out of the debug log; every other entry is logged as "key :
            // value".
            if ("private_key_id" != it.key && "private_key" != it.key) {
                EventLogger.getInstance().logDebug("RetaJwtTokenProvider", it.key + " : " + it.value)
            }
        }
    }
}
