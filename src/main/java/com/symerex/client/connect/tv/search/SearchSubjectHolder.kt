package com.symerex.client.connect.tv.search

import androidx.leanback.app.SearchSupportFragment
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import rx.Subscription

class SearchSubjectHolder {
    var queryDebouncer: Subscription? = null
    var querySubject: PublishSubject<String>? = null

    /**
     * Debounce interval in milliseconds.
     */
    var debounceMillis = 25L

    /**
     * Starts the query debounce and returns the provider the leanback search fragment gets: its
     * text changes go through [querySubject] and reach [provider] once typing has paused for
     * [debounceMillis]; submits and the results adapter go straight to [provider].
     */
    fun wrapProvider(provider: SearchSupportFragment.SearchResultProvider): SearchSupportFragment.SearchResultProvider {
        val subject = PublishSubject.create<String>()
        val listener = WrapProviderQueryListener(provider)
        querySubject = subject
        queryDebouncer = subject.debounce(debounceMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { query -> listener(query) }
        return SearchQueryDelegate(provider, this)
    }
}
