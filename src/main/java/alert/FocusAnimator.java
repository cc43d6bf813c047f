/*
 * Focus listener that plays one animation when a view gains focus, and the other when the view
 * loses focus it was recorded as having.
 */
package alert;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

public final class FocusAnimator implements View.OnFocusChangeListener {
    public final Animation focusInAnimation;
    public final Animation focusOutAnimation;
    public boolean focused = false;

    public FocusAnimator(@Nullable Animation animation, @Nullable Animation animation2) {
        this.focusInAnimation = animation;
        this.focusOutAnimation = animation2;
    }

    @Override
    public final void onFocusChange(View view, boolean bl) {
        if (bl) {
            this.focused = true;
            view.startAnimation(this.focusInAnimation);
            return;
        }
        // The focused flag stops the out animation from playing on a focus loss that follows no
        // recorded gain, such as a loss reported first.
        if (this.focused) {
            this.focused = false;
            view.startAnimation(this.focusOutAnimation);
        }
    }
}
