/*
 * Builds list rows for content items. getView inflates layoutRes for each new row and caches the
 * row's child views in a ViewHolder tagged on the row. It then fills in playback progress from the
 * recents model and a recent badge, sets up click handling and calls the bind hooks that
 * subclasses override. Clicks go either through separate text and thumbnail areas, which read the
 * row index from the view tag, or through one ClickDispatcher on the whole row when useAreaClicks
 * is false.
 */
package com.symerex.client.connect.mobile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.presenters.BadgePresenter;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.connect.core.ui.LimitedListAdapter;

import java.util.List;

import app.config.AppConfig;
import app.di.DependencyComponent;
import recents.RecentsModel;

public class ContentAdapter extends LimitedListAdapter<ContentData> {
    public static final int CELL_TYPE_DEFAULT = 0;
    public final int layoutRes;

    public ContentAdapter(final androidx.fragment.app.FragmentActivity context, final int layoutRes,
                          final List<ContentData> items) {
        super(context, items);
        this.progressStore = ((DependencyComponent) AppManager.dependencies).getRecentsModel();
        this.layoutRes = layoutRes;
        // The click handlers read this same list when a click happens, so a row index stored
        // earlier points into whatever the list holds at that moment.
        this.items = items;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // An item's id is simply its position in the list.
        return position;
    }

    /**
     * Called for text-area clicks on items that have a vod, program or series; it does nothing
     * unless a subclass overrides it.
     */
    public void onItemClick(int position, ContentData item) {
        // Bypass by default
    }

    /**
     * Read when a row is first inflated, so turning it on later gives no progress bar to rows that
     * already exist.
     */
    public boolean showProgress = true;
    public final boolean showBadge = true;
    /**
     * Chooses per-area click listeners over a single row listener; it is read on every getView
     * call.
     */
    public boolean useAreaClicks = true;

    public final RecentsModel progressStore;

    /**
     * Caches a row's child views under the content_view tag so recycled rows skip findViewById. A
     * field is null when the layout lacks that view or when its flag was off when the row was
     * inflated.
     */
    public static final class ViewHolder {
        public final TextView title;
        public final TextView description;
        public final BadgeView badgeView;
        public final ImageView thumbnail;
        public final ProgressBar progressBar;
        public final View textArea;
        public final ImageView subMenuIcon;
        public final View thumbArea;

        public ViewHolder(TextView title, TextView description, ImageView thumbnail, ProgressBar progressBar,
            View area, BadgeView badgeView, ImageView playIcon, ImageView subMenuIcon, View thumbArea) {
            this.title = title;
            this.description = description;
            this.thumbnail = thumbnail;
            this.progressBar = progressBar;
            this.textArea = area;
            this.badgeView = badgeView;
            this.subMenuIcon = subMenuIcon;
            this.thumbArea = thumbArea;
        }
    }

    public void bindDescription(TextView descriptionTextView, ContentData item) {
        throw null;
    }

    /**
     * add metadata title
     */
    public void bindTitle(TextView titleTextView, ContentData item) {
        throw null;
    }

    /**
     * thumbnail bind method
     */
    public void bindThumbnail(ImageView view, ContentData item) {
        throw null;
    }

    /**
     * cell details bind method
     */
    public void bindCellDetails(final ContentData item, final ImageView itemThumb, final TextView itemTextTitle, final View cellAreaText) {
        throw null;
    }

