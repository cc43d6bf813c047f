/*
 * Forwards a search bar's window attach and detach events to AttachHelper, passing the bar's s0
 * and t0 fields each time, so the two calls pair up across the bar's time in a window.
 */
package app.search;

import android.view.View;

import app.attach.AttachHelper;

import com.google.android.material.search.SearchBar;

public final class SearchBarAttachListener implements View.OnAttachStateChangeListener {
    public final SearchBar searchBar;

    public SearchBarAttachListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        AttachHelper.onAttach(this.searchBar.s0, this.searchBar.t0);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        AttachHelper.onDetach(this.searchBar.s0, this.searchBar.t0);
    }
}
