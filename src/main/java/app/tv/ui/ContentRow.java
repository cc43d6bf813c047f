/*
 * Header row wrapping one ContentData; isPlayable copies isLive once at construction and is never
 * refreshed, and a null item throws NullPointerException.
 */
package app.tv.ui;

import androidx.leanback.widget.Row;

import com.symerex.client.connect.core.datasources.ContentData;

public final class ContentRow extends Row {
    public final ContentData content;
    public final boolean isPlayable;

    public ContentRow(ContentData contentData, androidx.leanback.widget.HeaderItem header) {
        super(header);
        this.content = contentData;
        this.isPlayable = contentData.isLive();
    }
}
