/*
 * Presents playback options as RecyclerView rows in a details module. createViewHolder inflates
 * the option row, and PlaybackOptionViewHolder looks up its views once. bindItem creates a
 * ContentTilePresenter for each item to fill the row, then installs a click listener that passes
 * the item and its live flag to that presenter. The holder exposes its views through ItemViews, so
 * the shared tile binder can fill them without knowing this layout. Saved state is not restored
 * for these rows.
 */
package com.symerex.client.connect.mobile.playback;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;

import filters.ContentFilter;
import app.details.modules.ModulePresenter;
import app.tiles.ItemViews;

public final class PlaybackOptionAdapterDelegate implements ModulePresenter
{
    public final boolean autoPlay;

    public PlaybackOptionAdapterDelegate( boolean autoPlay )
    {
        this.autoPlay = autoPlay;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder( ViewGroup parent )
    {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        View itemView = inflater.inflate(R.layout.playback_option_overlay_row, parent, false);

        return new PlaybackOptionViewHolder( itemView );
    }

    @Override
    public int getLayoutResource()
    {
        throw null;
    }

    @Override
    public void bindItem( Object data, RecyclerView.ViewHolder holder, Activity activity, ContentFilter filter)
    {
        ContentData item = (ContentData) data;
        PlaybackOptionViewHolder h = (PlaybackOptionViewHolder) holder;

        // The live flag is read once and used for both binding and the click, so a row bound as
        // live is also treated as live when tapped.
        boolean isLive = item.isLive();

        // Set up tile presenter
        ContentTilePresenter tileBinder = new ContentTilePresenter( activity, autoPlay );
        tileBinder.bindItem(h, isLive, item );

        // Add listener on root layout.
        ContentPlaybackClickListener listener = new ContentPlaybackClickListener(tileBinder, item, isLive);
        // Each bind builds a new presenter and listener, and this call replaces any listener left
        // from an earlier bind of the recycled row.
        h.itemView.setOnClickListener(listener);
    }

    @Override
    public void onViewAttached( RecyclerView.ViewHolder holder )
    {
        PlaybackOptionViewHolder h = (PlaybackOptionViewHolder) holder;
    }

    @Override
    public void onViewRecycled( RecyclerView.ViewHolder holder )
    {
        PlaybackOptionViewHolder h = (PlaybackOptionViewHolder) holder;
    }

    @Override
    public boolean shouldRestoreState()
    {
        return false;
    }

    /**
     * Looks up the row's views once at construction; findViewById leaves a field null if the
     * layout lacks that id.
     */
    public static final class PlaybackOptionViewHolder extends RecyclerView.ViewHolder implements ItemViews
    {
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView discontinuityText;
        public final TextView startTimeView;
        public final ProgressBar progressBar;
        public final Button inHomeButton;
        public final ImageView logoView;
        public final View contentLayout;
        public final TextView ratingView;
        public final TextView qualityView;

        public PlaybackOptionViewHolder( View view )
        {
            super(view);
            titleView = view.findViewById(R.id.playback_option_title);
            subtitleView = view.findViewById(R.id.playback_option_subtitle);
            discontinuityText = view.findViewById(R.id.discontinuity_recording_text);
            startTimeView = view.findViewById(R.id.playback_option_start_time_text);
            progressBar = view.findViewById(R.id.playback_option_progressbar);
            inHomeButton = view.findViewById(R.id.playback_option_in_home);
            ImageButton playButton = view.findViewById(R.id.play_image_btn);
            view.findViewById(R.id.separator);
            logoView = view.findViewById(R.id.asset_logo);
            contentLayout = view.findViewById(R.id.content_layout);
            ratingView = view.findViewById(R.id.rating_indicator);
            qualityView = view.findViewById(R.id.quality_indicator);
        }

        // ---- ItemViews Implementation ----
        @Override
        public View getRootView()
        {
            // The content layout, not the whole row, is the root, so the accessibility description
            // from ContentTilePresenter.bindViews lands on it.
            return contentLayout;
        }

        @Override
        public TextView title()
        {
            return titleView;
        }

        /**
         * Getter and view names differ here: the progress label is the rating indicator, the
         * subtitle label is the discontinuity text, the duration text is the quality indicator and
         * the badge is the start time.
         */
        @Override
        public TextView getProgressLabel()
        {
            return ratingView;
        }

        @Override
        public TextView getSubtitleLabel()
        {
            return discontinuityText;
        }

        @Override
        public TextView getSubtitle()
        {
            return subtitleView;
        }

        @Override
        public TextView getDurationText()
        {
            return qualityView;
        }

        @Override
        public TextView getBadgeText()
        {
            return startTimeView;
        }

        @Override
        public ProgressBar getProgressBar()
        {
            return progressBar;
        }

        @Override
        public Button getActionButton()
        {
            return inHomeButton;
        }

        @Override
        public ImageView getImage()
        {
            return logoView;
        }
    }
}
