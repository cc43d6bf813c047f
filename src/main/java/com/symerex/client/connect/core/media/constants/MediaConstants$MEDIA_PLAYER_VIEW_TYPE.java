/*
 * Player view kinds, each with a short name that getViewName returns: MAIN_PLAYER gives "main" and
 * INLINE_PLAYER gives "pip".
 */
package com.symerex.client.connect.core.media.constants;

public enum MediaConstants$MEDIA_PLAYER_VIEW_TYPE {
    MAIN_PLAYER("main"), 
    INLINE_PLAYER("pip");
    
    private final String name;

    private MediaConstants$MEDIA_PLAYER_VIEW_TYPE(String name) {
        this.name = name;
    }

    public final String getViewName() {
        return name;
    }
}
