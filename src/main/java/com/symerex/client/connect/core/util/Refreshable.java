package com.symerex.client.connect.core.util;

/**
 * Something that can be refreshed.
 */
public interface Refreshable {
    
    /**
     * Called when the owner should reload its contents.
     */
    public void refresh();
    
}
