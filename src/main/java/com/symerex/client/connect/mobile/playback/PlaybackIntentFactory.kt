/*
 * Builds and starts an in-app VIEW intent for a playback URI, and holds a content id for the next
 * session to take over.
 */
package com.symerex.client.connect.mobile.playback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Starts playback from a /play/... deep link (the details screens declare those paths) and
 * carries an unlock granted by the launching screen to the next playback session.
 */
object PlaybackIntentFactory {
    /** Content id whose restriction the user already unlocked; the next session takes it over. */
    @JvmField var pendingUnlockedContentId: String = ""

    @JvmStatic
    fun launch(activity: Activity?, uri: Uri, extras: Bundle?, closeDetailsOnPlaybackEnded: Boolean) {
        if (activity == null) return
        // setPackage limits the intent to this app, so no other app answers the link.
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(activity.packageName)
            .putExtra("should_start_playback", true)
            .putExtra("close_details_on_playback_ended", closeDetailsOnPlaybackEnded)
        // Caller extras are added after the two flags, so extras with the same keys replace them.
        if (extras != null) intent.putExtras(extras)
        activity.startActivity(intent)
    }
}
