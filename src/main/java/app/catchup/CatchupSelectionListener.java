/*
 * Callbacks from the catchup screen's preview module. When the guide overlay shows, the logger's
 * content info takes the fragment's selected content and the screen is logged. When content is
 * chosen, the fragment's referrer info is copied to the logger and the content is pushed through
 * the menu navigator with a bundle marking it as a catchup recording.
 */
package app.catchup;

import android.os.Bundle;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.modules.PresenterFactory;

import app.content.GuideOverlay;
import app.helpers.AppLogger;

public final class CatchupSelectionListener extends PresenterFactory.BaseCallbacks {

    public final CatchupFragment fragment;

    public CatchupSelectionListener(CatchupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOverlayShown(GuideOverlay epgOverlay) {
        EventLogger.getInstance().contentInfo.updateContentData(fragment.selectedContent);
        AppLogger.logScreen("Live/Catchup");
    }

    @Override
    public final void onContentSelected(ContentData contentData) {
        EventLogger.getInstance().referrerInfo.fillWith(fragment.referrerInfo);
        Bundle bundle = new Bundle();
        bundle.putString("recordingtype", "catchup");
        ((TvUiNavigator) fragment.menuNavigator).pushContent(contentData, bundle);
    }
}
