package com.symerex.client.connect.tv.modules;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRow;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo;
import com.symerex.client.connect.core.ui.NetworkLogoBinder;
import com.symerex.client.connect.tv.TvUiNavigator;

import app.helpers.AppLogger;
import app.content.GuideOverlay;

/**
 * Callbacks that route container events to a sections fragment
 */
public final class ContentCallbacks extends PresenterFactory.BaseCallbacks {

    public ContentCallbacks(SectionsFragment fragment) {
        this.fragment = fragment;
    }

    public final SectionsFragment fragment;

    @Override
    public final RowsSupportFragment get() {
        return fragment.gridView.rowsFragment;
    }

    @Override
    public final void onContentSelected(ContentData content) {
        Bundle args = new Bundle();
        // The network key is only added when a logo could be resolved.
        String logoUrl = NetworkLogoBinder.resolveNetwork(content, fragment.defaultNetworkName);
        if (logoUrl != null) {
            args.putString("network", logoUrl);
        }
        ((TvUiNavigator) fragment.menuHost).pushContent(content, args);
        // Navigation logging happens only inside a selected section and after the push, so it
        // reflects the content just opened.
        if (fragment.selectedSection != null) {
            if (content != null) {
                NavigationInfo navigationInfo = EventLogger.getInstance().navigationInfo;
                // Resets first so that no fields from an earlier tile remain in the log entry.
                navigationInfo.resetNavigationInfo();
                navigationInfo.TileType = NavigationInfo.getTileType(content);
                navigationInfo.TileName = content.title;
                ReferrerInfo referrerInfo = fragment.referrerInfo;
                navigationInfo.TemplateID = referrerInfo.ReferrerSourceTemplateId;
                navigationInfo.ItemPosition = referrerInfo.ReferrerSourceListItemPosition;
                EventLogger.getInstance().playerLoggerData.fillTileSelectedContentInfo(content);
                EventLogger.getInstance().referrerData.fillWith(referrerInfo);
            }
        }
    }

    @Override
    public final void onRowSelected() {
        // Only rows of type ListRow open the service container; other rows are ignored.
        if (fragment.sectionAdapter.a(fragment.selectedIndex) instanceof ListRow) {
            ListRow module = (ListRow) fragment.sectionAdapter.a(fragment.selectedIndex);
            fragment.serviceContainer.show(module);
        }
    }

    @Override
    public final void onOverlayHidden(GuideOverlay guide) {
        // show the title again when the first row is selected
        if (fragment.gridView.getSelectedPosition() == 0) {
            fragment.gridView.titleView.setVisibility(View.VISIBLE);
        }
        // The grid resumes before logging, so the screen view is logged against the restored
        // screen.
        fragment.resumeGrid();

        EventLogger.getInstance().playerLoggerData.updateContentData(fragment.currentContent);
        AppLogger.logScreenView(fragment.getScreenName());
    }

    @Override
    public final void onOverlayShown(GuideOverlay guide) {
        fragment.gridView.titleView.setVisibility(View.INVISIBLE);
    }
}
