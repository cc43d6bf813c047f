/*
 * Works as either an Rx source or a Runnable. As a source it starts a login on the target's login
 * controller and emits one Boolean, true only for LoggedIn, then completes. As a Runnable it acts
 * only when kind is 4 and asks the target's UI navigator to show the menu again.
 */
package androidx.media3.exoplayer

import bratera.AuthPlaybackCheck
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.core.login.LoginStatus
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Callback whose work is selected by [kind], applied to [target]. Kind 5: the playback login
 * gate's fallback (AuthPlaybackCheck): the login runs (prompting for credentials when needed) and
 * playback may go on when the user ends up logged in. Kind 4: OK on the failed playback deep link's
 * alert (TVDeeplinkActionHandler.showPlaybackError) brings the menu back.
 */
class KindSubscribeRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : ObservableOnSubscribe<Boolean>, Runnable {

    /**
     * subscribe never reads kind, so it casts target to AuthPlaybackCheck on any instance, and a
     * target of another type throws ClassCastException.
     */
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val check = target as AuthPlaybackCheck
        // The value and the completion are both sent from inside the login callback, so the
        // observable emits nothing until tryToLogin reports a status.
        check.loginController.tryToLogin { status ->
            emitter.onNext(status == LoginStatus.LoggedIn)
            emitter.onComplete()
        }
    }

    override fun run() {
        // With any kind other than 4, run does nothing.
        if (kind == 4) {
            ((target as TVDeeplinkActionHandler).mUIFragmentInterface as TvUiNavigator).showUI()
        }
    }
}
