package com.symerex.client.connect.tv

import android.support.v4.media.session.PlaybackStateCompat
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.tv.utils.TvSnackBar
import com.symerex.client.rest.data.ProgramData
import mediasession.PlaybackSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartOverControllerTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val player = PlaybackSession(activity, FrameLayout(activity), "test", MediaSessionType.MAIN, null)
    private val controller = StartOverController(activity, player, TvSnackBar(activity), object : StartOverController.Host {})

    private fun play(type: MediaConstants.MEDIA_TYPE, startOver: Boolean, catchup: Boolean): Pair<Boolean, Boolean> {
        player.session = playback.PlaybackSession().apply {
            mediaType = type
            programContent = ContentData().apply {
                program = ProgramData().apply { is_startover_enabled = startOver; is_catchup_enabled = catchup }
            }
        }
        controller.ready = false
        controller.active = false
        controller.playbackCallback.onMetadataChanged(null)
        controller.playbackCallback.onPlaybackStateChanged(
            PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, 0, 1f).build())
        val deadline = System.currentTimeMillis() + 5000
        while (!controller.ready && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return controller.ready to controller.active
    }

    /** A live program offers replay when it has start over or catch-up; other media get no lookup. */
    @Test fun liveProgramOffersStartOverOrCatchup() {
        assertEquals(true to true, play(MediaConstants.MEDIA_TYPE.LIVE, startOver = true, catchup = false))
        assertEquals(true to true, play(MediaConstants.MEDIA_TYPE.LIVE, startOver = false, catchup = true))
        assertEquals(true to false, play(MediaConstants.MEDIA_TYPE.LIVE, startOver = false, catchup = false))
        assertEquals(false to false, play(MediaConstants.MEDIA_TYPE.VOD, startOver = true, catchup = true))
    }
}
