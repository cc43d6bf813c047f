package com.symerex.client.connect.mobile.tablet

import gf.d_2

class ResumeWatchingConsumer<T>(
        val viewModel: FeaturedViewModel
) : d_2<Boolean> {
    /**
     * The personalization value is ignored; any emission re-requests the personalized sections.
     */
    override fun accept(isPersonalized: Boolean) {
        val ids = viewModel.sectionIds
        ids.add("resume-watching")
        ids.add("related-to")
        ids.add("because-you-watched")
        // Posts the shared set itself, so observers see every id added so far, not only these
        // three.
        viewModel.sections.j(ids)
    }
}
