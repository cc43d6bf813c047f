package com.symerex.client.connect.tv.settings.recording;

import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.p0_2;

import com.symerex.client.connect.core.AppManager;

/**
 * Row presenter that makes each row view focusable on devices whose config enables focus.
 */
public final class FocusableRowPresenter extends p0_2 {
    @Override
    public final void b(l0_2.a_2 viewHolder, Object item) {
        // The base binding runs first so the focus flag is applied after the view is set up.
        super.b(viewHolder, item);
        if (AppManager.sessionHelper.getDeviceConfig().isFocusEnabled()) {
            viewHolder.a.setFocusable(true);
        }
    }
}
