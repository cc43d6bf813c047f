/*
 * TV-side presenter for playback resolution outcomes, working through the menu host cast to
 * TvUiNavigator. It supplies the application context, pushes a play-options overlay for a content
 * item, and shows an alert when a program is no longer airing.
 */
package app.tv.playback;

import android.content.Context;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.playback.PlaybackOptionsOverlayFragment;

import alert.SimpleAlert;

import app.di.DependencyComponent;

import app.error2.ErrorLabel;

import app.player.PlaybackResolutionPresenter;

public final class TvPlaybackResolutionPresenter extends PlaybackResolutionPresenter {

	public final MenuHost menu;

	public TvPlaybackResolutionPresenter(MenuHost menu) {
		this.menu = menu;
	}

	@Override
	public final Context getContext() {
		// Returns null when the navigator has no activity, so callers get no context in that case.
		Context context = null;
		if (((TvUiNavigator) menu).activity != null) {
			context = ((TvUiNavigator) menu).activity.getApplicationContext();
		}
		return context;
	}

	@Override
	public final void showPlayOptions(ContentData content) {
		PlaybackOptionsOverlayFragment fragment = new PlaybackOptionsOverlayFragment();
		// The content is attached to the overlay before it is pushed to the navigator.
		fragment.contentData = content;

		((TvUiNavigator) menu).pushUIFragment(fragment, true);
	}

	@Override
	public final void showProgramNotAiringAlert() {
		EventLogger.getInstance()
				.logDebug("NET003DEBUG", "showing program no longer airing alert (TVPlaybackResolutionPresenter)");

		// The title comes from the string provider and the code from the MED error label with
		// index 29; the button listener routes the result back to this presenter.
		SimpleAlert.SimpleAlertBuilder builder = new SimpleAlert.SimpleAlertBuilder();
		builder.title = ((DependencyComponent) AppManager.dependencies)
				.getStringProvider()
				.getString(R.string.program_not_airing_alert_tile);
		ErrorLabel errorLabel = new ErrorLabel("MED");
		errorLabel.index = 29;
		builder.code = errorLabel.label();
		builder.setButtons(R.string.playback_options_alert_ok_btn, -1, -1);
		builder.centered = true;
		builder.buttonListener = new ResultHandler(this, 3);
		builder.show();
	}
}
