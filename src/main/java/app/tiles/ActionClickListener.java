/*
 * On click, passes its content item and autoplay flag to the ContentItemBinder's onItemSelected,
 * so each listener carries the data of the item it was made for to the binder.
 */
package app.tiles;

import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;

public final class ActionClickListener implements View.OnClickListener {
    public final boolean autoplay;
    public final ContentData content;
    public final ContentItemBinder presenter;

    public ActionClickListener(ContentItemBinder presenter, ContentData contentData, boolean z) {
        this.presenter = presenter;

        this.content = contentData;

        this.autoplay = z;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.onItemSelected(this.content, this.autoplay);
    }
}
