// Stand-in for leanback's BrandedSupportFragment: a fragment with a title view that shows its title.
package androidx.leanback.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.TitleView;
import androidx.leanback.widget.TitleViewAdapter;

public class BrandedSupportFragment extends Fragment {
    private CharSequence title;
    private View titleView;
    private TitleViewAdapter titleViewAdapter;
    private boolean showingTitle = true;

    /**
     * Returns a bare TitleView. Leanback's version instead inflates the theme's
     * browseTitleViewLayout, which defaults to lb_browse_title.
     */
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return new TitleView(inflater.getContext());
    }

    public void installTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = onInflateTitleView(inflater, parent, savedInstanceState);
        if (view != null) {
            parent.addView(view);
        }
        setTitleView(view);
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
        if (titleView == null) {
            titleViewAdapter = null;
            return;
        }
        titleView.setVisibility(showingTitle ? View.VISIBLE : View.INVISIBLE);
        // Here a view that is not a TitleViewAdapter.Provider gives a null adapter. Leanback casts
        // it instead, and so throws.
        titleViewAdapter = titleView instanceof TitleViewAdapter.Provider
                ? ((TitleViewAdapter.Provider) titleView).getTitleViewAdapter() : null;
        if (titleViewAdapter != null) {
            titleViewAdapter.setTitle(title);
        }
    }

    public View getTitleView() {
        return titleView;
    }

    public TitleViewAdapter getTitleViewAdapter() {
        return titleViewAdapter;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleViewAdapter != null) {
            titleViewAdapter.setTitle(title);
        }
    }

    public CharSequence getTitle() {
        return title;
    }

    public void showTitle(boolean show) {
        if (show == showingTitle) {
            return;
        }
        showingTitle = show;
        if (titleView != null) {
            titleView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean isShowingTitle() {
        return showingTitle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("titleShow", showingTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            showTitle(savedInstanceState.getBoolean("titleShow", showingTitle));
        }
    }
}
