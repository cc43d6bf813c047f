/*
 * Click handler for a search view: mode 0 hides the view, and any other mode clears its text, then
 * focuses it with the keyboard shown.
 */
package app.search;

import android.animation.AnimatorSet;
import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchClickListener implements View.OnClickListener {
    public final int mode;
    public final SearchView searchView;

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
                SearchView.TransitionState transitionState = searchView.getCurrentTransitionState();
                // Hide is skipped while the view is already hidden or hiding, so a second click
                // during the close transition does not start it again.
                if (!transitionState.equals(SearchView.TransitionState.HIDDEN) && !searchView.getCurrentTransitionState().equals(SearchView.TransitionState.HIDING)) {
                    searchView.hide();
                }
                return;
            default:
                // Text is cleared before focusing, so the keyboard opens on an empty field.
                searchView.clearText();
                searchView.requestFocusAndShowKeyboard();
                return;
        }
    }
}
