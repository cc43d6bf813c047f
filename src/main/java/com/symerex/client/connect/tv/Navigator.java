/*
 * This is a single-method Java interface, so a Kotlin lambda can stand in for it.
 */
package com.symerex.client.connect.tv;

import com.symerex.client.connect.core.datasources.ContentData;

/** Where a screen's cards send the content the user picked. */
public interface Navigator {
    void openContent(ContentData contentData);
}
