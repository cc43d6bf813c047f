// Stand-in for leanback's DetailsSupportFragment: a branded fragment whose rows (a RowsSupportFragment docked
// under the title in a BrowseFrameLayout) show an ObjectAdapter of detail rows.
package androidx.leanback.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.arvigwifi.tv.platform.R;

public class DetailsSupportFragment extends BrandedSupportFragment {
    private final RowsSupportFragment rowsSupportFragment = new RowsSupportFragment();
    private ObjectAdapter adapter;
    private BaseOnItemViewSelectedListener externalOnItemViewSelectedListener;
    private BaseOnItemViewClickedListener onItemViewClickedListener;
    private final int rowsDockId = View.generateViewId();

    public void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        Presenter[] presenters = adapter.getPresenterSelector().getPresenters();
        if (presenters != null) {
            for (Presenter presenter : presenters) {
                setupPresenter(presenter);
            }
        }
        rowsSupportFragment.setAdapter(adapter);
    }

    public ObjectAdapter getAdapter() {
        return adapter;
    }

    /**
     * This stub has an empty body. Leanback's version sets an item alignment facet on a
     * FullWidthDetailsOverviewRowPresenter.
     */
    protected void setupPresenter(Presenter rowPresenter) {
    }

    public void setOnItemViewSelectedListener(BaseOnItemViewSelectedListener listener) {
        externalOnItemViewSelectedListener = listener;
        // Here the listener goes straight to the rows. Leanback's version keeps it aside and gives
        // the rows its own listener, which tracks the selected row and then calls this one.
        rowsSupportFragment.setOnItemViewSelectedListener(listener);
    }

    public void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
        onItemViewClickedListener = listener;
        rowsSupportFragment.setOnItemViewClickedListener(listener);
    }

    public BaseOnItemViewClickedListener getOnItemViewClickedListener() {
        return onItemViewClickedListener;
    }

    public RowsSupportFragment getRowsSupportFragment() {
        return rowsSupportFragment;
    }

    public void setSelectedPosition(int position) {
        rowsSupportFragment.setSelectedPosition(position);
    }

    public void setSelectedPosition(int position, boolean smooth) {
        rowsSupportFragment.setSelectedPosition(position, smooth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BrowseFrameLayout root = new BrowseFrameLayout(inflater.getContext());
        root.setId(R.id.details_fragment_root);
        FrameLayout rowsDock = new FrameLayout(inflater.getContext());
        rowsDock.setId(rowsDockId);
        root.addView(rowsDock, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        installTitleView(inflater, root, savedInstanceState);
        getChildFragmentManager().beginTransaction().replace(rowsDockId, rowsSupportFragment).commit();
        return root;
    }
}
