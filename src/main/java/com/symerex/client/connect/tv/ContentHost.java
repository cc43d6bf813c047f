/*
 * Declares no members; MediaResumer passes its instances on to PlaybackHelper.
 */
package com.symerex.client.connect.tv;

public interface ContentHost {
}
