/*
 * Ties a circular-reveal widget's drawing cache to one animation: the cache is built as the
 * animation starts and destroyed as it ends, so it lives only while the reveal runs.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class CircularRevealListener extends AnimatorListenerAdapter {

	public final CircularRevealWidget callback;

	public CircularRevealListener(CircularRevealWidget callback) {
		this.callback = callback;
	}
		
	@Override
    public final void onAnimationEnd(Animator animator) {
        callback.destroyCircularRevealCache();
    }

	@Override
    public final void onAnimationStart(Animator animator) {
        callback.buildCircularRevealCache();
    }
}
