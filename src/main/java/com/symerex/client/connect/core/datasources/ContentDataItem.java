/*
 * Concrete ContentData subclass that adds no fields or behaviour of its own.
 */
package com.symerex.client.connect.core.datasources;

public final class ContentDataItem
        extends ContentData {
}
