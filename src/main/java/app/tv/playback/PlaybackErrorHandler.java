/*
 * Error callback for the pre-playback check started in PlaybackLauncher.checkAndPlay. Every error
 * is logged. A playback error of type 1 stores the request on PlaybackLauncher and starts a login,
 * other playback errors show a media alert, and any other throwable is only logged.
 */
package app.tv.playback;

import app.playback.MediaUtils;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;

import io.reactivex.rxjava3.functions.Consumer;

public final class PlaybackErrorHandler implements Consumer {

	public final PlaybackRequest pendingRequest;
	public final LoginController loginController;
	public final MenuHost menu;

	public PlaybackErrorHandler(PlaybackRequest request, LoginController lController, MenuHost menu) {
		pendingRequest = request;
		loginController = lController;
		this.menu = menu;
	}

	@Override
	public final void accept(Object t) {
		// The consumer is untyped; it expects a Throwable and fails on anything else.
		Throwable error = (Throwable) t;

		EventLogger.getInstance()
				.logError("d", "Error while performing pre playback check {}", error.getMessage());

		if (error instanceof PlaybackException) {
			if (((PlaybackException) error).getPlaybackErrorType() == 1) {
				PlaybackLauncher.pendingRequest = pendingRequest;
				loginController.tryToLogin();
			} else {
				MediaUtils.showMediaAlert(((TvUiNavigator) menu).activity, error);
			}
		}
	}
}
