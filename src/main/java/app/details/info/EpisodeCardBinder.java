/*
 * Fills an episode detail card from an EpisodeInfoModel, and binds nothing when the model has no
 * content. It sets the title with a language suffix, the genre and rating line, the season and
 * episode title, the poster, the playback progress bar and the network logo. It then hands the
 * description and cast text to EpisodeTextLayouter, which sizes them once the view height is
 * known. The poster tries the loader's primary image, then its fallback image, and only then
 * requests the content on an IO thread. The result comes back on the main thread to
 * RecordingBlackoutAction, and errors are logged through ErrorLogAction with type 0.
 */
package app.details.info;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.recording.RecordingBlackoutAction;
import com.symerex.client.connect.core.ui.NetworkLogoBinder;
import com.symerex.client.connect.core.ui.RecordingTextBinder;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.util.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public final class EpisodeCardBinder {
    /**
     * Used here as the index of the playback position in the pair returned by
     * getPlaybackPositionAndDuration.
     */
    public static final int INITIAL_VALUE = 0;
    /**
     * Serves the primary and fallback poster lookups for every bindEpisodeInfo call on this
     * binder.
     */
    public final EpisodeImageLoader imageCache = new EpisodeImageLoader(AppManager.getAppContext());

    public final void bindEpisodeInfo(EpisodeDetailHolder details, EpisodeInfoModel model) {
        ContentData model_content = model.getContent();
        if (model_content != null) {
            details.getTitleView().setText(model_content.getSummary()+ContentUtils.getLanguageCodeSuffix(model_content));
            TextView genreView = details.getGenreView();
            TextView episodeTitleView = details.getEpisodeTitleView();
            RecordingTextBinder.bindRecordingText(genreView, model_content, new StringBuilder().append("{genre} • {parental_guidance_rating}"), false);
            String seasonAndEpisode = TokenTranslationMaps.translate(model_content, "season_and_episode");
            String title = TokenTranslationMaps.translate(model_content, "title");
            StringBuilder episodeTitle = new StringBuilder();
            // Builds the title as season-episode, a dash, then the title, e.g. "S1 E2" and "Pilot"
            // give "S1 E2 - Pilot"; when the title is empty the view keeps whatever text it
            // already had.
            if (StringUtils.hasText(seasonAndEpisode)) {
                episodeTitle.append(seasonAndEpisode);
                episodeTitle.append(" - ");
            }
            if (StringUtils.hasText(title)) {
                episodeTitleView.setText(episodeTitle.append(title).toString());
            }
            // Program-type content without program data clears both lines, overriding the text set
            // just above.
            if (model_content.type == ContentData.Type.PROGRAM && model_content.program == null) {
                genreView.setText("");
                episodeTitleView.setText("");
            }

            ImageView posterView = details.getPosterImageView();
            // Poster work runs only when the view has no image yet, so rebinding keeps a loaded
            // poster; the extra info is hidden and later passed to RecordingBlackoutAction with
            // the poster view.
            if (!EpisodeImageLoader.hasImage(posterView)) {
                ViewGroup extraInfo = details.getExtraInfoContainer();
                if (extraInfo != null) {
                    extraInfo.setVisibility(View.GONE);
                }
                if (model_content.isTbaPlaceholder()) {
                    // The cast requires the poster view to be a SimpleDraweeView, otherwise a
                    // ClassCastException is thrown.
                    NetworkLogoBinder.loadChannelLogo(model_content.getChannelId(), (SimpleDraweeView) posterView);
                } else if (!imageCache.tryLoadImage(posterView, model_content) && !imageCache.tryLoadFallbackImage(posterView, model_content)) {
                    AppManager.sessionHelper.getContentLoader().loadContent(model_content.name)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RecordingBlackoutAction(2, this, extraInfo, posterView), new ErrorLogAction(0));
                }
            }
            // The progress bar is only touched for non-playable models on non-mobile devices.
            if (!model.isPlayable() && !AppManager.isMobile()) {
                ContentData progressInfo = model.getContent();
                ProgressBar progressBar = details.getProgressBar();
                int[] values = ContentUtils.getPlaybackPositionAndDuration(progressInfo);
                int playbackPosition = values[INITIAL_VALUE];
                int playbackDuration = values[1];

                // Hidden when there is no saved position or the user is out of home; otherwise
                // position 600 of duration 1800 shows a third filled.
                if (playbackPosition <= 0 || ContentUtils.isUserOutOfHome()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(playbackDuration);
                    progressBar.setProgress(playbackPosition);
                }
            }
            // A fresh layouter per bind, because its fields keep measurements between steps and
            // are never reset.
            new EpisodeTextLayouter().layoutTexts(details, model_content);
            ImageView channelLogoView = details.getThumbnailView();
            ContentData playbackContent = model.getContent();
            NetworkLogoBinder.loadNetworkLogo(channelLogoView, NetworkLogoBinder.Companion.resolveNetworkName(playbackContent, model.configId));
        }
    }
}
