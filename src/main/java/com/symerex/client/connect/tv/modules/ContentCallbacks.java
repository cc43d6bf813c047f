/*
 * Adapts a module container fragment to the callbacks a service container calls back into. get()
 * supplies the browse fragment's rows fragment. Content selection pushes a content screen and then
 * fills the event logger's navigation, content and referrer payloads. Row selection binds the
 * focused ListRow to the fragment's module action handler, and overlay show/hide toggles the
 * browse title and re-logs the screen. All state is read from the wrapped fragment; the callback
 * keeps nothing but that reference.
 */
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

    public ContentCallbacks(ModuleContainerFragment fragment) {
        this.fragment = fragment;
    }

    public final ModuleContainerFragment fragment;

    @Override
    public final RowsSupportFragment get() {
        // Reached through ValueSupplier, so callers get the rows fragment nested in the
        // container's browse fragment.
        return fragment.getBrowseFragment().getRowsSupportFragment();
    }

    @Override
    public final void onContentSelected(ContentData content) {
        Bundle args = new Bundle();
        // The value stored under "network" is whatever getNetworkName returns for this content and
        // the fragment's network id. When it is null the bundle goes out empty.
        String logoUrl = NetworkLogoBinder.getNetworkName(content, fragment.getNetworkId());
        if (logoUrl != null) {
            args.putString("network", logoUrl);
        }
        ((TvUiNavigator) fragment.menuHost).pushContent(content, args);
        // Navigation is pushed first, even for null content. The analytics payloads are filled
        // only when a section is selected and content is non-null.
        if (fragment.getSelectedSection() != null) {
            if (content != null) {
                NavigationInfo navigationInfo = EventLogger.getInstance().navigationInfo;
                // The reset comes before the field assignments, so the tile type, name, template
                // id and position written here are the values left for the event.
                navigationInfo.resetNavigationInfo();
                navigationInfo.TileType = NavigationInfo.getTileType(content);
                navigationInfo.TileName = content.title;
                // The same referrer info supplies the template id and item position here, and is
                // copied whole into the logger's referrer payload below.
                ReferrerInfo referrerInfo = fragment.getReferrerInfo();
                navigationInfo.TemplateID = referrerInfo.ReferrerSourceTemplateId;
                navigationInfo.ItemPosition = referrerInfo.ReferrerSourceListItemPosition;
                EventLogger.getInstance().contentInfo.fillTileSelectedContentInfo(content);
                EventLogger.getInstance().referrerInfo.fillWith(referrerInfo);
            }
        }
    }

    @Override
    public final void onRowSelected() {
        // Only rows of type ListRow open the service container; other rows are ignored.
        if (fragment.getRowsAdapter().get(fragment.getSectionPosition()) instanceof ListRow) {
            // The row is read again at the same section position that passed the ListRow check, so
            // the cast cannot fail for that read.
            ListRow module = (ListRow) fragment.getRowsAdapter().get(fragment.getSectionPosition());
            fragment.getModuleActionHandler().bindCard(module);
        }
    }

    @Override
    public final void onOverlayHidden(GuideOverlay guide) {
        // show the title again when the first row is selected
        if (fragment.getBrowseFragment().getSelectedPosition() == 0) {
            // Position 0 is the top row, the only case where the title is restored; on other rows
            // it stays hidden after the overlay closes.
            fragment.getBrowseFragment().getTitleView().setVisibility(View.VISIBLE);
        }
        // The full-bleed scroll strategy is applied again each time the overlay is hidden.
        fragment.applyFullBleedScrollStrategy();

        // Closing the overlay counts as returning to this screen: the container's content data and
        // screen name are logged again.
        EventLogger.getInstance().contentInfo.updateContentData(fragment.contentData);
        AppLogger.logScreenView(fragment.getScreenName());
    }

    @Override
    public final void onOverlayShown(GuideOverlay guide) {
        // Hidden on every overlay show, whatever row is selected.
        fragment.getBrowseFragment().getTitleView().setVisibility(View.INVISIBLE);
    }
}
