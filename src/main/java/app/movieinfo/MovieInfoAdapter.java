/*
 * Presents the movie info module on a details screen. createViewHolder inflates the movie_info
 * layout into a MovieInfoViewHolder, which looks up all its child views once. bindItem then fills
 * those views from a MovieInfoModel through MovieInfoBinder, wires the record button through
 * RecordingOptionsFactory, sets the see-more and play click handlers, and finally tells the
 * hosting activity that data changed. The last bound holder and the activity are kept in fields,
 * so they are null until the first bindItem, and the activity passed in must implement
 * ModuleChangeListener.
 */
package app.movieinfo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.MovieInfoBinder;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.location.IpLocationManager;
import com.symerex.client.connect.core.models.MovieInfoModel;
import com.symerex.client.connect.core.recording.RecordingResultCallback;
import com.symerex.client.connect.mobile.recordings.RecordingOptionsFactory;

import app.di.DependencyComponent;

import filters.ContentFilter;

import app.flags.FeatureFlags2;

import app.details.info.InfoModuleHolder;

import app.callbacks.StringJoiner;

import app.details.modules.ModuleChangeListener;
import app.details.modules.ModulePresenter;

import app.playback.PlaybackAccess;

public final class MovieInfoAdapter implements ModulePresenter {
    /**
     * One binder is created per adapter and reused for every bind.
     */
    public final MovieInfoBinder cache;
    /**
     * Replaced on each bindItem; refers to the most recently bound holder only.
     */
    public MovieInfoViewHolder holder;
    /**
     * The activity from the latest bindItem, cast to ModuleChangeListener; null before the first
     * bind.
     */
    public ModuleChangeListener host;
    /**
     * Supplied by the caller and used only to bind the record button.
     */
    public final RecordingOptionsFactory recordings;

    public MovieInfoAdapter(RecordingOptionsFactory recordingOptionsFactory) {
        this.cache = new MovieInfoBinder(9);
        this.recordings = recordingOptionsFactory;
    }

