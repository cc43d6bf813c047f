/*
 * Click listener bound to one content item: each click calls the presenter's onItemSelected with
 * that item and the stored flag, which the presenter receives as its isLive argument.
 */
package com.symerex.client.connect.mobile.playback;

import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;

public final class ContentPlaybackClickListener implements View.OnClickListener
{
    public final boolean autoPlay;

    public final ContentData content;

    public final ContentTilePresenter presenter;

    public ContentPlaybackClickListener(ContentTilePresenter presenter, ContentData content, boolean autoPlay)
    {
        this.presenter = presenter;
        this.content = content;
        this.autoPlay = autoPlay;
    }

    @Override
    public final void onClick(View view)
    {
        this.presenter.onItemSelected(this.content, this.autoPlay);
    }
}
