/*
 * Timer callback: adds live-now and on-now to the view model's set and republishes it; the tick is
 * ignored.
 */
package com.symerex.client.connect.mobile.tablet

class PeriodicLiveSectionsRefresh(val viewModel: FeaturedViewModel) : (Long?) -> Unit {
    override fun invoke(tick: Long?) {
        viewModel.sectionIds.add("live-now")
        viewModel.sectionIds.add("on-now")
        viewModel.sections.setValue(viewModel.sectionIds)
    }
}
