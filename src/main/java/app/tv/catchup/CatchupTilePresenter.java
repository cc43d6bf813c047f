/*
 * A Leanback presenter that builds and binds catch-up program tiles, showing a thumbnail, series
 * and episode titles, air time, badges and an accessibility description. onCreateViewHolder makes
 * a ProgramTileView whose metadata container is shown while focused and otherwise takes the
 * presenter's visibility value. onBindViewHolder fills the tile from a ContentData item and starts
 * a badge subscription through updateBadge, and onUnbindViewHolder cancels that subscription. The
 * mode string set by the constructor decides whether the channel name is put in front of the air
 * time.
 */
package app.tv.catchup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.di.DependencyComponent;
import app.helpers.AppLogger;
import app.helpers.AudioCapabilitiesHolder;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.presenters.BadgePresenter;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.core.util.TextLinesControllerListener;
import com.symerex.client.connect.core.util.metadata.MetadataTemplate;
import com.symerex.client.connect.tv.live.presenters.ProgramTileView;
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor;
import com.symerex.client.util.StringUtils;

import rx.Subscription;
import widgets.ResettableView;

public final class CatchupTilePresenter extends Presenter {

    public final class CatchupTileViewHolder extends Presenter.ViewHolder {
        public final ViewGroup metadataContainer;
        public final SimpleDraweeView thumbnail;
        public final TextView seriesTitle;
        public final TextView programTitle;
        public final TextView airTime;
        public final TextView placeholderInfo;
        public final ProgressBar playbackProgress;

        /**
         * Each findViewById expects these ids inside the ProgramTileView layout; a missing id
         * leaves that field null and binding fails later.
         */
        public CatchupTileViewHolder(final ProgramTileView view) {
            super(view);
            metadataContainer = view.findViewById(R.id.catchupMetadataContainer);
            thumbnail = view.findViewById(R.id.content_thumbnail);
            seriesTitle = view.findViewById(R.id.seriesTitleText);
            programTitle = view.findViewById(R.id.programTitleText);
            airTime = view.findViewById(R.id.airTimeText);
            placeholderInfo = view.findViewById(R.id.image_placeholder_info);
            playbackProgress = view.findViewById(R.id.playback_status_progressbar);
        }
    }

    /**
     * Passed to StringUtils.format with series title, spoken title and air time to build the
     * accessibility description; the leading "{}" is where the badges' descriptions go.
     */
    private static final String STR_TO_SPEAK = "{}%s, %s, %s";

    //Holds the visibility of the metadata container.
    //defaults to View.GONE
    public int visibility = View.GONE;

    /**
     * One BadgePresenter is shared by every tile this presenter binds.
     */
    public final BadgePresenter badgeUpdater = new BadgePresenter();
    /**
     * Null unless assigned from outside; only when set does binding attach recording key handling
     * to the tile.
     */
    public RecordingKeyInterceptor recordingActions;
    /**
     * Compared case-insensitively in onBindViewHolder; only "categoryFilter" adds the channel name
     * to the air-time text.
     */
    public final String mode;

    public CatchupTilePresenter() {
        mode = "recording";
    }

