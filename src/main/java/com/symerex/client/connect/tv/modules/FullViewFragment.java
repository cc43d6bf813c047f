/*
 * A browse-all fragment that installs a full-view title view. Each time it starts, it sets the
 * rows fragment's alignment offset according to the first row. A full-bleed first row aligns at 0,
 * a filter row uses the action-button row offset, and anything else, including a null or empty
 * adapter, uses the details content offset. The title adapter is captured when the title view is
 * inflated.
 */
package com.symerex.client.connect.tv.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ObjectAdapter;

import app.browse.BrowseAllFragment;
import com.arvigwifi.tv.platform.R;
import app.tv.ui.FilterRowAdapter;
import app.tv.ui.FullBleedModulePresenter;

/**
 * Fullview fragment
 */
public class FullViewFragment extends BrowseAllFragment {
    public FullViewTitleView.FullViewTitleAdapter titleAdapter;

    @Override
    public final void onStart() {
        super.onStart();
        RowsSupportFragment rows = getRowsSupportFragment();
        if (rows != null) {
            ObjectAdapter rowsAdapter = rows.getAdapter();
            // A null or empty adapter skips both special cases and falls through to the default
            // offset below.
            if (rowsAdapter != null && rowsAdapter.size() > 0) {
                if (rowsAdapter.get(0) instanceof FullBleedModulePresenter.FullBleedItem) {
                    // This fetches the same rows fragment again and null-checks it before aligning
                    // at offset 0.
                    RowsSupportFragment row = getRowsSupportFragment();
                    if (row != null) {
                        row.setAlignment(0);
                    }
                    // The early returns keep the default offset below from overwriting the
                    // full-bleed or filter alignment.
                    return;
                } else if (rowsAdapter.get(0) instanceof FilterRowAdapter) {
                    RowsSupportFragment rows1 = getRowsSupportFragment();
                    if (rows1 != null) {
                        int contentOffset = getContext().getResources().getDimensionPixelSize(R.dimen.action_button_row_content_offset);
                        rows1.setAlignment(contentOffset);
                    }
                    return;
                }
            }
            // Reached when the adapter is null or empty, or when its first row is neither a
            // full-bleed item nor a filter row.
            RowsSupportFragment row = rows;
            int contentOffset = getContext().getResources().getDimensionPixelSize(R.dimen.tv_details_content_offset);
            row.setAlignment(contentOffset);
        }
    }

    @Override
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FullViewTitleView view = new FullViewTitleView(getContext());
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.browse_grid_padding_left_right);
        // The left padding comes from title_padding_left; top, right and bottom all use the grid's
        // left/right padding.
        view.setPadding(getResources().getDimensionPixelSize(R.dimen.title_padding_left), dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        // Kept so the fragment can later drive the title through this adapter rather than the
        // generic leanback one.
        titleAdapter = view.getViewAdapter();
        return view;
    }
}
