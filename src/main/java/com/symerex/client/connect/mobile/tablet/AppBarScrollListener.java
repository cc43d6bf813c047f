package com.symerex.client.connect.mobile.tablet;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Helper used to handle scroll logic for featured screen when the app bar is in play. Allows top navigation bar
 * to be showned or hidden based on movement up or down of recycler view.
 */
public final class AppBarScrollListener extends RecyclerView.OnScrollListener implements AppBarLayout.OnOffsetChangedListener
{
    public final AppBarLayout appBarLayout;
    public boolean expanded;
    public AppBarScrollListener(AppBarLayout appBarLayout)
    {
        // Cache the reference and add listener to app bar to detect expanded state
        appBarLayout.addOnOffsetChangedListener(this);
        this.appBarLayout = appBarLayout;
    }

    // The app bar is fully expanded when its offset is zero
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        expanded = verticalOffset == 0;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // Hide the app bar when scrolling down and show it again when scrolling up
        AppBarLayout barLayout = appBarLayout;
        // Movements of 5 pixels or less are ignored so small jitters do not toggle the bar, and
        // the expanded check avoids repeated setExpanded calls.
        if (dy > 5 && expanded)
        {
            expanded = false;
            barLayout.setExpanded(false);
        }
        else if (dy < -5 && !expanded)
        {
            expanded = true;
            barLayout.setExpanded(true);
        }
    }
}
