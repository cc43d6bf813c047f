/*
 * Headerless row wrapping one ContentData; isPlayable records isLive at construction only, and a
 * null item throws NullPointerException.
 */
package app.tv.ui;

import androidx.leanback.widget.Row;

import com.symerex.client.connect.core.datasources.ContentData;

public final class SingleContentRow extends Row {
    public final ContentData content;
    public final boolean isPlayable;

    public SingleContentRow(ContentData contentData) {
        this.content = contentData;
        this.isPlayable = contentData.isLive();
    }
}
