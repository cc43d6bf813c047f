/*
 * Shows a text heading as a RecyclerView row, where each item is the heading String itself.
 * Binding aligns the title to the start and sets an accessibility description that joins the
 * heading with a localized heading label. It also applies left padding taken from a details
 * dimension.
 */
package app.ui.rows;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.util.StringUtils;

import app.di.DependencyComponent;

import filters.ContentFilter;

import app.callbacks.StringJoiner;

import app.details.modules.BasePresenter;

public final class SectionHeaderAdapter extends BasePresenter {
    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        View view = StringJoiner.inflate(viewGroup, R.layout.activity_network_details_section_cell, viewGroup, false);
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public final void bindItem(Object item, RecyclerView.ViewHolder viewHolder, Activity activity, ContentFilter filterGroup) {
        String heading = (String) item;
        SectionHeaderViewHolder holder = (SectionHeaderViewHolder) viewHolder;
        holder.titleView.setText(heading);
        // Assumes the title's parent is a LinearLayout; any other layout params make this cast
        // throw.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
        lp.gravity = Gravity.START;
        holder.titleView.setLayoutParams(lp);
        holder.titleView.setContentDescription(StringUtils.join(heading, ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.accessibility_heading)));
        int horizontalPadding = activity.getResources().getDimensionPixelSize(R.dimen.details_padding_left_right);
        // Only the left side gets padding. Top, right and bottom are set to 0, replacing any
        // padding from the layout.
        holder.titleView.setPadding(horizontalPadding, 0, 0, 0);
    }

    public static final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Initialized after super(itemView), so itemView is already set when findViewById runs.
         */
        public final TextView titleView = (TextView) itemView.findViewById(R.id.cell_txt_title);

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
