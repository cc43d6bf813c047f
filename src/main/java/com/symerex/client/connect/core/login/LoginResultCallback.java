/*
 * Routes a dialog button click to one of two handlers picked by kind, with four untyped slots
 * whose meaning depends on that kind.
 */
package com.symerex.client.connect.core.login;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.IndexCallback;
import com.symerex.client.connect.core.recording.PostRollSettingsModel;

import alert.AlertBase;
import android.content.DialogInterface;

import functions.Action;

/*
 * Dialog button listener shared by the login error dialog and the recording extra-time prompt.
 */
public final class LoginResultCallback
implements AlertBase.ButtonListener {
    /**
     * 0 selects the login error handler; every other value selects the recording extra-time path.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Argument types must match kind: for 0 they are String, LoginController, Action and
     * LoginError in that order; otherwise TvRecordingActions, ContentData, PostRollSettingsModel
     * and IndexCallback. A mismatch fails with ClassCastException only when onClick runs.
     */
    public LoginResultCallback(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void onClick(int n) {
        switch (this.kind) {
            case 0: {
                // The clicked button id is passed on, so the login handler decides what each
                // button does.
                LoginController.onLoginErrorButtonClick((String) this.first, (LoginController) this.second, (Action) this.third, (LoginError) this.fourth, n);
                return;
            }
            default: {
                com.symerex.client.connect.tv.settings.recording.TvRecordingActions tvRecordingActions = (com.symerex.client.connect.tv.settings.recording.TvRecordingActions) this.first;
                ContentData contentData = (ContentData) this.second;
                PostRollSettingsModel postRollSettingsModel = (PostRollSettingsModel) this.third;
                IndexCallback indexCallback = (IndexCallback) this.fourth;
                // Only the positive button opens the extra-time dialog; negative or neutral clicks
                // just return.
                if (n == DialogInterface.BUTTON_POSITIVE) {
                    com.symerex.client.connect.tv.settings.recording.ExtraTimeFragment.showExtraTimeDialog(contentData, postRollSettingsModel, tvRecordingActions.navigator, tvRecordingActions.actionListener, indexCallback);
                }
                return;
            }
        }
    }
}