    @Override // app.details.modules.ModulePresenter
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        // The holder's constructor finds its child views in the inflated root, so the movie_info
        // layout must contain the ids it looks up.
        return new MovieInfoViewHolder(StringJoiner.inflate(viewGroup, R.layout.movie_info, viewGroup, false));
    }

    @Override // app.details.modules.ModulePresenter
    public final int getLayoutResource() {
        throw null;
    }

    @Override // app.details.modules.ModulePresenter
    public final boolean shouldRestoreState() {
        // No saved state is restored for this module.
        return false;
    }

    @Override // app.details.modules.ModulePresenter
    public final void bindItem(Object activityDataModel, RecyclerView.ViewHolder viewHolder, Activity activity, ContentFilter contentFilter) {
        // The model must be a MovieInfoModel and the holder a MovieInfoViewHolder; otherwise these
        // casts throw ClassCastException.
        MovieInfoModel movieInfoModel = (MovieInfoModel) activityDataModel;
        MovieInfoViewHolder movieInfoViewHolder = (MovieInfoViewHolder) viewHolder;
        ContentData contentData = movieInfoModel.getContent();
        this.holder = movieInfoViewHolder;
        // The activity must implement ModuleChangeListener, or this cast throws before any view is
        // bound.
        this.host = (ModuleChangeListener) activity;
        this.cache.bindMovieInfo(movieInfoViewHolder, movieInfoModel);
        // The result callback receives this adapter, the bound holder and the content, tying any
        // recording outcome to this bind.
        this.recordings.bindRecordButton(movieInfoViewHolder.recordButton, contentData, 1, new RecordingResultCallback(this, movieInfoViewHolder, contentData));
        bindActions(movieInfoViewHolder, contentData);
        // The host is notified last, after every view and listener has been set.
        this.host.onDataChanged();
    }

    public final void bindActions(MovieInfoViewHolder movieInfoViewHolder, ContentData contentData) {
        int i = 0;
        // The listener captures the content from this bind; a later bind installs a new listener
        // with the new content.
        movieInfoViewHolder.seeMoreView.setOnClickListener(new ActionClickListener(i, this, contentData));
        IpLocationManager ipLocationManager = ((DependencyComponent) AppManager.dependencies).getIpLocationManager();
        ((DependencyComponent) AppManager.dependencies).getEpgDmaManager();
        ipLocationManager.getClass();
        FeatureFlags2.LocationFlags.checkLocationOverride();
        // the play button is shown only for content that can be played
        View view = movieInfoViewHolder.playButton;
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden play button also gives up its layout
        // space.
        view.setVisibility(PlaybackAccess.IN_HOME_VOD.canPlayItem(contentData) ? 0 : 8);
        // The click listener is installed even when the button is GONE.
        view.setOnClickListener(new SecondaryClickListener(i, this, contentData));
    }

    @Override // app.details.modules.ModulePresenter
    public final void onViewAttached(RecyclerView.ViewHolder viewHolder) {
        // Nothing extra is done on attach; the cast only enforces the holder type.
        MovieInfoViewHolder movieInfoViewHolder = (MovieInfoViewHolder) viewHolder;
    }

    @Override // app.details.modules.ModulePresenter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        MovieInfoViewHolder movieInfoViewHolder = (MovieInfoViewHolder) viewHolder;
    }

    /**
     * Holds the views of one inflated movie_info layout and exposes them under the roles that
     * InfoModuleHolder defines. Field initializers run right after super(view), so itemView is
     * already set when they call findViewById.
     */
    public static final class MovieInfoViewHolder extends RecyclerView.ViewHolder implements InfoModuleHolder {
        public final View descriptionArea;
        public final TextView metadata;
        public final TextView title;
        /**
         * Each lookup runs once per holder; a missing id leaves the field null, because
         * View.findViewById returns null.
         */
        public final TextView description = (TextView) findViewById(R.id.info_module_description);
        public final TextView crew = (TextView) findViewById(R.id.info_module_crew);
        public final Button recordButton = (Button) findViewById(R.id.btn_record);
        public final Button playButton = (Button) findViewById(R.id.btn_play);
        public final ProgressBar progressBar = (ProgressBar) findViewById(R.id.info_module_progressbar);
        public final TextView seeMoreView = (TextView) findViewById(R.id.info_module_see_more);
        public final ImageView primaryImage = (ImageView) findViewById(R.id.primary_detail_image);
        public final ImageView posterImage = (ImageView) findViewById(R.id.info_module_poster_image);
        public final ImageView networkLogo = (ImageView) findViewById(R.id.img_network_logo);

        private View findViewById(int i) {
            return this.itemView.findViewById(i);
        }

        /**
         * title, metadata and descriptionArea are assigned in the constructor body, after the
         * initialized fields above.
         */
        public MovieInfoViewHolder(View view) {
            super(view);
            View findViewById = this.itemView.findViewById(R.id.movie_title);
            this.title = (TextView) findViewById;
            View findViewById2 = this.itemView.findViewById(R.id.movie_metadata);
            this.metadata = (TextView) findViewById2;
            View findViewById3 = this.itemView.findViewById(R.id.movie_description_area);
            this.descriptionArea = findViewById3;
            Context context = view.getContext();
            context.getResources().getInteger(R.integer.poster_image_width);
            context.getResources().getInteger(R.integer.poster_image_height);
            new TextView(context).setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        }

        @Override // app.details.info.InfoModuleHolder
        public final TextView getCastCrewView() {
            return this.crew;
        }

        @Override // app.details.info.InfoModuleHolder
        public final TextView getDescriptionView() {
            return this.description;
        }

        @Override // app.details.info.InfoModuleHolder
        public final View getParentView() {
            return this.descriptionArea;
        }

        /**
         * The genre role is taken by the movie metadata text view.
         */
        @Override // app.details.info.InfoModuleHolder
        public final TextView getGenreView() {
            return this.metadata;
        }

        /**
         * The thumbnail role is taken by the network logo image.
         */
        @Override // app.details.info.InfoModuleHolder
        public final ImageView getThumbnailView() {
            return this.networkLogo;
        }

        @Override // app.details.info.InfoModuleHolder
        public final ImageView getPosterImageView() {
            return this.posterImage;
        }

        /**
         * The background role is taken by the primary detail image.
         */
        @Override // app.details.info.InfoModuleHolder
        public final ImageView getBackgroundView() {
            return this.primaryImage;
        }

        @Override // app.details.info.InfoModuleHolder
        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }

        @Override // app.details.info.InfoModuleHolder
        public final TextView getSeeMoreView() {
            return this.seeMoreView;
        }

        /**
         * This layout has no divider, so callers receive null and must handle it.
         */
        @Override // app.details.info.InfoModuleHolder
        public final TextView getDividerView() {
            return null;
        }

        @Override // app.details.info.InfoModuleHolder
        public final TextView getTitleView() {
            return this.title;
        }

        /**
         * No container view is exposed; callers receive null.
         */
        @Override // app.details.info.InfoModuleHolder
        public final ViewGroup getContainerView() {
            return null;
        }
    }
}
