/*
 * A focus listener shared by two screens, where the int mode decides how adapter and holder are
 * cast. Mode 0 records which EPG channel row has focus on the EpgContentView, hides the fragment
 * from accessibility outside Fire TV, and forwards the change to the fragment's focus listener.
 * Every other mode handles recording-settings items. When voice-over is on and the item gains
 * focus, focus is moved to one of its buttons.
 */
package com.symerex.client.connect.core.epg;

import android.view.View;

import app.helpers.CommonUtils;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.connect.tv.settings.recording.RecordingItemPresenter;

/**
 * Focus listener for EPG channel rows (mode 0) and for recording settings items (other modes).
 */

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int mode;
    /**
     * Typed as Object because the real type depends on mode. A mismatched mode and object throws
     * ClassCastException in onFocusChange.
     */
    public final Object adapter;
    public final Object holder;

    public FocusChangeHandler(
            final int mode,
            final Object adapter,
            final Object holder) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0: {
                EpgRowNavigator channelAdapter = (EpgRowNavigator) adapter;
                EpgChannelAdapter.ChannelRowHolder channelRowHolder = (EpgChannelAdapter.ChannelRowHolder) holder;
                EpgChannel channel = channelRowHolder.channelItem;
                int position = channelRowHolder.getLayoutPosition();
                EpgContentView contentView = (EpgContentView) channelAdapter.contentView;
                // Both gaining and losing focus overwrite the focused flag and channel id. After
                // focus leaves, the id still names the last row.
                contentView.channelFocused = hasFocus;
                contentView.focusedChannelId = channel.channelId;
                EpgFragment fragment = (EpgFragment) contentView.presenter;
                if (AppManager.getDeviceType() != DeviceType.FIRE_TV) {
                    // requireView throws IllegalStateException when the fragment has no view. The
                    // null check below only runs after a view was found.
                    fragment.requireView();
                    View fragmentView = fragment.getView();
                    if (fragmentView != null) {
                        fragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    }
                }
                EpgFragment.FocusListener listener = fragment.focusListener;
                if (listener != null) {
                    listener.onChannelFocusChanged(channel, hasFocus);
                }
                // The row position is stored after the listener runs, so during the callback
                // focusedIndex still holds the previous row.
                contentView.focusedIndex = position;
                return;
            }
            default: {
                RecordingItemPresenter settingsAdapter = (RecordingItemPresenter) adapter;
                RecordingItemPresenter.ViewHolder optionHolder = (RecordingItemPresenter.ViewHolder) holder;
                // With accessibility on, focus moves to the play button when the presenter is in
                // mode 2 and that button is visible, otherwise to the info button.
                if (AppManager.sessionHelper.getVoiceOver().isEnabled() && hasFocus) {
                    // Only a presenter in mode 2 with a visible play button sends focus there.
                    // Otherwise focus goes to the info button, which is first made focusable.
                    if (settingsAdapter.mode == 2 && optionHolder.playButton.getVisibility() == View.VISIBLE) {
                        View secondaryView = optionHolder.playButton;
                        CommonUtils.makeFocusable(secondaryView);
                        secondaryView.requestFocus();
                    } else {
                        CommonUtils.makeFocusable(optionHolder.infoButton);
                        optionHolder.infoButton.requestFocus();
                    }
                }
                return;
            }
        }
    }
}
