package app.tv.ui;

import androidx.leanback.widget.o0_2;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Row holding one content item; isPlayable is set once from isLive() at construction and is not
 * updated afterwards.
 */
public final class ContentRow extends o0_2 {
    public final ContentData content;
    public final boolean isPlayable;

    public ContentRow(ContentData contentData, androidx.leanback.widget.t_2 header) {
        super(header);
        this.content = contentData;
        this.isPlayable = contentData.isLive();
    }
}
