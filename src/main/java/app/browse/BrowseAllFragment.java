/*
 * Hosts the browse grid in a leanback details fragment and ties the grid's animation and the
 * title's visibility to which child of the root frame takes focus. When focus moves to the details
 * root, the rows animate in; when it moves to the video surface container, they animate out and
 * the title hides. When the view is destroyed, its state goes into savedState. onViewCreated reads
 * that bundle when no saved instance state is passed, so a hidden title stays hidden after the
 * view is rebuilt.
 */
package app.browse;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.Presenter;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.symerex.client.connect.tv.modules.FullViewTitleView;

import java.util.Objects;

public class BrowseAllFragment extends DetailsSupportFragment {
    /**
     * Set in onDestroyView and used by onViewCreated as a fallback when the view is recreated
     * while this instance lives on.
     */
    public Bundle savedState;
    /**
     * A dimension resource id, not pixels; onStart converts it, so a change only takes effect if
     * made before onStart.
     */
    public int contentOffset = R.dimen.browse_all_content_offset;

    @Override
    public final void setupPresenter(Presenter presenter) {
        // A null presenter throws NullPointerException here before the parent sees it.
        Objects.requireNonNull(presenter);
        super.setupPresenter(presenter);
    }

    public final int getSelectedPosition() {
        RowsSupportFragment gridPresenter = getRowsSupportFragment();
        // Returns -1 while the rows fragment does not exist yet.
        return gridPresenter != null ? gridPresenter.getSelectedPosition() : -1;
    }

    public final void scrollUp() {
        RowsSupportFragment gridPresenter = getRowsSupportFragment();
        VerticalGridView recyclerView = gridPresenter == null ? null : gridPresenter.getVerticalGridView();
        // Does nothing when the rows fragment or its grid is not yet created.
        if (recyclerView != null) {
            RowsSupportFragment grid = getRowsSupportFragment();
            recyclerView = grid != null ? grid.getVerticalGridView() : null;
            recyclerView.animateIn();
        }
    }

    public final void scrollDown() {
        RowsSupportFragment gridPresenter = getRowsSupportFragment();
        VerticalGridView recyclerView = gridPresenter == null ? null : gridPresenter.getVerticalGridView();
        if (recyclerView != null) {
            RowsSupportFragment grid = getRowsSupportFragment();
            recyclerView = grid != null ? grid.getVerticalGridView() : null;
            recyclerView.animateOut();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BrowseFrameLayout frameLayout = (BrowseFrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        if (frameLayout != null) {
            frameLayout.setOnChildFocusListener(new BrowseFrameLayout.OnChildFocusListener() {
                @Override
                public final void onRequestChildFocus(View parent, View focused) {
                    // ignore focus moves within the child that already has focus
                    if (parent != frameLayout.getFocusedChild()) {
                        if (parent.getId() == R.id.details_fragment_root) {
                            scrollUp();
                        } else if (parent.getId() == R.id.video_surface_container) {
                            scrollDown();
                            // The title hides while the video surface holds focus and shows for
                            // any other child except the details root, which leaves it unchanged.
                            showTitle(false);
                        } else {
                            showTitle(true);
                        }
                    }
                }

                @Override
                public final boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
                    // Returning false reports the request as unhandled, so the frame does its
                    // normal descendant focus search.
                    return false;
                }
            });
        }

        return frameLayout;
    }

    @Override
    public final void onDestroyView() {
        // A fresh bundle is made each time, so only the latest view's state is kept.
        savedState = new Bundle();
        // Runs before super.onDestroyView so the state is taken while the view still exists.
        onSaveInstanceState(savedState);
        super.onDestroyView();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStart() {
        super.onStart();
        RowsSupportFragment gridPresenter = getRowsSupportFragment();
        if (gridPresenter != null) {
            // contentOffset is resolved to pixels here, after the owner has had the chance to
            // change it.
            gridPresenter.setAlignment(getContext().getResources().getDimensionPixelSize(contentOffset));
            final VerticalGridView recyclerView = gridPresenter.getVerticalGridView();
            recyclerView.setHorizontalSpacing(0);
            // Pauses image loading while the grid scrolls.
            recyclerView.addOnScrollListener(new ScrollPauseListener());
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Resumes the pipeline in case a scroll left it paused when the fragment stopped.
        Fresco.getImagePipeline().resume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // Falls back to the bundle kept by onDestroyView.
            savedInstanceState = savedState;
        }

        if (savedInstanceState != null) {
            // getBoolean returns false for a missing key, so a bundle without it also hides the
            // title.
            boolean titleShow = savedInstanceState.getBoolean("titleShow");
            if (!titleShow) {
                View titleView = getTitleView();
                if (titleView != null) {
                    titleView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View tv = new FullViewTitleView(getContext(), false);
        final Resources resources = getResources();
        // Left padding comes from its own dimension; top, right and bottom share the grid padding.
        int padding = resources.getDimensionPixelSize(R.dimen.browse_grid_padding_left_right);
        int paddingLeft = resources.getDimensionPixelSize(R.dimen.title_padding_left);
        tv.setPadding(paddingLeft, padding, padding, padding);

        return tv;
    }
}
