/*
 * Rows screen whose title view shows a network's icon. onInflateTitleView creates the title view
 * and keeps its adapter. onViewCreated then reads the network id and screen title from the
 * arguments. If the id has text, it fetches the network, converts it to content data and loads the
 * icon on the main thread.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.tv.modules.FullViewTitleView
import com.symerex.client.util.StringUtils
import rx.android.schedulers.AndroidSchedulers

class PCDNetworkTitleViewFragment : PcdRowsFragment() {
    private lateinit var networkId: String
    private lateinit var screenTitle: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to empty strings, and an empty id skips the fetch below.
        networkId = arguments?.getString("network") ?: ""
        screenTitle = arguments?.getString("screen_title") ?: ""
        if (StringUtils.hasText(networkId)) {
            AppManager.sessionHelper.repository().fetchNetwork(networkId)
                .map(ContentDataFactory::fromNetwork)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ contentData: ContentData ->
                    titleViewAdapter?.loadIcon(contentData.sortKey, contentData.displayName, screenTitle)
                }, { _: Throwable -> })
        }
    }

    override fun onInflateTitleView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val titleView = FullViewTitleView(context, true)
        applyTitlePadding(titleView)
        titleViewAdapter = titleView.viewAdapter
        return titleView
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
