/*
 * One call per launch, with the bundle carrying whatever extras the caller adds alongside the
 * content.
 */
package com.symerex.client.connect.tv;

import android.os.Bundle;

import com.symerex.client.connect.core.datasources.ContentData;

/** Opens a piece of content: its details or its playback, as the host decides. */
public interface ContentLauncher {
    void launch(ContentData contentData, Bundle bundle);
}
