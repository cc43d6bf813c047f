package app.details.info;

import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Adds the episode-only views that EpisodeCardBinder fills.
 */
public interface EpisodeDetailHolder extends ItemViewHolder {
    ViewGroup getExtraInfoContainer();

    ProgressBar getProgressBar();

    TextView getGenreView();

    TextView getEpisodeTitleView();
}
