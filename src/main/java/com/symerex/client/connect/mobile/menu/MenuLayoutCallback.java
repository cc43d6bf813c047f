/*
 * Registers as a MenuModel.MenuListener and keeps the MenuLayout it was built for; it declares no
 * methods of its own.
 */
package com.symerex.client.connect.mobile.menu;

public final class MenuLayoutCallback implements MenuModel.MenuListener
{
    public final MenuLayout layout;

    public MenuLayoutCallback(MenuLayout layout)
    {
        this.layout = layout;
    }

}
