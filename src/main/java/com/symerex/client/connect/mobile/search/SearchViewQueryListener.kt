package com.symerex.client.connect.mobile.search

import android.widget.SearchView

import rx.Subscriber

class SearchViewQueryListener(val subscriber: Subscriber<in CharSequence>,
                              val activity: SearchActivity) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        activity.showSearchResults(query)
        // Returning false leaves the default submit handling to the search view after the results
        // are shown.
        return false
    }

    /**
     * Notifies the subscriber with onNext() of every text change in the search bar while it is subscribed
     */
    override fun onQueryTextChange(newText: String): Boolean {
        // While unsubscribed, typing neither changes currentKeyword nor emits; returning true
        // still consumes the change.
        if (!subscriber.isUnsubscribed) {
            activity.currentKeyword = newText
            subscriber.onNext(newText)
        }
        return true
    }
}
