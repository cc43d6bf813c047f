/*
 * Marker type with no methods; EpgFragment implements it and passes itself to attach.
 */
package com.symerex.client.connect.core.epg;

public interface EpgScreen {
}
