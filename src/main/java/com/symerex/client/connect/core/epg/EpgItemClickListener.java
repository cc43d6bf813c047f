/*
 * Handles a click on one EPG program cell by finding the channel row that holds the clicked view.
 * When a row is found and the device is not a TV, it records the 1-based row position and focuses
 * the program in the content view. Otherwise a placeholder that is not on air at the current time
 * is ignored, and the focus controller shows the guide for the program only if a row was found and
 * the content view uses the phone layout.
 */
package com.symerex.client.connect.core.epg;

import android.view.View;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.TimeUtils;
import app.helpers.CommonUtils;

public final class EpgItemClickListener implements View.OnClickListener {
    public final EpgProgramAdapter owner;
    public final ProgramWrapper block;

    public EpgItemClickListener(EpgProgramAdapter adapter, ProgramWrapper model) {
        this.owner = adapter;
        this.block = model;
    }

    @Override
    public final void onClick(View v) {
        EpgContentView ec = (EpgContentView) this.owner.epgView;
        EpgChannelAdapter.ChannelRowHolder cvh = (EpgChannelAdapter.ChannelRowHolder) ec.findContainingViewHolder(v);

        // On a TV device a row may still be found, but showGuide below also needs the phone
        // layout, so without it a click does nothing.
        if (cvh == null || AppManager.isTvDevice()) {
            // Placeholders are only handled while they are on air
            if (this.block.isPlaceholder()) {
                long now = TimeUtils.now();
                ProgramData data = this.block.program;
                if (!CommonUtils.inRange(now, data.start_time, data.end_time)) return;
            }

            if (cvh != null && ec.isPhoneLayout) {
                ec.focusController.showGuide(cvh.inlineContainer, v, block, cvh.channelItem.channelId);
            }
        } else {
            // Adapter positions start at 0, so the first row is recorded as "1".
            EventLogger.getInstance().referrerInfo.ReferrerRowPosition = String.valueOf(cvh.getAdapterPosition() + 1);
            ec.setFocusedProgram(this.block, cvh.channelItem.channelId);
        }
    }
}
