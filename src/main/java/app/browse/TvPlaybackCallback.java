/*
 * Routes callbacks from a row-based TV browse screen back to the BrowseBaseFragment that owns it.
 * Selecting a tile opens the content through the navigator, passing the network name when there is
 * one, and then logs the selection. When a guide overlay is shown or hidden, the title view is
 * hidden or restored, and hiding it also resets the logging context to the browse page. Selecting
 * a row rebinds the inline card. Every method reads the owner's fields when it is called, so the
 * owner's browseAllFragment must already be set.
 */
package app.browse;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.ui.NetworkLogoBinder;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.modules.PresenterFactory;

import app.helpers.AppLogger;

import app.content.GuideOverlay;

public final class TvPlaybackCallback extends PresenterFactory.BaseCallbacks {
    /**
     * The only shared state: each callback reads the fragment's current selection, row and content
     * from it at call time rather than keeping its own copy.
     */
    public final BrowseBaseFragment owner;

    public TvPlaybackCallback(BrowseBaseFragment browseBaseFragment) {
        this.owner = browseBaseFragment;
    }

    @Override // com.symerex.client.connect.tv.modules.PresenterFactory.BaseCallbacks
    public final RowsSupportFragment get() {
        // The rows fragment is looked up again on each call, so the presenter factory always gets
        // the one the browse-all fragment currently holds.
        return this.owner.browseAllFragment.getRowsSupportFragment();
    }

    @Override // com.symerex.client.connect.tv.modules.PresenterFactory.BaseCallbacks
    public final void onContentSelected(ContentData contentData) {
        Bundle bundle = new Bundle();
        BrowseBaseFragment browseBaseFragment = this.owner;
        // The network name comes from both the content and the owner's section name; when it is
        // null the bundle stays empty and no "network" key is sent.
        String networkName = NetworkLogoBinder.getNetworkName(contentData, browseBaseFragment.sectionName);
        if (networkName != null) {
            bundle.putString("network", networkName);
        }
        ((TvUiNavigator) browseBaseFragment.getNavigator()).pushContent(contentData, bundle);
        // The selection is logged only after the push, so a failing push leaves no log entry.
        browseBaseFragment.logTileSelected(contentData);
    }

    @Override // com.symerex.client.connect.tv.modules.PresenterFactory.BaseCallbacks
    public final void onOverlayHidden(GuideOverlay guideOverlay) {
        BrowseBaseFragment browseBaseFragment = this.owner;
        // The view is changed only while the selected position is 0 and the view exists; INVISIBLE
        // keeps it taking space while the overlay is up, and it comes back VISIBLE when the
        // overlay hides.
        if (browseBaseFragment.browseAllFragment.getSelectedPosition() == 0 && browseBaseFragment.browseAllFragment.getTitleView() != null) {
            browseBaseFragment.browseAllFragment.getTitleView().setVisibility(View.VISIBLE);
        }
        // The logger's content info is set back to the fragment's own content and the page is
        // tracked again, so events after the overlay closes count toward the browse page.
        EventLogger.getInstance().contentInfo.updateContentData(browseBaseFragment.contentData);
        AppLogger.trackPage(browseBaseFragment.getPageName());
    }

    @Override // com.symerex.client.connect.tv.modules.PresenterFactory.BaseCallbacks
    public final void onOverlayShown(GuideOverlay guideOverlay) {
        BrowseBaseFragment browseBaseFragment = this.owner;
        // Uses the same test as onOverlayHidden, so the title is only hidden when selection is on
        // the first row and a title view exists.
        if (browseBaseFragment.browseAllFragment.getSelectedPosition() == 0 && browseBaseFragment.browseAllFragment.getTitleView() != null) {
            browseBaseFragment.browseAllFragment.getTitleView().setVisibility(View.INVISIBLE);
        }
    }

    @Override // com.symerex.client.connect.tv.modules.PresenterFactory.BaseCallbacks
    public final void onRowSelected() {
        BrowseBaseFragment browseBaseFragment = this.owner;
        // The card is bound to whatever currentRow the owner holds when the callback fires.
        browseBaseFragment.inlineController.bindCard(browseBaseFragment.currentRow);
    }
}
