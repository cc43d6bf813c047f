package app.content;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.playback.SwitchedCallback;

import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import app.details.info.ErrorHandler;
import app.helpers.AppLogger;
import app.helpers.CommonUtils;
import app.overlays.OverlayHost;

import java.util.List;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.Single;

/**
 * A controller class to manage the display of a {@link GuideOverlay}.
 * 
 * When the selected program changes, its content is loaded after a short delay so that
 * moving quickly across programs does not start a load for each of them.
 */
public final class GuidePreviewController
{
	public GuideOverlay overlay;
	public ProgramWrapper program;
	public final OverlayListener listener;
	public String channelId;
	public final Handler handler;
	public Subscription subscription;
	@SuppressWarnings("unused") public static final int NONE = 0;
	public View focusedView;
	public final ServiceContainer host;

	/**
	 * Constructor.
	 *
	 * @param host that removes the overlay when it is hidden
	 * @param listener for overlay events
	 */
	public GuidePreviewController(ServiceContainer host, OverlayListener listener)
	{
		this.host = host;
		this.listener = listener;
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Hide the given guide overlay.
	 * 
	 * @param animate - when true, focus returns to the selected view; when false, the current content info is cleared
	 */
	/** The guide screens' name for hideGuide. */
	public void hide(boolean animate)
	{
		hideGuide(animate);
	}

	public void hideGuide(boolean animate)
	{
		// Cancels a pending load so its result cannot update an overlay that is being removed.
		if (subscription != null)
		{
			subscription.unsubscribe();
			subscription = null;
		}

		if (isShowing())
		{
			setSelectedState(false);
			if (animate)
			{
				// Requires focusedView to be non-null, which holds while an overlay is showing.
				focusedView.requestFocus();
			}
			((OverlayHost)host).removeOverlay(overlay);
			listener.onOverlayHidden(overlay);
			// Cleared after the listener call so the listener still receives the overlay being
			// hidden.
			overlay = null;
			focusedView = null;
			program = null;
			channelId = null;
			if (!animate)
			{
				// Only the non-animated path clears the logged content info.
				EventLogger.getInstance().contentInfo.updateContentData(null);
			}
			AppLogger.logDismiss("Guide");
		}
	}

	/**
	 * Show the given overlay for the given program.
	 * 
	 * When no overlay is showing yet, the program's content is loaded right away.
	 */
	public void showGuide(GuideOverlay overlay, View view, ProgramWrapper programWrapper, String channelId)
	{
		if (isShowing())
		{
			// Uses the overlay currently stored in the field, not the new overlay argument.
			if (this.overlay.canDismiss())
			{
				this.overlay.dismiss();
			}
		}
		else
		{
			if (subscription != null)
			{
				subscription.unsubscribe();
				subscription = null;
			}
			handler.removeCallbacks(immediateLoad);
			// Posted with zero delay, so the load runs after this method has stored overlay and
			// program below.
			handler.postDelayed(immediateLoad, 0L);
		}

		if (programWrapper.isPlaceholder())
		{
			// Upgrade placeholder
			programWrapper = new ProgramWrapper(programWrapper.program.start_time, programWrapper.program.name, programWrapper.program.duration, channelId);
		}
		GuidePreviewController.this.overlay = overlay;
		focusedView = view;
		program = programWrapper;
		this.channelId = channelId;
	}

	public final Runnable immediateLoad = new Runnable()
	{
		@Override public void run()
		{
			// Bails out when the guide was hidden or given no program before the posted load ran.
			if (overlay == null ||
					program == null ||
					program.getProgram() == null)
			{
				return;
			}

			Single<PlaybackContent> observable =
					ContentLoader.loadContent(
							ContentDataFactory.fromProgram(
									program.getProgram()),
							buildRequest(GuidePreviewController.this, program));
			if (observable != null)
			{
				subscription =
						observable
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(
										new ResultHandler(GuidePreviewController.this, 5),
										new SwitchedCallback(3));
			}
		}
	};
	public final Runnable delayedLoad = new Runnable()
	{
		@Override public void run()
		{
			if (overlay == null || program == null || program.getProgram() == null)
			{
				return;
			}

			Single<PlaybackContent> observable = ContentLoader.loadContent(ContentDataFactory.fromProgram(program.getProgram()), buildRequest(GuidePreviewController.this, program));
			if (observable != null)
			{
				subscription =
						observable
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(
										new ResultHandler(GuidePreviewController.this, 5),
										new ErrorHandler(1));
			}
		}
	};

	/**
	 * Returns whether or not the guide controller is showing an overlay.
	 */
	public boolean isShowing()
	{
		return overlay != null && overlay.isVisible();
	}

	/**
	 * Invoked when a new/different program has been selected.
	 * 
	 * @param view
	 *          EpgView Item that was selected/focus
	 */
	public void onProgramSelected(View view, ProgramWrapper programWrapper, String channelId)
	{
		// True only for an upgraded placeholder whose overlay has children but zero height,
		// meaning it has not been measured yet.
		boolean small = program != null && program.isPlaceholder() && overlay.getView().getChildCount() > 0 && overlay.getView().getHeight() == 0;
		// Don't proceed unless the overlay is visible or a placeholder overlay has not been measured yet
		if (!small && !isShowing())
		{
			return;
		}

		if (programWrapper.isPlaceholder())
		{
			// Hide the guide when the placeholder program is not airing now
			long now = TimeUtils.getCurrentTime();
			if (!CommonUtils.inRange(now, programWrapper.program.start_time, programWrapper.program.end_time))
			{
				hideGuide(false);
				return;
			}

			// Upgrade placeholder
			programWrapper = new ProgramWrapper(programWrapper.program.start_time, programWrapper.program.name, programWrapper.program.duration, channelId);
		}

		// Assumes channelId is set, which showGuide always does before any selection reaches here.
		if (this.channelId.equals(channelId))
		{
			if (!programWrapper.equals(program))
			{
				// ProgramModel/view switched, schedule an overlay content load after a delay
				if (program.isPlaceholder())
				{
					// may need to refocus view for small overlay
					view.requestFocus();
				}
				program = programWrapper;
				setSelectedState(false);
				focusedView = view;
				setSelectedState(true);
				// Tells the overlay new content is coming before the delayed load replaces it.
				overlay.setPendingUpdate(true);
				// Drops any load still in flight so a late result for the old program cannot land
				// on the new one.
				if (subscription != null)
				{
					subscription.unsubscribe();
					subscription = null;
				}

				handler.removeCallbacks(delayedLoad);
				// A 300 ms delay; each new selection within that window cancels the previous post,
				// so only the last program is loaded.
				handler.postDelayed(delayedLoad, 300L);
			}
			else if (view != focusedView)
			{
				setSelectedState(false);
				focusedView = view;
				setSelectedState(true);
				overlay.setFocusUpView(focusedView);
			}
		}
		else
		{
			// Row switched, hide the guide
			hideGuide(false);
		}
	}

	/**
	 * Requires focusedView to be non-null.
	 */
	public void setSelectedState(boolean selected)
	{
		focusedView.setSelected(selected);
	}

	/**
	 * The label is set only when the program has exactly one provider network; zero or several
	 * give null.
	 */
	public static StringFlagHolder buildRequest(GuidePreviewController that, ProgramWrapper programWrapper)
	{
		List<String> networks = programWrapper.getProgram().provider_networks;
		String duplicateId = StringUtils.isNotEmpty(networks) && networks.size() == 1
				? networks.get(0) : null;

		StringFlagHolder request = new StringFlagHolder(null);
		request.label = duplicateId;
		request.enabled = true;
		return request;
	}
}
