/*
 * Builds inline info cards and handles their buttons for a subclass screen. injectInlineView picks
 * a presenter by the model's type and passes this handler to it as its click listener. Card clicks
 * then come back to onContentClicked, which dispatches by action id to playback or to the subclass
 * hooks.
 */
package listeners;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.DalnoVikItem;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor;

import app.content.GuideOverlay;
import app.content.PlaybackContent;
import app.tv.episodes.ContentClickListener;
import app.tv.episodes.EpisodeInfoModulePresenter;
import app.tv.episodes.MovieInlineInfoPresenter;
import app.tv.episodes.SeriesInlineInfoPresenter;
import app.tv.playback.PlaybackLauncher;

/**
 * Puts the inline info card of the selected item into its overlay: the info presenter of the
 * loaded model (a series, an episode or other content) builds and binds the card. The card's
 * buttons act through onContentClicked: action 1 plays, 2 opens the content's own screen
 * (onContentSelected), 3 follows a recording change (onRowSelected).
 */
public abstract class ContentActionHandler implements ContentClickListener {
    public final ContentHost contentHost;
    public final MenuHost menuHost;
    public final RecordingKeyInterceptor recordingHelper;

    public ContentActionHandler(ContentHost contentHost, MenuHost menuHost) {
        this.contentHost = contentHost;
        this.menuHost = menuHost;
        // There is one recording helper per handler, built from the same hosts and shared by every
        // card this handler builds.
        this.recordingHelper = new RecordingKeyInterceptor(contentHost, menuHost);
    }

    public abstract void onContentSelected(ContentData content);

    /**
     * Empty by default, so action 3 does nothing unless a subclass overrides this.
     */
    public void onRowSelected() {
    }

    /** Replaces what the overlay shows with the info card of the model. */
    public void injectInlineView(GuideOverlay overlay, PlaybackContent model) {
        // The overlay is cleared first, so a null model leaves it empty and a new card never sits
        // beside an old one.
        removeInlineView(overlay);
        if (model == null) {
            return;
        }
        // The menu host must be a TvUiNavigator, or this cast throws.
        FragmentActivity activity = ((TvUiNavigator) menuHost).getActivity();
        RowPresenter presenter;
        // Series are checked before episodes, and any other model, movie or not, gets the movie
        // presenter.
        if (model instanceof DalnoVikItem) {
            presenter = new SeriesInlineInfoPresenter(activity, recordingHelper, this, true);
        } else if (model instanceof EpisodeInfoModel) {
            presenter = new EpisodeInfoModulePresenter(activity, recordingHelper, this, true);
        } else {
            presenter = new MovieInlineInfoPresenter(activity, recordingHelper, this, true);
        }
        ViewGroup container = overlay.getView();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(container);
        presenter.onBindViewHolder(holder, model);
        // The holder itself is not kept, and removeInlineView only removes views, so the
        // presenter's unbind is never called here.
        container.addView(holder.view);
    }

    public void removeInlineView(GuideOverlay overlay) {
        overlay.getView().removeAllViews();
    }

    @Override
    public void onContentClicked(Action action, ContentData content) {
        // Ids other than 1, 2 and 3 are ignored.
        long id = action.getId();
        if (id == 1L) {
            PlaybackLauncher.startPlayback(content, menuHost, contentHost, false);
        } else if (id == 2L) {
            onContentSelected(content);
        } else if (id == 3L) {
            onRowSelected();
        }
    }
}
