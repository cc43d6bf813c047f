/*
 * Error-side callback for the main menu, chosen by mode. Mode 0 treats the value as a Throwable,
 * clears the menu rows and logs the message. Any other mode refreshes the first row.
 */
package com.symerex.client.connect.tv.menu;

import com.symerex.client.connect.core.log.EventLogger;

import rx.functions.Action1;

public final class MenuErrorAction implements Action1<Object> {
    public final MainMenuFragment menu;

    public final int mode;

    public MenuErrorAction(MainMenuFragment menu, int mode) {
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public final void call(Object obj) {
        MainMenuFragment menu = this.menu;
        switch (this.mode) {
            case 0:
                // In mode 0 the value must be a Throwable, or this cast throws.
                Throwable th = (Throwable) obj;
                menu.clearRows();
                EventLogger.getInstance().logError("c", "Error while fetching recently watched content {}", th.getMessage());
                return;
            default:
                // notifyArrayItemRangeChanged(0, 1) redraws only position 0.
                menu.rowsAdapter.notifyArrayItemRangeChanged(0, 1);
                return;
        }
    }
}
