/*
 * Switches the recordings screen to the recordings tab when the record tab view gains focus. It
 * stores the choice in the presenter's selectedTab, tells the tab controller, then redraws both
 * tabs.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.view.View;

public class RecordTabFocusListener implements View.OnFocusChangeListener {

    public final RecordingMeterPresenter owner;
    public final RecordingTabsController tabSelector;
    public final RecordingMeterPresenter.RecordingMeterViewHolder viewHolder;

    public RecordTabFocusListener(RecordingMeterPresenter owner,
                           RecordingTabsController tabSelector,
                           RecordingMeterPresenter.RecordingMeterViewHolder viewHolder) {
        this.owner = owner;
        this.tabSelector = tabSelector;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The value 1 fits the presenter's rule that any value other than 2 means the
            // recordings tab; losing focus changes nothing.
            owner.selectedTab = 1;
            tabSelector.selectTab(1);
            owner.updateTabState(viewHolder, true);
        }
    }
}
