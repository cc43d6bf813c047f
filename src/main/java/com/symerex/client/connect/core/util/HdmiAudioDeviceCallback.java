/*
 * Watches audio device changes and copies whether an HDMI output is present into the shared
 * HDMIListener, notifying it for each HDMI device added or removed.
 */
package com.symerex.client.connect.core.util;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

public final class HdmiAudioDeviceCallback extends AudioDeviceCallback {
    public final HDMIListener listener;

    public HdmiAudioDeviceCallback(HDMIListener hDMIListener) {
        this.listener = hDMIListener;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] audioDeviceInfoArr) {
        for (AudioDeviceInfo info : audioDeviceInfoArr) {
            // Type 9 is AudioDeviceInfo.TYPE_HDMI. Each matching device in the batch sets the flag
            // and notifies, so a batch holding two HDMI devices notifies twice.
            if (info.getType() == 9) {
                this.listener.hdmiConnected = true;
                this.listener.notifyListener();
            }
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] audioDeviceInfoArr) {
        for (AudioDeviceInfo info : audioDeviceInfoArr) {
            if (info.getType() == 9) {
                this.listener.hdmiConnected = false;
                this.listener.notifyListener();
            }
        }
    }
}
