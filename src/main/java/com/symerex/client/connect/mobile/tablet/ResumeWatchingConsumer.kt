/*
 * Whatever Boolean the personalization stream emits, adds the resume-watching, related-to and
 * because-you-watched ids to the view model's set and republishes the whole set.
 */
package com.symerex.client.connect.mobile.tablet

import io.reactivex.rxjava3.functions.Consumer

class ResumeWatchingConsumer<T>(
        val viewModel: FeaturedViewModel
) : Consumer<Boolean> {
    override fun accept(isPersonalized: Boolean) {
        val ids = viewModel.sectionIds
        ids.add("resume-watching")
        ids.add("related-to")
        ids.add("because-you-watched")
        viewModel.sections.setValue(ids)
    }
}
