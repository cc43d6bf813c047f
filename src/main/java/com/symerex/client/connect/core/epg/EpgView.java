/*
 * Guide view contract: attached to a screen and settings, builds views, refreshes, and seeks to a
 * time.
 */
package com.symerex.client.connect.core.epg;

import android.view.LayoutInflater;

public interface EpgView {
    void attach(EpgScreen epgScreen, EpgSettings timeWindow);

    void buildViews(LayoutInflater layoutInflater);

    void refresh();

    void seekTo(long timeMillis);
}
