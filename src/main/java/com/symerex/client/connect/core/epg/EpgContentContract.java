/*
 * Guide content view contract; adds nothing beyond EpgView's methods.
 */
package com.symerex.client.connect.core.epg;

public interface EpgContentContract extends EpgView {
}
