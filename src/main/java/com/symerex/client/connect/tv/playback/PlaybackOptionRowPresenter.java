/*
 * Presents the rows of the playback options screen, each holding one option tile. Row view holders
 * are inflated from the option row layout with side padding, and binding is delegated to a shared
 * PlaybackOptionPresenter that fills the holder through its ItemViews getters. Selection restyles
 * the row: the focused text colour and zoomed text sizes when selected, grey and normal sizes
 * otherwise, plus focus and an accessibility event for the selected row.
 */
package com.symerex.client.connect.tv.playback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.RowPresenter;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.menu.MenuHost;

import androidx.core.content.ContextCompat;
import app.tv.ui.ContentRow;
import app.tv.ui.SingleContentRow;
import app.tiles.ItemViews;

public final class PlaybackOptionRowPresenter extends RowPresenter
{
    /**
     * One option presenter per row presenter, shared by every row it binds; its start-over mode
     * cannot change after construction.
     */
    public final PlaybackOptionPresenter overlayPresenter;

    public PlaybackOptionRowPresenter(MenuHost menuHost, ContentHost tvHost, boolean hasStartOver)
    {
        overlayPresenter = new PlaybackOptionPresenter(menuHost, tvHost, hasStartOver);
    }

    @Override
    public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent)
    {
        // The inflater comes from the parent's context, so the row is inflated with that context's
        // theme.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.playback_option_overlay_row, parent, false);
        // The same dimension pads left and right; top and bottom stay zero.
        view.setPadding((int) view.getResources().getDimension(R.dimen.playback_options_row_left_right_padding), 0,
                (int) view.getResources().getDimension(R.dimen.playback_options_row_left_right_padding), 0);
        return new PlaybackOptionRowViewHolder(view);
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item)
    {
        super.onBindRowViewHolder(vh, item);
        PlaybackOptionRowViewHolder holder = (PlaybackOptionRowViewHolder) vh;
        ContentData data;
        boolean isPlayable;
        // Anything that is not a ContentRow is cast to SingleContentRow, so an item of another
        // type throws ClassCastException here.
        if (item instanceof ContentRow) {
            data = ((ContentRow) item).content;
            isPlayable = ((ContentRow) item).isPlayable;
        } else {
            data = ((SingleContentRow) item).content;
            isPlayable = ((SingleContentRow) item).isPlayable;
        }
        // The holder doubles as the ItemViews the option presenter binds into.
        overlayPresenter.bindItem(holder, isPlayable, data);
    }

    @Override
    public void onRowViewSelected(RowPresenter.ViewHolder vh, boolean selected)
    {
        // The base class's selection handling runs first, then this restyling.
        super.onRowViewSelected(vh, selected);
        PlaybackOptionRowViewHolder holder = (PlaybackOptionRowViewHolder) vh;
        TextView titleView =  holder.title();
        final Context context = titleView.getContext();
        Resources resources = context.getResources();

        TextView subtitleView = holder.getSubtitle();
        // The subtitle's tag is read as a Boolean flag, false when absent; when true it keeps the
        // subtitle in the focused colour even on an unselected row.
        boolean isRecording = subtitleView.getTag() != null ? (Boolean) subtitleView.getTag() : false;

        int subTitleTextColor;

        TextView discontinuityText = holder.discontinuityText;

        int discontinuityTextColor;


        // Selection drives every style below: selected rows get white or focused colours and
        // zoomed sizes, unselected rows grey and normal sizes.
        int bgColor = selected ? Color.WHITE : Color.GRAY;
        Button inHomeButton = holder.inHomeButton;
        inHomeButton.setBackgroundColor(bgColor);

        int titleTextColor = selected ? ContextCompat.getColor(context, R.color.non_selected_text_color_focused_state) :
                Color.GRAY;
        // The discontinuity text always takes the title's colour.
        discontinuityTextColor = titleTextColor;
        subTitleTextColor = selected || isRecording ?
                ContextCompat.getColor(context, R.color.non_selected_text_color_focused_state) : Color.GRAY;

        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension((selected ?
                R.dimen.playback_options_row_zoom_title_text_size :
                R.dimen.playback_options_row_title_text_size)));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(selected ?
                R.dimen.playback_options_row_zoom_sub_title_text_size :
                R.dimen.playback_options_row_sub_title_text_size)
        );
        subtitleView.setTextColor(subTitleTextColor);

        // The play button shows only when the row is selected and the in-home button is exactly
        // INVISIBLE; a GONE or visible in-home button keeps the play button hidden.
        boolean isInHomeHidden = holder.inHomeButton.getVisibility() == View.INVISIBLE;
        int visibility;
        if (selected && isInHomeHidden) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        holder.playImageButton.setVisibility(visibility);

        // Badge and discontinuity texts share the subtitle's two sizes.
        holder.getBadgeText().setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(selected ?
                R.dimen.playback_options_row_zoom_sub_title_text_size :
                R.dimen.playback_options_row_sub_title_text_size));
        discontinuityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(selected ?
                R.dimen.playback_options_row_zoom_sub_title_text_size :
                R.dimen.playback_options_row_sub_title_text_size));
        discontinuityText.setTextColor(discontinuityTextColor);

        // Only selection requests focus; deselection leaves focus where it is.
        if (selected) {
            holder.view.requestFocus();
            holder.view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Looks up each child view once from the option row layout and maps the ItemViews roles onto
     * them; several roles land on views with other names, for example getProgressLabel returns the
     * rating indicator and getDurationText the quality indicator.
     */
    public static final class PlaybackOptionRowViewHolder extends RowPresenter.ViewHolder implements ItemViews
    {
        public final View contentLayout;
        public final ImageView assetLogo;
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView startTimeText;
        public final TextView discontinuityText;

        public final TextView ratingIndicator;
        public final TextView qualityIndicator;

        public final ProgressBar progressBar;

        public final Button inHomeButton;
        public final ImageButton playImageButton;

        public PlaybackOptionRowViewHolder(View view)
        {
            super(view);
            contentLayout = view.findViewById(R.id.content_layout);
            assetLogo = (ImageView) view.findViewById(R.id.asset_logo);
            titleView = (TextView) view.findViewById(R.id.playback_option_title);
            subtitleView = (TextView) view.findViewById(R.id.playback_option_subtitle);
            startTimeText = (TextView) view.findViewById(R.id.playback_option_start_time_text);

            discontinuityText = (TextView) view.findViewById(R.id.discontinuity_recording_text);

            ratingIndicator = (TextView) view.findViewById(R.id.rating_indicator);
            qualityIndicator = (TextView) view.findViewById(R.id.quality_indicator);
            progressBar = (ProgressBar) view.findViewById(R.id.playback_option_progressbar);
            inHomeButton = (Button) view.findViewById(R.id.playback_option_in_home);
            playImageButton = (ImageButton) view.findViewById(R.id.play_image_btn);
            view.findViewById(R.id.separator);
        }

        @Override
        public View getRootView()
        {
            // The content layout, not the holder's whole view, serves as the root for item
            // binding.
            return this.contentLayout;
        }

        @Override
        public ImageView getImage()
        {
            return assetLogo;
        }

        @Override
        public TextView title()
        {
            return titleView;
        }

        @Override
        public TextView getSubtitle()
        {
            return subtitleView;
        }

        @Override
        public TextView getBadgeText()
        {
            // The start time text fills the badge role.
            return startTimeText;
        }

        @Override
        public TextView getSubtitleLabel()
        {
            // The same view is also reached through the discontinuityText field by the row
            // presenter's selection styling.
            return discontinuityText;
        }

        @Override
        public TextView getProgressLabel()
        {
            return ratingIndicator;
        }

        @Override
        public ProgressBar getProgressBar() {return progressBar;}

        @Override
        public TextView getDurationText()
        {
            return qualityIndicator;
        }

        @Override
        public Button getActionButton()
        {
            // This is the button whose visibility the selection styling reads to decide whether
            // the play button shows.
            return inHomeButton;
        }
    }
}
