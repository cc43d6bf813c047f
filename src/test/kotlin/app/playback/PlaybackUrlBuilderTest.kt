/*
 * Tests PlaybackUrlBuilder against the operator's stored URL templates. Setup signs in and runs
 * the launcher once so the app fetches the templates. It then tears the launcher down and waits
 * until the tv, vod and recording templates can be read from the builder. Each test builds live,
 * VOD and recording media items through their builders and calls buildMediaUrl via url, varying
 * the player type and stream key. The first test checks each kind's filled template and the
 * fallbacks; the second recomputes the HLS signature with javax.crypto and compares it with the
 * builder's.
 */
package app.playback

import app.di.DependencyComponent
import app.media.PlayableMedia
import app.playback.media.LiveMediaItem
import app.playback.media.RecordingMediaItem
import app.playback.media.VodMediaItem
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.MediaPlayerParamsFactory
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.signIn
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The media URL rules: the operator's template of each media class filled per media kind, signed for the HLS player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class PlaybackUrlBuilderTest {
    private val app get() = RuntimeEnvironment.getApplication() as BackendApp
    private lateinit var builder: PlaybackUrlBuilder

    /** The signed-in viewer's builder, once the start (run as the launcher starts) has stored the operator's templates. */
    @Before fun signInAndStart() {
        app.signIn()
        val launcher = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        // Waits until the launcher has started its next activity, then runs the launcher down so
        // only the stored state remains.
        awaitIdling("the main screen") { shadowOf(launcher.get()).nextStartedActivity }
        launcher.pause().stop().destroy()
        builder = (AppManager.dependencies as DependencyComponent).playbackUrlBuilder
        // Each class is awaited on its own, so no test starts before its template is stored.
        for (mediaClass in listOf("tv", "vod", "recording")) awaitIdling("the $mediaClass URL template") { builder.getUrlTemplate(mediaClass) }
    }

    private fun film(mediaClass: String = "vod") = VodMediaItem(VodMediaItem.VodBuilder(app,
        VideoOnDemandData().apply { media_id = "vod-2001-m"; this.media_class = mediaClass }, MediaPlayerParamsFactory.loadMediaPolicy(), PlaybackConfiguration()))

    private fun recording() = RecordingMediaItem(RecordingMediaItem.RecordingBuilder(app, null, Recording().apply {
        // media_id names the live stream, but the expected URL uses the recording's id, showing
        // that the id field is what fills it.
        id = "REC-7"; rec_uid = "UID-7"; media_id = "lkn-live"; channel_id = "ch-101"; media_class = "recording"
        // 1,800,003,600 minus 1,800,000,000 is 3600, the start value in the expected URL. The
        // endTime of 600 set below becomes its end value.
        recording_start_time = 1_800_000_000; recording_end_time = 1_800_003_600
    }, PlaybackConfiguration(), MediaPlayerParamsFactory.loadMediaPolicy()).apply { endTime = 600 })

    /**
     * Defaults to the DASH player and a non-empty key, which leaves the URL unsigned; only the HLS
     * player with a key is signed.
     */
    private fun url(item: PlayableMedia, player: PlayerType = PlayerType.DASH_EXO, key: String? = "stream-key") =
        builder.buildMediaUrl(app, MediaSessionType.MAIN, item, player, key)

    /**
     * Each kind fills its template from its own fields: a channel's stream by the channel's media id (not only a DAI
     * stream's), a film by its media id, a recording by its id, its recorded length and the position it starts from;
     * the session's values follow (profile, session type). A media class the operator has no template for plays its
     * media id as the URL as it is; a built-in class whose template is not stored gives no URL.
     */
    @Test fun eachMediaKindFillsItsTemplate() {
        val channel = EpgChannel(ChannelData().apply { id = "ch-101"; media_id = "lkn-live"; media_class = "tv" })
        val live = LiveMediaItem(LiveMediaItem.Builder(app, channel, null, null, MediaPlayerParamsFactory.loadMediaPolicy(), PlaybackConfiguration(), false, "tv", "16x9"))
        // The profile id from the builder's init params, which every filled URL must carry.
        val session = "uid=" + builder.mediaInitParams.ProfileID
        // The assertion message is the URL itself, so a failure shows what was built.
        url(live).let { assertTrue(it, it.startsWith("https://secure.tvplatform.test/media/live/lkn-live/index.m3u8?") && session in it && "sst=" + MediaSessionType.MAIN in it) }
        url(film()).let { assertTrue(it, it.startsWith("https://secure.tvplatform.test/media/vod/vod-2001-m/index.m3u8?") && session in it) }
        url(recording()).let { assertTrue(it, it.startsWith("https://secure.tvplatform.test/media/recording/REC-7/index.m3u8?start=3600&end=600&") && session in it) }

        // An unknown class with the HLS player gives back the media id itself, unsigned even
        // though the default key is passed.
        assertEquals("vod-2001-m", url(film("partner_cdn"), PlayerType.HLS_EXO))
        // commit writes synchronously, so the next build already finds no vod template.
        builder.preferences.edit().remove("URL_TEMPLATE_vod").commit()
        // With its template gone, a built-in class gives the empty string.
        assertEquals("", url(film()))
    }

    /**
     * Only the HLS player's URL with a stream key is signed: the URL, then its expiry 15 minutes on and the fixed
     * fields up to "S=", then the HMAC-SHA1 of all that but the scheme ("https://") under the key. Another player's, or one without a key, stays
     * as filled.
     */
    @Test fun onlyTheHlsPlayersUrlIsSigned() {
        val plain = url(recording())
        // HLS with an empty key gives the same URL as DASH, so an empty key counts as no key.
        assertEquals(plain, url(recording(), PlayerType.HLS_EXO, ""))

        // Reading the clock before and after the call bounds the expiry the builder chose.
        val before = TimeUtils.now()
        val signed = url(recording(), PlayerType.HLS_EXO)
        val after = TimeUtils.now()
        // Everything up to and including S= is the text that was signed.
        val toSign = signed.substringBeforeLast("S=") + "S="
        // \Q and \E quote the plain URL literally; the fixed tail then holds E with the expiry,
        // then A=1, K=0, P=1 and an empty S.
        val expiry = Regex("^\\Q$plain\\E&E=(\\d+)&A=1&K=0&P=1&S=$").find(toSign)!!.groupValues[1].toLong()
        // The expiry minus 900 s, fifteen minutes, must fall between the two clock reads; reads of
        // 1000 and 1001 allow an expiry of 1900 or 1901.
        assertTrue("$expiry", expiry - 900 in before..after)
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec("stream-key".toByteArray(), "HmacSHA1")) }
        assertEquals(toSign + StringUtils.toHexString(mac.doFinal(toSign.removePrefix("https://").toByteArray())), signed)
    }
}
