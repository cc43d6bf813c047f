/*
 * Starts TV playback in two stages. checkAndPlay runs an authorization check wrapped in startup
 * tasks. On success, resumePlayback resolves the content, checks its availability and hands the
 * result to the UI. On failure, PlaybackErrorHandler chooses between a login and an alert, and it
 * writes the static pendingRequest when a login is needed.
 */
package app.tv.playback;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.recording.RecordingResultAction;
import com.symerex.client.connect.mobile.playback.CallbackHandler;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;

import app.di.DependencyComponent;

import app.startup.StartupTasks;

import bratera.AuthPlaybackCheck;

import playback.resolve.AvailabilityCheck;
import playback.resolve.PlaybackResolver;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

import rx.schedulers.Schedulers;

public final class PlaybackLauncher {

	// Request to retry once the user has logged in.
	public static PlaybackRequest pendingRequest;

	public static void resumePlayback(PlaybackRequest request, MenuHost menu, ContentHost host) {
		Fragment fragment = ((TvUiNavigator) menu).uiFragment;
		Activity activity = fragment != null ? fragment.getActivity() : null;
		// Without an attached activity, no loading state is shown and the request is dropped
		// silently.
		if (activity == null) {
			return;
		}


		// The host must be a TvMainFragment; it shows the loading state and receives both outcome
		// handlers.
		TvMainFragment uiFragment = (TvMainFragment) host;
		uiFragment.showLoading();
		// Resolution and the availability check run on the io scheduler, and results arrive on the
		// main thread, where the handlers work with the fragment.
		PlaybackResolver
				.resolve(request.content)
				.flatMap((rx.functions.Func1) new AvailabilityCheck(request.catchupAllowed))
				.subscribeOn(Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new RecordingResultAction(2, uiFragment, request, menu),
				new CallbackHandler(4, uiFragment, menu));
	}

	/** Plays the content from a details screen: the same start as startPlayback. */
	public static void launch(ContentData content, MenuHost menu, ContentHost host, boolean resumePlayback) {
		startPlayback(content, menu, host, resumePlayback);
	}

	public static void startPlayback(ContentData content, MenuHost menu, ContentHost host, boolean resumePlayback) {
		PlaybackRequest request = new PlaybackRequest(content);
		// Each call builds a fresh request, and only the resume flag comes from the caller.
		request.resumeRequested = resumePlayback;
		checkAndPlay(request, menu, host);
	}

	public static void checkAndPlay(PlaybackRequest request, MenuHost menu, ContentHost host) {
		LoginController lcontroller = ((DependencyComponent) AppManager
				.dependencies)
				.getLoginController();
		StartupTasks startupTasks = new StartupTasks();
		startupTasks.startupRefresh = true;
		// Completion resumes playback with this same request; an error goes to
		// PlaybackErrorHandler along with the login controller the check used.
		startupTasks
				.wrapTask(new AuthPlaybackCheck(lcontroller))
				.subscribe(
						new CallbackCompletableObserver(
								new PlaybackErrorHandler(request, lcontroller, menu),
								() -> resumePlayback(request, menu, host)
						)
				);
	}
}
