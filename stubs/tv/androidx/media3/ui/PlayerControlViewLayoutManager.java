// Stand-in for media3's PlayerControlViewLayoutManager: which bars of the controls are shown (the UX state);
// the controls view follows it (visible unless no bar is).
package androidx.media3.ui;

import android.view.View;

public final class PlayerControlViewLayoutManager {
    public static final int UX_STATE_ALL_VISIBLE = 0;
    public static final int UX_STATE_ONLY_PROGRESS_VISIBLE = 1;
    public static final int UX_STATE_NONE_VISIBLE = 2;

    public final View playerControlView;
    public int uxState = UX_STATE_ALL_VISIBLE;

    public PlayerControlViewLayoutManager(View playerControlView) {
        this.playerControlView = playerControlView;
    }

    public void setUxState(int uxState) {
        this.uxState = uxState;
        playerControlView.setVisibility(uxState == UX_STATE_NONE_VISIBLE ? View.GONE : View.VISIBLE);
    }
}
