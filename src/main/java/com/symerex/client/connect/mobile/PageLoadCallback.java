/*
 * Applies a loaded page of items to a content fragment. On reset, it clears the old items if the
 * fragment had already loaded and restarts the visible limit. It then appends the new page, grows
 * the adapter's limitCount by at most 20, shows or hides the empty view, and stops the loading
 * state.
 */
package com.symerex.client.connect.mobile;

import android.view.View;

import com.symerex.client.connect.core.ui.LimitedListAdapter;

import java.util.List;

import rx.functions.Action1;

/**
 * Call after service response of the page data
 */
public final class PageLoadCallback implements Action1 {

    public final BaseContentFragment fragment;
    public final boolean reset;

    public PageLoadCallback(BaseContentFragment fragment, boolean reset) {
        this.fragment = fragment;
        this.reset = reset;
    }

    @Override
    public void call(Object result) {
        List list = (List) result;
        if(this.reset) {
            int loadCount = BaseContentFragment.loadCount;
            if (fragment.loaded) {
                fragment.items.clear();
                LimitedListAdapter adapter = fragment.adapter;
                List adapterItems = adapter.items;
                adapter.limitCount = adapterItems == null ? 0 : Math.min(20, adapterItems.size());
                fragment.adapter.notifyDataSetChanged();
            }
        }

        // atLimit is read before the new items are added, so a following page grows the limit only
        // when the limit already covered every item the adapter held.
        boolean atLimit = !reset && fragment.adapter.items.size() == fragment.adapter.limitCount;
        fragment.items.addAll(list);

        if(atLimit) {
            fragment.adapter.limitCount += Math.min(fragment.adapter.items.size() - fragment.adapter.limitCount, 20);
        }

        if(reset) {
            fragment.adapter.limitCount += Math.min(fragment.adapter.items.size() - fragment.adapter.limitCount, 20);
        }

        if (fragment.noResultsView != null) {
            fragment.noResultsView.setVisibility(fragment.items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.stopLoading();

    }
}
