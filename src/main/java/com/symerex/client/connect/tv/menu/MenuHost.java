/*
 * Empty interface; PreviewController casts its MenuHost to TvUiNavigator.
 */
package com.symerex.client.connect.tv.menu;

public interface MenuHost {
}
