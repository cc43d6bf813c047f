/*
 * Shows information about one ContentData inside a menu fragment. The content must be set before
 * the view is created, because only onCreateView binds it into the layout.
 */
package app.tv.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.tiles.ContentInfoBinder;
import app.detail.DetailContentHolder;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;

public class ContentInfoFragment extends BaseMenuFragment {

    public ContentData contentData;

    /** The content the screen tells of, as the details screens hand it over. */
    public final ContentData getContentInfo() {
        return contentData;
    }

    public final void setContentInfo(ContentData contentInfo) {
        contentData = contentInfo;
    }

    @Override
    public final String getScreenName() {
        // With no content, the screen is named after the hosting activity's class. Otherwise MOVIE
        // gives the movie overlay name, and every other type gives the series description name.
        if (contentData == null) {
            return getActivity().getClass().getSimpleName();
        }
        return contentData.contentType == ContentData.ContentType.MOVIE ? "Movie Info Overlay" : "Full Series Description";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tv_content_info_fragment, container, false);
        DetailContentHolder holder = new DetailContentHolder(view);
        // Nothing is bound when the content is missing, and calling setContentInfo later does not
        // rebind this view.
        if (contentData != null) {
            ContentInfoBinder.bind(holder, contentData);
            if (menuHost != null) {
                EventLogger.getInstance().contentInfo.updateContentData(contentData);
            }
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posted on every resume under a fixed name, regardless of what getScreenName returns.
        EventLogger.getInstance().postEvent(new ViewedScreenEvent("Info Overlay"));
    }
}
