package app.search;

import android.animation.AnimatorSet;
import android.view.View;

import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.google.android.material.search.SearchViewAnimationHelper;

public final class SearchClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchView searchView;

    /**
     * Mode 0 handles the back or close action, and any other mode clears the query text.
     */
    public SearchClickListener(SearchView searchView, int i) {
        this.mode = i;

        this.searchView = searchView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        SearchView searchView = this.searchView;

        switch (i) {
            case 0:
                SearchView.TransitionState transitionState = searchView.J;
                SearchView.TransitionState transitionState2 = SearchView.TransitionState.HIDDEN;
                // Hiding is skipped while the view is already hidden or hiding, so a repeated
                // click cannot start a second hide animation.
                if (!transitionState.equals(transitionState2) && !searchView.J.equals(SearchView.TransitionState.HIDING)) {
                    SearchViewAnimationHelper helper = searchView.z;
                    SearchBar searchBar = helper.m;
                    SearchView helperView = helper.a;
                    if (helperView.c()) {
                        helperView.b();
                    }
                    // With a search bar attached, the view collapses back into the bar; without
                    // one, it plays the other hide animation.
                    AnimatorSet animatorSet = searchBar != null ? helper.c(false) : helper.g(false);
                    animatorSet.addListener(searchBar != null ? new com.google.android.material.search.b_2(helper) : new com.google.android.material.search.d_2(helper));
                    animatorSet.start();
                    // Accessibility modality is turned off as soon as the animation starts, not
                    // when it ends.
                    searchView.setModalForAccessibility(false);
                }
                return;
            default:
                // Emptying the text also hides the clear button through the text watcher.
                searchView.u.setText("");
                searchView.d();
                return;
        }
    }
}
