/*
 * Action run against a player, chosen by mode. Mode 0 tears down the player after it stops. Any
 * other mode handles an HDMI disconnect by reporting a media error to the player and exiting the
 * app. The teardown releases, in turn, the media player reference, the HDMI receiver and audio
 * device callback, audio focus, and the finish listeners.
 */
package app.player

import android.content.Context
import android.media.AudioManager
import android.os.Build
import app.imageload.MediaCustomActions
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.EventLogger
import functions.Action

internal class PlayerAction(val player: BasePlayer, val mode: Int) : Action {

    override fun call() {
        when (mode) {
            0 -> cleanPlayerOnStopped()
            else -> {
                EventLogger.getInstance().logDebug("BasePlayer", "HDMI is disconnected, send tvout error to player {}", player)
                player.handleMediaError(2147549190L, "HDMI disconnected")
                val appLifecycle = AppManager.appLifecycle
                AppLifecycle.exitApp(appLifecycle)
            }
        }
    }

    private fun cleanPlayerOnStopped() {
        EventLogger.getInstance().logInfo("h", "cleanPlayerOnStopped setting mPlaybackInstance null")
        player.mediaPlayer = null
        player.handleStop()
        val hdmiListener = player.hdmiListener
        if (hdmiListener != null) {
            val context = hdmiListener.context
            // The audio device callback API exists only from Android M (API 23), so older devices
            // skip removing it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hdmiListener.displayHelper != null) {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                if (audioManager != null) {
                    audioManager.unregisterAudioDeviceCallback(hdmiListener.displayHelper)
                }
            }
            // Unregistering a receiver that was never registered throws IllegalArgumentException.
            // The finally block still resets the listener either way.
            try {
                context.unregisterReceiver(hdmiListener)
            } catch (e: IllegalArgumentException) {
                // The receiver was not registered.
            } finally {
                hdmiListener.reset()
            }
            player.hdmiListener = null
        }
        val audioFocusListener = player.audioFocusListener
        if (audioFocusListener != null) {
            val audioManager = audioFocusListener.audioManager
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener)
            }
            // If focus was lost, AudioFocusListener muted the player, so it is unmuted here
            // instead of being left muted after stop.
            if (AudioFocusListener.focusLost) {
                val controller = audioFocusListener.mediaController
                if (controller != null) {
                    MediaCustomActions.sendMuteState(controller, false)
                }
            }
            player.audioFocusListener = null
        }
        player.isPlaying = false
        val listeners = player.listeners
        for (listener in listeners) {
            listener.onFinished()
        }
        // Clearing after the loop means each listener hears onFinished for this stop and is then
        // dropped.
        listeners.clear()
    }
}
