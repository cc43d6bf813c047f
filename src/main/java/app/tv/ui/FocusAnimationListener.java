/*
 * Animation listener that, when a card's focus animation finishes, shows the card's unfocused info
 * only if the card no longer has focus.
 */
package app.tv.ui;

import android.view.View;
import android.view.animation.Animation;

import com.symerex.client.connect.tv.presenters.DraweeCardView;

public final class FocusAnimationListener implements Animation.AnimationListener {
    public final DraweeCardView card;

    public FocusAnimationListener(DraweeCardView draweeCardView) {
        this.card = draweeCardView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Focus is read when the animation ends rather than when it starts, so a grow that
        // finishes after focus has moved on still leaves the unfocused info showing.
        DraweeCardView draweeCardView = this.card;
        // INVISIBLE keeps the layout space reserved.
        draweeCardView.unfocusedInfoView.setVisibility(draweeCardView.hasFocus() ^ true ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