    /**
     * Sets text view to first line from the content metadata lines, or empty if there isn't any
     */
    public static void setFirstLineText(final TextView textView, final ContentData item) {
        List<String> metaDataLines = item.getMetadataLines();
        // An empty metadata list clears the text but leaves the visibility unchanged; a non-empty
        // list also makes the view visible.
        if (metaDataLines.isEmpty()) {
            textView.setText("");
        } else {
            textView.setText(metaDataLines.get(0));
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        // Returns the recycled view untouched for position 0 when the first visible row is past
        // index 10. It does the same for any position at or beyond getCount, and in that case
        // convertView may be null.
        if (position == 0 && ((AbsListView) parent).getFirstVisiblePosition() > 10 && convertView != null
                || position >= getCount()) {
            return convertView;
        }

        TextView title;
        TextView description;
        BadgeView badgeView = null;
        ProgressBar progressBar = null;
        ImageView thumbnail;
        View textArea;
        ImageView subMenuIcon;
        View thumbArea;

        // A new row is inflated without a parent, and its child views are looked up once and
        // stored in the holder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(layoutRes, null);
            title = view.findViewById(R.id.cell_txt_title);
            description = view.findViewById(R.id.cell_txt_desc);
            if (showProgress) {
                progressBar = view.findViewById(R.id.mkt_cell_progress);
            }
            if (showBadge) {
                badgeView = view.findViewById(R.id.badge_view);
            }
            thumbnail = view.findViewById(R.id.cell_thumb);
            textArea = view.findViewById(R.id.cell_area_txt);
            ImageView playIcon = view.findViewById(R.id.cell_icon_play);

            subMenuIcon = view.findViewById(R.id.cell_sub_menu);
            thumbArea = view.findViewById(R.id.cell_area_thumb);

            view.setTag(R.id.content_view, new ViewHolder(title, description, thumbnail, progressBar, textArea, badgeView, playIcon, subMenuIcon, thumbArea));

        } else {
            // A recycled row reuses the views that were cached when it was inflated.
            ViewHolder holder = (ViewHolder) convertView.getTag(R.id.content_view);
            title = holder.title;
            description = holder.description;
            progressBar = holder.progressBar;
            badgeView = holder.badgeView;
            thumbnail = holder.thumbnail;
            textArea = holder.textArea;
            subMenuIcon = holder.subMenuIcon;
            thumbArea = holder.thumbArea;
        }

        ContentData item = (ContentData) getItem(position);
        // A null item returns the row without binding, so the row keeps whatever it showed before.
        if (item == null) {
            return view;
        }
        // Rows whose layout has a sub-menu icon hide the text area.
        if (subMenuIcon != null) {
            textArea.setVisibility(View.GONE);
        }

        if(showProgress && progressStore != null && progressBar != null){
            // Series rows never show progress.
            if (item.type == ContentData.Type.SERIES) {
                progressBar.setVisibility(View.GONE);
            } else {
                final double duration = ContentDataUtils.getDuration(item);
                try {
                    double position_sec = progressStore.getPosition(item.id);
                    // Progress shows only for a started, unfinished item. For example, 300 s
                    // watched of 1200 s gives (int)(100*300/1200) = 25 on a 0 to 100 bar. A
                    // position of 0, or one at least as long as the duration, hides the bar.
                    if (position_sec > 0 && duration > position_sec) {
                        int progress = (int)(100 * position_sec / duration);
                        progressBar.setProgress(progress);
                        progressBar.setMax(100);
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }

                }
                catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        if(badgeView != null && showBadge && item.vod != null){
            BadgePresenter.BadgeHelper.showRecentBadge(item, badgeView);
        }

        if (useAreaClicks) {
            if (textArea != null) {
                // The row position is stored on the view so the listener reads it when clicked; a
                // missing position, or one at or past the item count, is ignored.
                textArea.setTag(position);
                textArea.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Integer row = (Integer)v.getTag();
                        if (row == null || row >= items.size()) {
                            return;
                        }
                        final ContentData item = items.get(row);
                        if (item != null) {
                            // Items with none of vod, program or series open details; all others
                            // go to onItemClick.
                            if (item.vod == null && item.program == null && item.series == null) {
                                openDetails(row, item);
                            } else {
                                onItemClick(row, item);
                            }
                        }
                    }
                });
            }

            // Layouts used with area clicks must contain cell_area_thumb, because it is used here
            // and below without a null check.
            thumbArea.setTag(position);
            thumbArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer row = (Integer)v.getTag();
                    if (row == null || row >= items.size()) {
                        return;
                    }
                    final ContentData item = items.get(row);
                    if (item != null) {
                        openDetails(row, item);
                    }
                }
            });
        } else {
            // With area clicks off, the whole row sends its clicks through ClickDispatcher with
            // the position and 0.
            view.setTag(R.id.content_pos, position);
            view.setOnClickListener(new ClickDispatcher(this, position, 0));
        }

        bindTitle(title, item);
        bindDescription(description, item);
        bindThumbnail(thumbnail, item);

        List<String> metaDataLines = item.getMetadataLines();
        if (!metaDataLines.isEmpty()) {
            // The first metadata line becomes the thumbnail area's accessibility text.
            thumbArea.setContentDescription(metaDataLines.get(0));
        }

        // Place after the bind methods
        bindCellDetails(item, thumbnail, title, textArea);

        return view;
    }

    /**
     * Opens the details screen through AppConfig; the adapter's context must be an Activity for
     * the cast to succeed.
     */
    public void openDetails(final int position, final ContentData item) {
        AppConfig.showDetails((Activity)context, item, null);
    }
}
