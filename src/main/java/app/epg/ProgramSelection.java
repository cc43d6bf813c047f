/*
 * Pairs an EPG channel with the content chosen for it; ContentClickListener reads only the content
 * to choose between live playback and the content screen.
 */
package app.epg;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;

public final class ProgramSelection {
    public final ContentData content;
    public final EpgChannel epgItem;

    public ProgramSelection(EpgChannel epgItem2, ContentData content2) {
        this.epgItem = epgItem2;
        this.content = content2;
    }
}
