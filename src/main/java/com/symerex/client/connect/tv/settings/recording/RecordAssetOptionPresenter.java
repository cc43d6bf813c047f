/*
 * Presents one recordable asset as a selectable leanback row. createRowViewHolder inflates and
 * pads the row. onBindRowViewHolder takes the ContentData out of the row item, attaches the click
 * listener and sets the height of the content area. onRowViewSelected restyles the row each time
 * selection changes. The nested view holder looks up the row's child views once and exposes them
 * through the RecordingItemViews getters, which is the type the binder receives.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.RowPresenter;

import com.arvigwifi.tv.platform.R;
import androidx.core.content.ContextCompat;
import app.tiles.ContentClickListener;
import app.tv.ui.ContentRow;
import app.tv.ui.SingleContentRow;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingItemViews;
import com.symerex.client.connect.mobile.recordings.RecordingActionHandler;
import com.symerex.client.connect.mobile.recordings.RecordingTabSelector;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.mobile.recordings.RecordedItemAccessibilityBinder;

/**
 * Presenter for one recordable asset row; it inflates the row view, binds the asset through
 * RecordedItemAccessibilityBinder and grows the title and subtitle text while the row is selected.
 */
public final class RecordAssetOptionPresenter extends RowPresenter {

    public final MenuHost menuNavigator;
    public final RecordingActionHandler recordingsNavigator;

    /**
     * Both collaborators are stored as given, with no null check.
     */
    public RecordAssetOptionPresenter(MenuHost navigator, RecordingActionHandler recordingsNavigator) {
        this.menuNavigator = navigator;
        this.recordingsNavigator = recordingsNavigator;
    }

    @Override
    public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                                                         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View optionsRow = inflater.inflate(R.layout.record_asset_option, parent, false);

        int paddingValue = (int) optionsRow.getResources().getDimension(R.dimen.record_asset_options_row_left_right_padding);
        optionsRow.setPadding(paddingValue, 0, paddingValue, 0);

        return new RecordAssetOptionViewHolder(optionsRow);
    }

    @Override
    public void onBindRowViewHolder(final RowPresenter.ViewHolder holder, final Object item) {
        super.onBindRowViewHolder(holder, item);
        final RecordAssetOptionViewHolder viewHolder = (RecordAssetOptionViewHolder) holder;
        final ContentData recordableAsset;
        // Only ContentRow and SingleContentRow are handled; any other non-null item type throws
        // ClassCastException at the cast in the else branch.
        if(item instanceof ContentRow) {
            final ContentRow row = (ContentRow) item;
            recordableAsset = row.content;
        } else {
            final SingleContentRow row = (SingleContentRow) item;
            recordableAsset = row.content;
        }

        // A new listener is created on every bind and replaces the one left by the view's previous
        // item, so a recycled row opens the asset it currently shows.
        ContentClickListener listener = new ContentClickListener(this, recordableAsset, new RecordingTabSelector(this, 4));
        viewHolder.view.setOnClickListener(listener);

        // A new binder is created for each bind, so no binder state carries from one row to the
        // next; it receives the view holder as RecordingItemViews.
        new RecordedItemAccessibilityBinder().bindContent(viewHolder, recordableAsset);

        int sizeInPixels;
        // The program null check comes first, so isLive is only called when a program is attached.
        // A live program gets the taller subtitle height; a null program always gets the plain row
        // height.
        if(recordableAsset.program != null && recordableAsset.isLive()) {
            sizeInPixels = (int)viewHolder.view.getResources().getDimension(R.dimen.record_asset_options_row_height_subtitle);
        } else{
            sizeInPixels = (int)viewHolder.view.getResources().getDimension(R.dimen.record_asset_options_row_height);
        }

        // New params on each bind replace any height set for the previous item, and the width
        // always fills the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                               sizeInPixels);
        viewHolder.contentLayout.setLayoutParams(layoutParams);

    }

    @Override
    public void onRowViewSelected(RowPresenter.ViewHolder viewHolder, boolean selected) {
        super.onRowViewSelected(viewHolder, selected);

        RecordAssetOptionViewHolder optionViewHolder = (RecordAssetOptionViewHolder) viewHolder;
        View optionView = optionViewHolder.view;
        Context context = optionView.getContext();
        Resources res = context.getResources();

        // An unselected title falls back to plain gray, while the focused colour comes from
        // resources.
        int titleTextColor = (selected ? ContextCompat.getColor(context, R.color.non_selected_text_color_focused_state) : Color.GRAY);
        optionViewHolder.titleView.setTextColor(titleTextColor);

        // getDimension already returns pixels, so the sizes are passed as COMPLEX_UNIT_PX; the
        // default sp unit would scale them a second time.
        optionViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(selected ? R.dimen.playback_options_row_zoom_title_text_size : R.dimen.playback_options_row_title_text_size));

        optionViewHolder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(selected ? R.dimen.playback_options_row_zoom_sub_title_text_size : R.dimen.playback_options_row_sub_title_text_size));

        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift as
        // selection moves.
        int visibility = (selected ? View.VISIBLE : View.INVISIBLE);
        optionViewHolder.imageButton.setVisibility(visibility);
        // Focus and the accessibility event are pushed only on selection; on deselection, focus is
        // left to whichever row takes it next.
        if (selected) {
            optionView.requestFocus();
            optionView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Each child is looked up once at creation, so rebinding a recycled row needs no further
     * findViewById calls.
     */
    public static final class RecordAssetOptionViewHolder extends RowPresenter.ViewHolder implements RecordingItemViews {

        public final TextView titleView;
        public final TextView subtitleView;
        public final Button imageButton;
        public final RelativeLayout contentLayout;
        public final ImageView logoView;
        public final TextView ratingView;
        public final TextView qualityView;

        public RecordAssetOptionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.record_asset_option_title);
            subtitleView = itemView.findViewById(R.id.record_asset_option_subtitle);
            imageButton = itemView.findViewById(R.id.record_asset_image);
            contentLayout = itemView.findViewById(R.id.content_layout);
            logoView = itemView.findViewById(R.id.asset_logo);
            ratingView = itemView.findViewById(R.id.rating_indicator);
            qualityView = itemView.findViewById(R.id.quality_indicator);
        }

        @Override
        public RelativeLayout getRootLayout() {
            return contentLayout;
        }

        @Override
        public TextView getSubtitleView() {
            return subtitleView;
        }

        @Override
        public ImageView getImageView() {
            return logoView;
        }

        /**
         * The interface's duration slot is filled by the quality indicator and its description
         * slot by the rating indicator, so callers of these getters write into those views.
         */
        @Override
        public TextView getDurationView() {
            return qualityView;
        }

        @Override
        public TextView getDescriptionView() {
            return ratingView;
        }

        @Override
        public TextView title() {
            return titleView;
        }
    }
}
