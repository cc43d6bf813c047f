/*
 * The pager calls getItem whenever it builds a page. getItem goes through createFragment, which
 * subclasses can override, and puts a blank Fragment in place of a failure so the pager always
 * gets a page.
 */
package com.symerex.client.connect.mobile.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.symerex.client.connect.core.log.EventLogger

/**
 * Pager adapter over the tabs of a [TabFragmentFactory]: pages are the factory's fragments, created
 * on first use, and titled with its tab names.
 */
open class MobilePagerAdapter(fm: FragmentManager, val factory: TabFragmentFactory<*>) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Null when the tab's fragment class can't be made.
     */
    open fun createFragment(position: Int): Fragment? {
        return try {
            factory.getFragment(position)
        } catch (e: ReflectiveOperationException) {
            // Only reflection failures are caught here. Any other exception from the factory
            // propagates.
            EventLogger.getInstance().logError("MobilePagerAdapter", "Cannot create tab fragment {}: {}", factory.classNames[position], e)
            null
        }
    }

    override fun getItem(position: Int): Fragment = createFragment(position) ?: Fragment()

    override fun getCount(): Int = factory.getCount()

    override fun getPageTitle(position: Int): CharSequence? = factory.tabNames[position]
}
