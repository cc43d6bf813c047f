package server

import com.google.gson.JsonParser
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import java.util.Base64
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class BackendTest {
    private lateinit var backend: Backend

    @Before fun start() { backend = Backend.start() }
    @After fun stop() = backend.stop()

    /** A plain client that knows only the JVM's proxy and trust store signs in as the app does. */
    @Test fun signsInThroughTheProxyAndRefusesAWrongPassword() {
        val client = OkHttpClient()
        val basic = "Basic " + Base64.getUrlEncoder().encodeToString("tvplatform-android:stand-in-client-secret".toByteArray())
        fun post(url: String, json: String, auth: String? = null) = client.newCall(Request.Builder().url(url)
            .post(json.toRequestBody("application/json".toMediaType())).apply { auth?.let { header("Authorization", it) } }.build()).execute()
        fun get(url: String, auth: String) = client.newCall(Request.Builder().url(url).header("Authorization", auth).build()).execute()

        val wrong = post("https://auth.tvplatform.test/oauth/token", """{"username":"viewer@tvplatform.test","password":"nope","grant_type":"password"}""", basic)
        assertEquals(401, wrong.code)
        assertEquals("IDAM4013", JsonParser.parseString(wrong.body!!.string()).asJsonObject["error_code"].asString)

        val oauth = JsonParser.parseString(post("https://auth.tvplatform.test/oauth/token",
            """{"username":"viewer@tvplatform.test","password":"watch-tv-42","grant_type":"password"}""", basic).body!!.string()).asJsonObject
        val mobiId = JsonParser.parseString(get("https://auth.tvplatform.test/api/mobi_id", "Bearer " + oauth["access_token"].asString).body!!.string())
            .asJsonObject["mobi_id"].asString
        val platform = JsonParser.parseString(post("https://secure.tvplatform.test/identity/v5/oauth2/arvig/tvplatform/1.0/tokens.json",
            """{"grant_type":"ext_assertion","ext_assertion":"${oauth["access_token"].asString}","ext_credential":"$mobiId"}""").body!!.string()).asJsonObject
        val profile = get("https://secure.tvplatform.test/core/v5/session/arvig/tvplatform/1.0/current/profile.json", "Bearer " + platform["access_token"].asString)
        assertEquals("PRF-1001", JsonParser.parseString(profile.body!!.string()).asJsonObject["profile_id"].asString)
    }

    /** The app's own connector and Retrofit interfaces read the home tiles and a series that only the channels air. */
    @Test fun theAppsServicesReadItsAnswers() {
        val connector = MobiRestConnector(MobiRestSettings("https", "secure.tvplatform.test", 443, "arvig", "tvplatform", "1.0"))
        val tiles = connector.getNewService(AggregatorAPI::class.java).getTileListV2("home", emptyMap()).toBlocking().first()
        assertTrue(tiles.tiles[0].tile_items[0].genre_list.isNotEmpty())
        val series = connector.getGuideServices().getSeriesDetailsV2("ser-town-hall", null, null).toBlocking().first()
        assertEquals("Town Hall", series.inventories.single().name)
    }
}