    /**
     * Tiles in category-filter mode hide metadata with INVISIBLE, so the container keeps its space
     * while unfocused instead of collapsing.
     */
    public CatchupTilePresenter(final int inVisibility) {
        mode = "categoryFilter";
        this.visibility = View.INVISIBLE;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(final ViewGroup parent) {
        final ProgramTileView view = new ProgramTileView(parent.getContext());
        final CatchupTileViewHolder viewHolder = new CatchupTileViewHolder(view);
        // Sets the unfocused state at creation, before any focus change has fired.
        viewHolder.metadataContainer.setVisibility(visibility);

        // the metadata is shown while the tile has focus
        view.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The field is read when focus changes, so later changes to visibility
                        // reach holders that already exist; a value other than GONE or INVISIBLE
                        // matches neither branch and leaves the container visible after focus is
                        // lost.
                        if (hasFocus) {
                            viewHolder.metadataContainer.setVisibility(View.VISIBLE);

                        } else if (visibility == View.GONE) {
                            viewHolder.metadataContainer.setVisibility(View.GONE);
                        } else if (visibility == View.INVISIBLE) {
                            viewHolder.metadataContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder itemHolder, final Object item) {
        CatchupTileViewHolder holder = (CatchupTileViewHolder) itemHolder;

        // UNBOX
        final ContentData data = (ContentData) item;
        final ProgramTileView tileView = (ProgramTileView) itemHolder.view;

        // Recycled holders may still carry the previous item's placeholder state, so it is shown
        // again before the new image loads.
        holder.placeholderInfo.setVisibility(View.VISIBLE);

        // THUMBNAIL
        if (holder.view instanceof ResettableView) {
            ((ResettableView) holder.view).reset();
        }

        // The image is sized from the tile dimension resources and reports load events to a
        // TextLinesControllerListener bound to the placeholder text.
        FrescoImage.Builder image = new FrescoImage.Builder(holder.thumbnail);
        image.applyImageData(AudioCapabilitiesHolder.getImageData(data));
        image.setDimensionsFromResources(
                R.dimen.tv_catchup_tile_width, R.dimen.tv_catchup_tile_height);
        image.aspect = FrescoImage.ImageAspect.WALLPAPER;
        image.controllerListener = new TextLinesControllerListener(
                holder.placeholderInfo,
                false);
        image.load();

        // TEXT
        long startInMilliseconds = data.program.start_time * 1000;
        // The program times are multiplied by 1000 to get milliseconds; for example 3600 becomes
        // 3600000.
        long endInMilliseconds = data.program.end_time * 1000;

        String text = "";
        // If the channel lookup returns null the prefix is skipped and only the time range is
        // shown.
        if ("categoryFilter".equalsIgnoreCase(mode)) {
            EpgChannel epgChannel = AppManager.sessionHelper.getEpgService().findChannel(data.program.channel_id);
            if (epgChannel != null) {
                text = epgChannel.channelName + " ";
            }
        }

        // AIR TIME
        text += AppLogger.formatTimeRange(startInMilliseconds, endInMilliseconds);
        holder.airTime.setText(text);

        // TITLES
        String name;
        String spokenTitle;
        // getFormats is checked for null first; only a list containing "movies" takes the movie
        // layout, where the name is the series line and the year is the program line.
        if (data.getFormats() != null && data.getFormats().contains("movies")) {
            holder.placeholderInfo.setText(data.program.name);
            holder.programTitle.setText(data.program.year);
            name = data.program.name;
            spokenTitle = MetadataTemplate.formatMetadata(data, "{year}");

        } else {
            // Episodes use the summary as the series line and a season/episode plus title line.
            holder.placeholderInfo.setText(data.getSummary());

            // SxEx - Title
            holder.programTitle.setText(
                    MetadataTemplate.formatMetadata(data, "{season_and_episode} - {title}"));

            name = data.getSummary();
            // non-ellipsized readable text for accessibility
            spokenTitle = MetadataTemplate.formatMetadata(
                    data,
                    "{season_and_episode_accessibility} - {title}");
        }

        // SERIES
        text = name + ContentUtils.getLanguageCodeSuffix(data);
        // The language suffix from ContentUtils is added after the name, and the spoken
        // description reuses this same text.
        holder.seriesTitle.setText(text);

        // Starts a new badge subscription on each bind; onUnbindViewHolder releases it.
        updateBadge(data, itemHolder);

        if (recordingActions != null) {
            // CatchupTileKeyAction receives this presenter, the item and the holder so it can act
            // on this tile.
            recordingActions.attachKeyInterceptor(tileView, data,
                    new CatchupTileKeyAction(this, data, holder, 0));
        }

        // Content description
        if (AppManager.sessionHelper.getVoiceOver().isEnabled()) {
            // String.replace swaps every "-" in the air-time text for the localized "to" word,
            // including any dash in a channel name prefix.
            String format = holder.airTime.getText().toString().replace("-",
                    ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.accessibility_to));
            itemHolder.view.setContentDescription(StringUtils.format(STR_TO_SPEAK, holder.seriesTitle.getText().toString(), spokenTitle, format));
        } else {
            // With voice-over off, the item id is used as the content description.
            itemHolder.view.setContentDescription(data.id);
        }
    }

    @Override
    public void onUnbindViewHolder(final Presenter.ViewHolder viewHolder) {
        // Cancels the badge subscription started in updateBadge and clears the field, so a
        // recycled view does not keep getting updates for its old item.
        BadgeView badgeView = ((ProgramTileView) viewHolder.view).getBadgeView();
        Subscription subscription = badgeView.badgeUpdateSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        badgeView.badgeUpdateSubscription = null;
    }

    /**
     * bindView links the tile's badge view and progress bar to the item, and the Subscription it
     * returns is kept on the badge view so that unbinding can cancel it.
     */
    public void updateBadge(final ContentData data, final Presenter.ViewHolder viewHolder) {
        BadgeView badgeForSplitViewModel = ((ProgramTileView) viewHolder.view).getBadgeView();

        Subscription oldSubs = badgeUpdater.bindView(badgeForSplitViewModel,
                ((CatchupTileViewHolder) viewHolder).playbackProgress, data, false, viewHolder.view);
        badgeForSplitViewModel.setBadgeUpdateSubscription(oldSubs);
    }
}
