/*
 * Success-side callback for the main menu, chosen by mode. Mode 0 receives recently watched
 * content and fills, updates or clears the recents row, and in each of those cases calls
 * applyRecentsFlow afterwards. Any other mode receives a QuotaChangeModel and refreshes the first
 * row only when the quota type has changed.
 */
package com.symerex.client.connect.tv.menu;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.HeaderItem;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.recording.QuotaChangeModel;
import com.symerex.client.util.StringUtils;

import app.di.DependencyComponent;
import rx.functions.Action1;
import app.helpers.AirDateCalculator;

import java.util.List;

public final class MenuUpdateAction implements Action1<Object> {
    public final MainMenuFragment menu;

    public final int mode;

    public MenuUpdateAction(MainMenuFragment menu, int mode) {
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public final void call(Object obj) {
        MainMenuFragment menu = this.menu;
        switch (this.mode) {
            case 0:
                List<ContentData> list = (List<ContentData>) obj;
                if (!list.isEmpty()) {
                    // A non-empty adapter is updated in place through a diff, so unchanged items
                    // keep their views. An empty adapter gets a bulk insert instead.
                    if (menu.recentsAdapter.size() != 0) {
                        if (StringUtils.isNotEmpty(list)) {
                            menu.recentsAdapter.setItems(list, new ContentDiffCallback());
                        }
                    } else {
                        menu.recentsAdapter.addAll(0, list);
                        // The recents row is built only once. A non-null header item means it
                        // already exists, so later loads do not insert a second row at index 1.
                        if (menu.recentsRow.getHeaderItem() == null) {
                            ListRow recentsRow = new ListRow(new HeaderItem(0, ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.recently_watched_title_text)), menu.recentsAdapter);
                            menu.recentsRow = recentsRow;
                            menu.rowsAdapter.add(1, recentsRow);
                        }
                        // A preview is scheduled only on this first fill, not on diff updates.
                        menu.menuController.schedulePreview(menu.rowsAdapter, menu.rowsFragment, false);
                    }
                } else {
                    // An empty result goes to clearRows, the same call the error action makes.
                    menu.clearRows();
                }
                menu.applyRecentsFlow();
                return;
            default:
                QuotaChangeModel quotaChangeModel = (QuotaChangeModel) obj;
                // When the old and new quota types are equal, nothing is redrawn.
                if (quotaChangeModel.newQuotaType != quotaChangeModel.previousQuotaType) {
                    EventLogger.getInstance().logDebug("c", "Update menu with quota type: " + quotaChangeModel.newQuotaType);
                    menu.rowsAdapter.notifyArrayItemRangeChanged(0, 1);
                    return;
                }
                return;
        }
    }
}
