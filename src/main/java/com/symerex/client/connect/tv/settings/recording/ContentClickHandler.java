/*
 * Turns leanback item clicks into navigator calls. Only ContentData items open, through
 * Navigator.openContent.
 */
package com.symerex.client.connect.tv.settings.recording;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.Navigator;
import com.symerex.client.connect.tv.menu.MenuHost;

/** A card's click: the card's content goes to the navigator; other items are ignored. */
public final class ContentClickHandler implements BaseOnItemViewClickedListener<Object> {
    public final Navigator navigator;
    public final MenuHost menuHost;

    public ContentClickHandler(Navigator navigator, MenuHost menuHost) {
        this.navigator = navigator;
        this.menuHost = menuHost;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        // Other item types and a null navigator both do nothing; the view holders and the row are
        // not read.
        if (item instanceof ContentData && navigator != null) {
            navigator.openContent((ContentData) item);
        }
    }
}
