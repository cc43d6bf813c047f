/*
 * View contract for recording screens: it binds an adapter dialog and switches between the
 * progress, error and empty states.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.ui.TrackedDialogFragment;

public interface RecordingView {

    void bindAdapter(TrackedDialogFragment dialog);

    void hideProgress();

    void showError();

    void showProgress();

    void showEmpty();
}
