/*
 * When the settings button gains focus, redraws the tabs with isTabChanged false, which clears
 * their selected highlight and leaves only the active tab focusable.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.view.View;

public class TabStateFocusListener implements View.OnFocusChangeListener {

    public final RecordingMeterPresenter owner;
    public final RecordingMeterPresenter.RecordingMeterViewHolder viewHolder;

    public TabStateFocusListener(RecordingMeterPresenter owner,
                          RecordingMeterPresenter.RecordingMeterViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus ) {
            owner.updateTabState(viewHolder, false);
        }
    }
}
