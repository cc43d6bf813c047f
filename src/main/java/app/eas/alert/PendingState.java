/*
 * Shared by PendingLoadTask and PendingResumeTask. active is true between a load and its resume,
 * and savedContent holds what was playing before the load.
 */
package app.eas.alert;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.menu.MenuHost;

/**
 * Mutable state.
 *
 */

public final class PendingState {
    public final ContentHost contentHost;
    public boolean active;
    public ContentData savedContent;
    public final MenuHost menuHost;

    public PendingState(ContentHost host, MenuHost menuInterface) {
        menuHost = menuInterface;
        contentHost = host;
    }

}
