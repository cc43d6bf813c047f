package com.symerex.client.connect.tv.search

import rx.subjects.PublishSubject
import rx.Subscription as Subscription2

internal class SearchSubjectHolder {
    var queryDebouncer: Subscription2? = null
    var querySubject: PublishSubject<String>? = null

    /**
     * Debounce interval in milliseconds.
     */
    var debounceMillis = 25L
}
