/*
 * Runs an inline preview for a selected menu card on the main thread. PreviewRunnable acts only
 * when selectedCard and selectedContent are both set. It disables navigator controls and starts a
 * PlaybackController on the card, unless the card's content is missing, has linear media or is
 * blocked by parental rating. stopPreview stops that controller, re-enables controls when the
 * player is idle and clears the card. The MenuHost passed in must be a TvUiNavigator.
 */
package com.symerex.client.connect.tv.menu;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Presenter;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.epg.EpgRunnable;
import com.symerex.client.connect.core.ott.OttHelper;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.playback.PlaybackController;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import app.tv.details.VerticalGridFragment;
import app.di.DependencyComponent;
import app.tv.ui.RecentlyWatchedPresenter;

public final class PreviewController {
    public final RecentlyWatchedPresenter playbackHost;
    public final MenuHost fragmentHost;
    public final ContentHost callbacks;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread, where views and
     * fragments can be touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One reused instance that reads the controller's fields when it runs, not when it is created.
     */
    public final PreviewRunnable previewRunnable = new PreviewRunnable(this);
    public Presenter.ViewHolder selectedCard;
    public EpgChannel selectedContent;

    public static final class PreviewRunnable implements Runnable {
        public final PreviewController controller;

        public PreviewRunnable(PreviewController previewController) {
            this.controller = previewController;
        }

        @Override
        public final void run() {
            PreviewController previewController = this.controller;
            // These fields are checked at run time, so clearing selectedCard, as stopPreview does,
            // before the runnable fires turns it into a no-op.
            if (previewController.selectedCard != null && previewController.selectedContent != null) {
                // Controls are disabled and pending navigator work is cancelled before the content
                // checks. A rejected card therefore still leaves controls off until stopPreview
                // turns them back on.
                MenuHost menuHost = previewController.fragmentHost;
                ((TvUiNavigator) menuHost).controlsEnabled = false;
                ((TvUiNavigator) menuHost).cancelPending();
                FragmentActivity activity = ((TvUiNavigator) previewController.fragmentHost).uiFragment.getActivity();
                Presenter.ViewHolder card = previewController.selectedCard;
                EpgChannel epgChannel = previewController.selectedContent;
                RecentlyWatchedPresenter recentlyWatchedPresenter = previewController.playbackHost;
                // The card view must be a DraweeCardView whose tag holds its ContentData; a null
                // tag skips the preview.
                DraweeCardView draweeCardView = (DraweeCardView) card.view;
                ContentData content = (ContentData) draweeCardView.getTag();
                if (content == null || OttHelper.hasLinearMedia(content) || ContentUtils.isBlockedByParentalRating(((DependencyComponent) AppManager.dependencies).getClientConfig(), content, ((DependencyComponent) AppManager.dependencies).getProfileManager())) {
                    return;
                }
                // The presenter keeps this controller so that stopPreview can stop it later.
                recentlyWatchedPresenter.playbackController = new PlaybackController();
                recentlyWatchedPresenter.playbackController.start(activity, draweeCardView, epgChannel);
            }
        }
    }

    public PreviewController(RecentlyWatchedPresenter recentlyWatchedPresenter, MenuHost menuHost, ContentHost playbackOverlay) {
        this.playbackHost = recentlyWatchedPresenter;
        this.fragmentHost = menuHost;
        this.callbacks = playbackOverlay;
    }

    public final void stopPreview() {
        if (this.selectedCard != null) {
            RecentlyWatchedPresenter recentlyWatchedPresenter = this.playbackHost;
            if (recentlyWatchedPresenter != null) {
                // Controls come back only when the main player is not active; otherwise they stay
                // disabled.
                if (!AppManager.sessionHelper.getPlayerState().isActive()) {
                    TvUiNavigator tvUiNavigator = (TvUiNavigator) this.fragmentHost;
                    tvUiNavigator.controlsEnabled = true;
                    tvUiNavigator.notifyUiReady();
                }
                Presenter.ViewHolder card = this.selectedCard;
                PlaybackController playbackController = recentlyWatchedPresenter.playbackController;
                if (playbackController != null) {
                    playbackController.stop((DraweeCardView) card.view);
                    recentlyWatchedPresenter.playbackController = null;
                }
                // The card is cleared only when a presenter exists. After that, later stopPreview
                // calls and any pending PreviewRunnable do nothing.
                this.selectedCard = null;
            }
        }
    }

    public final void schedulePreview(androidx.leanback.widget.ArrayObjectAdapter objectAdapter, VerticalGridFragment verticalGridFragment, boolean focused) {
        // One row or fewer posts nothing. For example, an adapter of size 2 schedules the
        // runnable, while size 1 does not.
        if (objectAdapter.size() > 1) {
            // EpgRunnable receives 2, the grid fragment and the focus flag, and runs 50 ms later
            // on the main thread.
            this.handler.postDelayed(new EpgRunnable(2, verticalGridFragment, focused), 50L);
        }
    }
}
