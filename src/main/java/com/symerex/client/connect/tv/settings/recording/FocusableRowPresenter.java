/*
 * Row header presenter that makes each bound header view focusable, after the base class binds it,
 * when the device config enables focus.
 */
package com.symerex.client.connect.tv.settings.recording;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.symerex.client.connect.core.AppManager;

public final class FocusableRowPresenter extends RowHeaderPresenter {
    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        super.onBindViewHolder(viewHolder, item);
        // With focus disabled, the view keeps whatever focusability the base binding left.
        if (AppManager.sessionHelper.getDeviceConfig().isFocusEnabled()) {
            viewHolder.view.setFocusable(true);
        }
    }
}
